// Stand-in for the XG (Tencent) push SDK: the outcome of a registration, read from the feedback intent.
package com.tencent.android.tpush;

import android.content.Intent;

public class XGPushRegisterResult {
    private final String token;

    XGPushRegisterResult(Intent intent) {
        token = XGPushBaseReceiver.extra(intent, XGPushBaseReceiver.EXTRA_TOKEN);
    }

    public String getToken() {
        return token;
    }
}
