package com.jallador.buddha.retrofit.download;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;


/**
 * sendProgress may be called from any thread: the values travel in a message tagged MSG_PROGRESS, and
 * updateProgress runs on this handler's looper thread.
 */
public abstract class ProgressHandler extends Handler {
    private static final int MSG_PROGRESS = 3333;

    public abstract void updateProgress(long progress, long total);

    //接收消息
    @Override
    public void handleMessage(Message msg) {
        // Messages with any other what value are ignored.
        if (msg.what == MSG_PROGRESS) {
            Bundle bundle = msg.getData();
            updateProgress(bundle.getLong("progress"), bundle.getLong("total"));
        }
    }

    public void sendProgress(long progress, long total) {
        Message message = new Message();
        message.what = MSG_PROGRESS;
        Bundle bundle = new Bundle();
        bundle.putLong("progress", progress);
        bundle.putLong("total", total);
        message.setData(bundle);
        sendMessage(message);
    }
}
