/*
 * Lists saved articles from Realm through the EasyListAdapter paging flow. An editing flag goes to
 * each row, and an optional ListCallback hears about binds, loads, errors and completion.
 * requestPage returns all stored ArticleInfo rows at once as detached copies, so every page
 * delivers the same full list.
 */
package com.jallador.buddha.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.jallador.buddha.BuddhaApp;
import com.jallador.buddha.callback.ListCallback;
import com.jallador.buddha.entity.ArticleInfo;
import com.jallador.buddha.viewholder.LocalArticleViewHolder;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.realm.Realm;

import java.util.List;

public class LocalArticleAdapter extends EasyListAdapter<List<ArticleInfo>, ArticleInfo> {

    /**
     * May stay null, and each callback checks it first.
     */
    ListCallback<ArticleInfo> listener = null;

    private boolean editing = false;

    @Override
    public void bindItemData(RecyclerView.ViewHolder holder, int position, ArticleInfo info) {
        onItemBound(holder, position, info);
    }

    @Override
    public List<ArticleInfo> apply(List<ArticleInfo> items) throws Exception {
        return passThrough(items);
    }

    public boolean isEditing() {
        return editing;
    }

    public void setEditing(boolean editing) {
        // Redraws so that every visible row picks up the new flag.
        this.editing = editing;
        notifyDataSetChanged();
    }

    @Override
    Observable<List<ArticleInfo>> requestPage(int page) {
        Realm realm = BuddhaApp.getInstance().getRealm();
        // Observable.just takes an already built list, so the Realm query and copy run on the
        // thread that calls refresh or loadMore, not on the io scheduler.
        return Observable.just(realm.copyFromRealm(realm.where(ArticleInfo.class).findAll()));
    }

    @Override
    public void onDataLoaded() {
        // Only the first page triggers onLoadMore.
        if (listener != null && page == 1) {
            listener.onLoadMore();
        }
    }

    public void setListener(ListCallback<ArticleInfo> listener) {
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
        return new LocalArticleViewHolder(parent);
    }

    @Override
    public void bindItem(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((LocalArticleViewHolder) holder).bind(items.get(position), position, editing);
    }

    public void onItemBound(RecyclerView.ViewHolder holder, int position, ArticleInfo info) {
        // Runs on every bind and passes the row from items, not the info argument, to onItemClick.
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
            // Reports the page counter at the time of the error, for example 2 after one loadMore.
            listener.onLoadError(page, e);
        }
    }

    @Override
    public void onComplete() {
        if (listener != null)
            listener.onComplete(page);
    }

    public List<ArticleInfo> passThrough(List<ArticleInfo> list) throws Exception {
        return list;
    }

    @Override
    public boolean isSuccessful() {
        return false;
    }
}
