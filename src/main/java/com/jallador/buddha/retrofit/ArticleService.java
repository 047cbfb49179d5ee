/*
 * Retrofit endpoint that fetches one page of articles, with the index placed in the URL path and
 * the list wrapped in the HttpResponse envelope.
 */
package com.jallador.buddha.retrofit;

import com.jallador.buddha.entity.ArticleInfo;
import com.jallador.buddha.entity.HttpResponse;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Path;

public interface ArticleService {
    @GET("/articlesRevertJson/{index}")
    io.reactivex.Observable<HttpResponse<List<ArticleInfo>>> getArticleList(@Path("index") int index);
}
