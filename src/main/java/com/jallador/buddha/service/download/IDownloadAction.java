/*
 * Receives one download's progress, completion and error callbacks; it is Parcelable so it can
 * ride in the start Intent.
 */
package com.jallador.buddha.service.download;

import android.os.Parcelable;

public interface IDownloadAction<T extends Parcelable> extends Parcelable {

    void onProgressUpdated(int progress, int total);

    void onComplete();

    void onError(Throwable throwable);

    void setProvider(T provider);

}
