/*
 * Exposes fixed version values and the stored device token to JavaScript in a WebView.
 */
package com.jallador.buddha.bridge;

import android.webkit.JavascriptInterface;

import com.jallador.buddha.BuddhaApp;
import com.jallador.buddha.entity.DeviceToken;

public class DeviceBridge {
    @JavascriptInterface
    public int versionCode() {
        return 15;
    }

    @JavascriptInterface
    public String version() {
        return "2.4.4";
    }

    @JavascriptInterface
    public String getDeviceToken() {
        // Reads the first DeviceToken in Realm, answering an empty string when none is stored.
        DeviceToken deviceToken = BuddhaApp.getInstance().getRealm().where(DeviceToken.class).findFirst();
        if (deviceToken != null) {
            return deviceToken.getToken();
        }
        return "";
    }
}
