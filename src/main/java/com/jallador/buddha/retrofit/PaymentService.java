/*
 * Retrofit endpoint that starts a donation trade by posting a VerifyInfo body and receiving a
 * PayRequestInfo inside the HttpResponse envelope.
 */
package com.jallador.buddha.retrofit;

import com.jallador.buddha.entity.HttpResponse;
import com.jallador.buddha.entity.PayRequestInfo;
import com.jallador.buddha.entity.VerifyInfo;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface PaymentService {

    @POST("/donate/createTrade")
    Observable<HttpResponse<PayRequestInfo>> donate(@Body VerifyInfo info);
}
