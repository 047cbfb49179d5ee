/*
 * Lets JavaScript in a WebView open DonateActivity, started from the context passed at
 * construction.
 */
package com.jallador.buddha.bridge;

import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.jallador.buddha.activity.DonateActivity;

public class DonateBridge {

    Context context;

    public DonateBridge(Context context) {
        this.context = context;
    }

    @JavascriptInterface
    public void donate() {
        Intent intent = new Intent(context, DonateActivity.class);
        context.startActivity(intent);
    }
}
