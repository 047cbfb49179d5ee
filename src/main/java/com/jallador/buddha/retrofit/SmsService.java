/*
 * Retrofit endpoint that asks the server to send an SMS verification code by posting a VerifyInfo
 * body and expects no payload back.
 */
package com.jallador.buddha.retrofit;

import com.jallador.buddha.entity.HttpResponse;
import com.jallador.buddha.entity.VerifyInfo;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface SmsService {
    @POST("/sms/sendVerCode")
    io.reactivex.Observable<HttpResponse<Void>> sendVerCode(@Body VerifyInfo info);
}
