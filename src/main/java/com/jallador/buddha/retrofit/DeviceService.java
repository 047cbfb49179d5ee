package com.jallador.buddha.retrofit;

import com.jallador.buddha.entity.HttpResponseOld;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface DeviceService {

    /**
     * The path slot named token is filled from type, and the long token goes in the query string.
     */
    @GET("/mta/report/{token}")
    io.reactivex.Observable<HttpResponseOld<Void>> register(@Path("token") String type,
                                                @Query("token") long token);
}
