/*
 * Lists downloaded books from Realm through the EasyListAdapter flow. The editing flag goes to
 * each BookViewHolder, and binds, loads, errors and completion are relayed to an optional
 * ListCallback. Each request returns every downloaded BookInfo as detached copies whatever the
 * page, and the query sets no sort order.
 */
package com.jallador.buddha.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.jallador.buddha.BuddhaApp;
import com.jallador.buddha.callback.ListCallback;
import com.jallador.buddha.entity.BookInfo;
import com.jallador.buddha.viewholder.BookViewHolder;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.realm.Realm;

import java.util.List;

public class LocalBookAdapter extends EasyListAdapter<List<BookInfo>, BookInfo> {

    ListCallback<BookInfo> listener = null;

    private boolean editing = false;

    @Override
    public void bindItemData(RecyclerView.ViewHolder holder, int position, BookInfo book) {
        onItemBound(holder, position, book);
    }

    @Override
    public List<BookInfo> apply(List<BookInfo> items) throws Exception {
        return passThrough(items);
    }

    public boolean isEditing() {
        return editing;
    }

    public void setEditing(boolean editing) {
        // Redraws so that rows rebind with the new flag.
        this.editing = editing;
        notifyDataSetChanged();
    }

    @Override
    Observable<List<BookInfo>> requestPage(int page) {
        Realm realm = BuddhaApp.getInstance().getRealm();
        // The query and copy run when requestPage is called, before the io scheduler takes over,
        // because Observable.just receives a finished list.
        return Observable.just(realm.copyFromRealm(realm.where(BookInfo.class)
                .equalTo("downloaded", true)
                .findAll()));
    }

    @Override
    public void onDataLoaded() {
        // Unlike the article adapter, onLoadMore fires after every page, not only the first.
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    public void setListener(ListCallback<BookInfo> listener) {
        this.listener = listener;
    }

    @Override
    public Scheduler observeScheduler() {
        return AndroidSchedulers.mainThread();
    }

    @Override
    Scheduler subscribeScheduler() {
        return io.reactivex.schedulers.Schedulers.io();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each holder gets the row count at the time it is created, so holders made before a
        // reload keep the old count.
        return new BookViewHolder(parent, items.size());
    }

    @Override
    public void bindItem(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((BookViewHolder) holder).bind(items.get(position), position, editing);
    }

    public void onItemBound(RecyclerView.ViewHolder holder, int position, BookInfo book) {
        // Called for every bound row and passes items.get(position) to onItemClick.
        if (listener != null)
            listener.onItemClick(holder, position, items.get(position));
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public void onError(Throwable e) {
        if (listener != null) {
            // page here is the counter EasyListAdapter last set.
            listener.onLoadError(page, e);
        }
    }

    @Override
    public void onComplete() {
        if (listener != null)
            listener.onComplete(page);
    }

    /**
     * Identity transform used by apply; it returns the same list instance.
     */
    public List<BookInfo> passThrough(List<BookInfo> list) throws Exception {
        return list;
    }

    @Override
    public boolean isSuccessful() {
        return false;
    }
}
