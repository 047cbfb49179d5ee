// Stand-in for the XG (Tencent) push SDK: a push notification that was shown, read from the push intent's extras.
package com.tencent.android.tpush;

import android.content.Intent;

public class XGPushShowedResult {
    private final long msgId;
    private final String title;
    private final String content;
    private final String customContent;

    XGPushShowedResult(Intent intent) {
        msgId = intent.getLongExtra(XGPushBaseReceiver.EXTRA_MSG_ID, 0);
        title = XGPushBaseReceiver.extra(intent, XGPushBaseReceiver.EXTRA_TITLE);
        content = XGPushBaseReceiver.extra(intent, XGPushBaseReceiver.EXTRA_CONTENT);
        customContent = XGPushBaseReceiver.extra(intent, XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT);
    }

    public long getMsgId() {
        return msgId;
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
