/*
 * Retrofit endpoint for startup configuration. The channel goes into the path, the uuid is sent as
 * the seed query parameter, and the response carries a Boolean.
 */
package com.jallador.buddha.retrofit;

import com.jallador.buddha.entity.HttpResponse;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface InitService {
    @GET("/config/initConfig/{channel}")
    io.reactivex.Observable<HttpResponse<Boolean>> getInitConfig(@Path("channel") String channel,
                                                      @Query("seed") String uuid);
}
