/*
 * Retrofit endpoint for one page of the music list. The page number is a path segment, and a long
 * value is sent as the token query parameter.
 */
package com.jallador.buddha.retrofit;

import com.jallador.buddha.entity.HttpResponseOld;
import com.jallador.buddha.entity.MusicInfo;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface MusicService {

    @GET("/music/musicList/{page}")
    io.reactivex.Observable<HttpResponseOld<List<MusicInfo>>> getMusicList(@Path(value = "page") int page, @Query("token") long token);
}
