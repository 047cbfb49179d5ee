/*
 * Describes one download: source URL, target file path, expected byte count, notification title
 * and id.
 */
package com.jallador.buddha.service.download;

import android.os.Parcelable;

public interface IDownloadProvider extends Parcelable {


    String getRemotePath();

    long getFileLength();

    String getLocalPath();

    String getDownloadTitle();

    int getChannelId();


}
