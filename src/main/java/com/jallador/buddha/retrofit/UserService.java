/*
 * Retrofit endpoints for user accounts and location: two login variants returning a UserSession,
 * profile fetch and edit, record reporting, logout, location reporting and a nearby lookup. Every
 * endpoint posts a VerifyInfo body except the head upload.
 */
package com.jallador.buddha.retrofit;

import com.jallador.buddha.entity.HttpResponse;
import com.jallador.buddha.entity.UserInfo;
import com.jallador.buddha.entity.UserLocation;
import com.jallador.buddha.entity.UserSession;
import com.jallador.buddha.entity.VerifyInfo;

import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface UserService {
    @POST("/user/loginJson")
    io.reactivex.Observable<HttpResponse<UserSession>> login(@Body VerifyInfo info);

    @POST("/user/loginWx")
    io.reactivex.Observable<HttpResponse<UserSession>> loginWx(@Body VerifyInfo info);

    @POST("/user/getUserInfo")
    io.reactivex.Observable<HttpResponse<UserInfo>> getUserInfo(@Body VerifyInfo info);

    @POST("/user/reportRecord")
    io.reactivex.Observable<HttpResponse<Void>> reportRecord(@Body VerifyInfo info);

    @POST("/user/editUserInfo")
    io.reactivex.Observable<HttpResponse<Void>> editUserInfo(@Body VerifyInfo info);

    /**
     * Without a leading slash, Retrofit resolves this path against the base URL's path instead of
     * the host root. The upload goes as a prebuilt multipart body.
     */
    @POST("user/uploadHead")
    io.reactivex.Observable<HttpResponse<Void>> uploadUserHead(@Body MultipartBody body);

    @POST("/user/logoutJson")
    io.reactivex.Observable<HttpResponse<Void>> logout(@Body VerifyInfo info);

    @POST("/loc/report")
    io.reactivex.Observable<HttpResponse<Void>> reportLocation(@Body VerifyInfo info);

    /**
     * Takes the same VerifyInfo body as reportLocation, but the response returns a list of
     * UserLocation entries.
     */
    @POST("/loc/getNearBy")
    io.reactivex.Observable<HttpResponse<List<UserLocation>>> getNearByLocations(@Body VerifyInfo info);
}
