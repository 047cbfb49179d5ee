/*
 * Cached BookInfo list adapter whose local rows are the downloaded books read from Realm.
 */
package com.jallador.buddha.adapter;

import com.jallador.buddha.BuddhaApp;
import com.jallador.buddha.entity.BookInfo;

import io.realm.Sort;
import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

public abstract class DownloadBookAdapter extends CacheListAdapter<BookInfo> {
    public DownloadBookAdapter() {
        page = 0;
        cached = true;
    }

    /**
     * Ignores page and returns detached copies of every downloaded book, sorted by id and then by
     * order; no match gives a new empty list.
     */
    @Override
    public List<BookInfo> queryLocal(int page) {
        Realm realm = BuddhaApp.getInstance().getRealm();
        List<BookInfo> results = realm.where(BookInfo.class)
                .equalTo("downloaded", true)
                .sort("id", Sort.ASCENDING, "order", Sort.ASCENDING)
                .findAll();
        if (results.size() > 0)
            return realm.copyFromRealm(results);
        return new ArrayList<>();
    }

    @Override
    public void onError(Throwable e) {

    }
}
