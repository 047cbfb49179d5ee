/*
 * Sets up the cached BookInfo list with caching on and ignores load errors.
 */
package com.jallador.buddha.adapter;

import com.jallador.buddha.entity.BookInfo;

public abstract class BookAdapter extends CacheListAdapter<BookInfo> {
    public BookAdapter() {
        page = 0;
        cached = true;
    }
    @Override
    public void onError(Throwable e) {

    }
}
