/*
 * Retrofit endpoints for the book catalogue: the full list, per-category pages, popular pages, the
 * category list and keyword search. All of these use the HttpResponseOld envelope, and one more
 * endpoint downloads a raw file from a separate host.
 */
package com.jallador.buddha.retrofit;

import com.jallador.buddha.entity.BookInfo;
import com.jallador.buddha.entity.CateInfo;
import com.jallador.buddha.entity.HttpResponseOld;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface BookService {

    @GET("/allBookList")
    io.reactivex.Observable<HttpResponseOld<List<BookInfo>>> getAllBookList();

    /**
     * Path order is id, page, size; for example, getBookList(3, 1, 20) requests /bookList/3/1/20.
     */
    @GET("/bookList/{id}/{page}/{size}")
    io.reactivex.Observable<HttpResponseOld<List<BookInfo>>> getBookList(@Path("id") int id,
                                                            @Path("page") int page,
                                                            @Path("size") int pageSize);

    @GET("/popular/{page}/{size}")
    io.reactivex.Observable<HttpResponseOld<List<BookInfo>>> getPopularBookList(@Path("page") int page,
                                                                   @Path("size") int pageSize);

    @GET("/cateList")
    io.reactivex.Observable<HttpResponseOld<List<CateInfo>>> getCateList();

    /**
     * Search is a form-encoded POST of keyword, page and size. The header lets an HTTP cache reuse
     * the response for up to 120 seconds.
     */
    @FormUrlEncoded
    @POST("/searchBook")
    @Headers({"Cache-Control: public, max-age=120"})
    io.reactivex.Observable<HttpResponseOld<List<BookInfo>>> searchBook(@Field("keyword") String keyword,
                                                      @Field("page") int page,
                                                      @Field("size") int pageSize);


    /**
     * An absolute URL here overrides the Retrofit base URL, so downloads go to another host. The
     * body is returned unparsed as a ResponseBody for the caller to read.
     */
    @GET("https://files.sample-server.example/{path}")
    io.reactivex.Observable<ResponseBody> downloadFile(@Path("path") String path);
}
