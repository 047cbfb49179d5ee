// Stand-in for the XG (Tencent) push SDK: a click on a push notification, read from the push intent's extras.
package com.tencent.android.tpush;

import android.content.Intent;

public class XGPushClickedResult {
    private final String customContent;

    XGPushClickedResult(Intent intent) {
        customContent = XGPushBaseReceiver.extra(intent, XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT);
    }

    public String getCustomContent() {
        return customContent;
    }
}
