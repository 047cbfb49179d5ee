/*
 * Turns download callbacks into in-process local broadcasts whose Intent action is actionName,
 * which defaults to this class's canonical name. Each broadcast has an int "type" extra (1
 * progress, 2 error, 3 complete) and the bound provider under "data". Only actionName is written
 * to the parcel, so after unparceling the provider is null until setProvider binds it again, which
 * DownloadTask.run does before its first callback.
 */
package com.jallador.buddha.service.download.impl;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.jallador.buddha.BuddhaApp;
import com.jallador.buddha.service.download.IDownloadAction;
import com.jallador.buddha.service.download.IDownloadProvider;

public final class DownloadBroadcast<T extends IDownloadProvider> implements IDownloadAction {

    private T provider;

    private String actionName;

    /**
     * The raw IDownloadAction type makes the parameter a Parcelable; it is cast through
     * IDownloadProvider to T.
     */
    @Override
    public void setProvider(Parcelable provider) {
        bindProvider((T) (IDownloadProvider) provider);
    }

    public void bindProvider(T provider) {
        this.provider = provider;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null actionName is written and read back as null, and getActionName then falls back to
        // the default.
        dest.writeString(actionName);
    }


    /**
     * Filled lazily, so receivers that registered for the class name match when no name was set.
     */
    public String getActionName() {
        if (actionName == null) {
            actionName = getClass().getCanonicalName();
        }
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    /**
     * Only the action name is restored here.
     */
    public static final Parcelable.Creator<DownloadBroadcast> CREATOR = new Parcelable.Creator<DownloadBroadcast>() {
        @Override
        public DownloadBroadcast createFromParcel(Parcel source) {
            DownloadBroadcast broadcast = new DownloadBroadcast();
            broadcast.actionName = source.readString();
            return broadcast;
        }

        @Override
        public DownloadBroadcast[] newArray(int size) {
            return new DownloadBroadcast[size];
        }
    };


    @Override
    public void onProgressUpdated(int progress, int total) {
        sendProgress(provider, progress, total);
    }

    @Override
    public void onComplete() {
        sendComplete(provider);
    }

    @Override
    public void onError(Throwable throwable) {
        sendError(provider, throwable);
    }


    /**
     * The progress extra carries the bytes read so far, and total carries the provider's expected
     * file length.
     */
    private void sendProgress(T provider, int progress, int total) {
        Intent intent = new Intent(getActionName());
        intent.putExtra("type", 1);
        intent.putExtra("progress", progress);
        intent.putExtra("total", total);
        intent.putExtra("data", provider);
        // The application instance serves as the context because the callbacks arrive on the
        // download thread, where no other context is held.
        LocalBroadcastManager.getInstance(BuddhaApp.getInstance()).sendBroadcast(intent);
    }

    private void sendError(T provider, Throwable throwable) {
        Log.e("===", "send error,actionName:" + getActionName());
        Intent intent = new Intent(getActionName());
        intent.putExtra("type", 2);
        // Stored as a Serializable extra, since Throwable implements Serializable.
        intent.putExtra("error", throwable);
        intent.putExtra("data", provider);
        LocalBroadcastManager.getInstance(BuddhaApp.getInstance()).sendBroadcast(intent);
    }

    private void sendComplete(T provider) {
        Log.e("===", "send complete,actionName:" + getActionName());
        Intent intent = new Intent(getActionName());
        intent.putExtra("type", 3);
        intent.putExtra("data", provider);
        LocalBroadcastManager.getInstance(BuddhaApp.getInstance()).sendBroadcast(intent);
    }

}
