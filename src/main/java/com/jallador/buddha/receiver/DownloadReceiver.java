/*
 * Base class for listeners of download status broadcasts sent through LocalBroadcastManager on an
 * action name chosen by the subclass. onReceive reads an int type extra and dispatches to
 * onProgress, onError or onSuccess, passing the data extra cast to T. Callers must call register
 * before events can arrive, and unregister the same instance when done.
 */
package com.jallador.buddha.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

public abstract class DownloadReceiver<T> extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // 1 means progress, 2 means error and 3 means success. A missing type defaults to 0, which
        // matches no case, so that intent is ignored.
        int type = intent.getIntExtra("type", 0);
        // The cast is unchecked because the payload is read as a Parcelable. T must be the type
        // the sender stored under data, or the failure only shows where the subclass uses the
        // value.
        T data = (T) intent.getParcelableExtra("data");

        switch (type) {
            case 1:
                // A missing progress or total defaults to 0, so a subclass that computes a
                // percentage must handle a total of 0.
                int current = intent.getIntExtra("progress", 0);
                int total = intent.getIntExtra("total", 0);
                onProgress(data, current, total);
                break;

            case 2:
                Throwable error = (Throwable) intent.getSerializableExtra("error");
                onError(data, error);
                break;

            case 3:
                onSuccess(data);
                break;

        }
    }

    public void register(Context context) {
        Log.e("===", "register receiver,actionName:" + getActionName());
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);
        IntentFilter filter = new IntentFilter();
        filter.addAction(getActionName());
        broadcastManager.registerReceiver(this, filter);
    }

    public void unregister(Context context) {
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);
        broadcastManager.unregisterReceiver(this);
    }

    protected abstract String getActionName();

    protected abstract void onSuccess(T data);

    protected abstract void onProgress(T data, int current, int total);

    protected abstract void onError(T data, Throwable error);
}
