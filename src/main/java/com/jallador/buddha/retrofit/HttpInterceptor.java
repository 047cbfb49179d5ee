package com.jallador.buddha.retrofit;

import android.os.Build;
import android.support.annotation.NonNull;

import com.jallador.buddha.util.Signer;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.aa;
import okhttp3.t;
import okhttp3.y;

/**
 * OkHttp interceptor that adds version, device, nonce and sign headers to selected requests.
 */
public class HttpInterceptor implements okhttp3.t {

    @Override
    public aa intercept(@NonNull t.a chain) throws IOException {
        y request = chain.a();
        String serverPrefix = "https://www.sample-server.example/";
        String requestUrl = request.a().f();

        // only requests to the app's own server get the signed headers
        if (serverPrefix.contains(requestUrl)) {
            return chain.a(getRequest(chain));
        } else {
            return chain.a(request);
        }
    }

    private y getRequest(@NonNull t.a chain) throws IOException {
        y request = chain.a();
        // The signed map mirrors the headers added below plus a method entry. Keep the two in
        // step, or the sign will not match what is sent.
        Map<String, String> params = new HashMap<>();
        params.put("method", request.b());
        // Current epoch milliseconds as a decimal string, sent both inside the signed map and as a
        // header.
        String nonce = System.currentTimeMillis() + "";
        params.put("nonce", nonce);
        // This version literal is repeated in the headers and must stay identical there.
        params.put("version", "2.4.4");
        params.put("device_type", "android");
        params.put("brand", Build.BRAND);
        params.put("device", Build.DEVICE);

        return request.e()
                .a("version", "2.4.4")
                .a("device_type", "android")
                .a("brand", Build.BRAND)
                .a("device", Build.DEVICE)
                .a("nonce", nonce)
                .a("sign", Signer.signParams(params))
                .a();
    }
}
