package com.jallador.buddha.retrofit;

import com.jallador.buddha.entity.HttpResponseOld;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface DeviceService {

    /**
     * The device token fills the path slot named token, and the timestamp goes in the query string as token.
     */
    @GET("/mta/report/{token}")
    io.reactivex.Observable<HttpResponseOld<Void>> register(@Path("token") String deviceToken,
                                                @Query("token") long timestamp);
}
