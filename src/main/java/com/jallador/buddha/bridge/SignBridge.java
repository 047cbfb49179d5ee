/*
 * Wraps data from JavaScript in a JSON object holding a millisecond nonce, the user's id and
 * session when logged in, and a sign computed by Signer over those fields.
 */
package com.jallador.buddha.bridge;

import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.jallador.buddha.BuddhaApp;
import com.jallador.buddha.entity.UserSession;
import com.jallador.buddha.util.Signer;

import java.util.HashMap;

public class SignBridge {
    @JavascriptInterface
    public String sign(String data) {
        HashMap<String, String> params = new HashMap<>();
        UserSession userSession = BuddhaApp.getUserSession();
        if (userSession != null) {
            params.put("id", userSession.getId() + "");
            params.put("session", userSession.getSession());
        }
        params.put("nonce", System.currentTimeMillis() + "");
        params.put("data", data);
        // Computed after every other field is in place; signParams skips any sign key.
        params.put("sign", Signer.signParams(params));

        return new Gson().toJson(params);
    }
}
