/*
 * Paging events with their page number, plus item events with holder, position and item.
 */
package com.jallador.buddha.callback;

import android.support.v7.widget.RecyclerView;

public interface ListCallback<T> {
    void onLoadMore();

    void onLoadError(int page, Throwable t);

    void onComplete(int page);

    void onItemClick(RecyclerView.ViewHolder viewHolder, int position, T t);
}
