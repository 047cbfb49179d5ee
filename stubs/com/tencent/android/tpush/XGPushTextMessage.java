// Stand-in for the XG (Tencent) push SDK: a pass-through push message, read from the push intent's extras.
package com.tencent.android.tpush;

import android.content.Intent;

public class XGPushTextMessage {
    private final String title;
    private final String content;
    private final String customContent;

    XGPushTextMessage(Intent intent) {
        title = XGPushBaseReceiver.extra(intent, XGPushBaseReceiver.EXTRA_TITLE);
        content = XGPushBaseReceiver.extra(intent, XGPushBaseReceiver.EXTRA_CONTENT);
        customContent = XGPushBaseReceiver.extra(intent, XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT);
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCustomContent() {
        return customContent;
    }
}
