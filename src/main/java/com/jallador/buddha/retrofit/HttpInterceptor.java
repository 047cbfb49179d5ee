/*
 * OkHttp interceptor that adds signed identification headers to requests bound for the app's
 * server and passes all others through unchanged. For matching hosts, getRequest builds a map of
 * method, nonce, app version, platform, brand and device, then signs it with Signer. It sends the
 * same values, except method, as headers along with the signature.
 */
package com.jallador.buddha.retrofit;

import android.os.Build;
import android.support.annotation.NonNull;

import com.jallador.buddha.util.Signer;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HttpInterceptor implements Interceptor {

    @Override
    public Response intercept(@NonNull Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        String serverPrefix = "https://www.app-server.example/";
        String requestHost = request.url().host();

        // only requests to the app's own server get the signed headers
        if (serverPrefix.contains(requestHost)) {
            return chain.proceed(getRequest(chain));
        } else {
            return chain.proceed(request);
        }
    }

    private Request getRequest(@NonNull Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Map<String, String> params = new HashMap<>();
        params.put("method", request.method());
        // The nonce is the current time in milliseconds and is both signed and sent, so each
        // request gets a fresh signature.
        String nonce = System.currentTimeMillis() + "";
        params.put("nonce", nonce);
        // These values must stay identical to the headers set below, because the signature is
        // computed from this map while the headers carry what is actually sent.
        params.put("version", "2.4.4");
        params.put("device_type", "android");
        params.put("brand", Build.BRAND);
        params.put("device", Build.DEVICE);

        return request.newBuilder()
                .header("version", "2.4.4")
                .header("device_type", "android")
                .header("brand", Build.BRAND)
                .header("device", Build.DEVICE)
                .header("nonce", nonce)
                .header("sign", Signer.signParams(params))
                .build();
    }
}
