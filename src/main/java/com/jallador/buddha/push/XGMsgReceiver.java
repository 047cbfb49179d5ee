/*
 * Receives callbacks from the XG push SDK. Every callback does nothing except a notification
 * click, which logs that notification's custom content at error level.
 */
package com.jallador.buddha.push;

import android.content.Context;
import android.util.Log;

import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

public class XGMsgReceiver extends XGPushBaseReceiver {
    /**
     * Text messages from the push service arrive here and are dropped.
     */
    @Override
    public void onTextMessage(Context context, XGPushTextMessage xgPushTextMessage) {

    }

    @Override
    public void onNotifactionShowedResult(Context context, XGPushShowedResult xgPushShowedResult) {
    }

    @Override
    public void onUnregisterResult(Context context, int errorCode) {
    }

    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {

    }

    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {

    }

    @Override
    public void onNotifactionClickedResult(Context context, XGPushClickedResult result) {
        // The custom payload of the clicked notification is only logged as it is; nothing parses
        // or routes it.
        String content = result.getCustomContent();
        Log.e("====", content);
    }

    /**
     * Registration success or failure is ignored, so no device token is captured or reported from
     * here.
     */
    @Override
    public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult registerResult) {
    }
}
