/*
 * Lists music stored in Realm through the EasyListAdapter paging flow, showing either downloaded
 * tracks or loved ones depending on mode. Rows bind to MusicViewHolder by position, and an
 * optional ListCallback receives binds, loads, errors and completion. mode is read each time
 * requestPage builds its query, so setMode must come before refresh to take effect.
 */
package com.jallador.buddha.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.jallador.buddha.BuddhaApp;
import com.jallador.buddha.callback.ListCallback;
import com.jallador.buddha.entity.MusicInfo;
import com.jallador.buddha.viewholder.MusicViewHolder;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.realm.Realm;

import java.util.List;

public class LocalMusicAdapter extends EasyListAdapter<List<MusicInfo>, MusicInfo> {

    ListCallback<MusicInfo> listener = null;
    private boolean editing;
    private int mode = 0;

    @Override
    public void bindItemData(RecyclerView.ViewHolder holder, int position, MusicInfo music) {
        onItemBound(holder, position, music);
    }

    @Override
    public List<MusicInfo> apply(List<MusicInfo> items) throws Exception {
        return passThrough(items);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public boolean isEditing() {
        return editing;
    }

    public void setEditing(boolean editing) {
        // Stores the flag without calling notifyDataSetChanged, unlike the article and book
        // adapters.
        this.editing = editing;
    }

    @Override
    Observable<List<MusicInfo>> requestPage(int page) {
        // The chosen query and copy run on the calling thread, because Observable.just receives a
        // finished list instead of deferring the work to the io scheduler.
        Realm realm = BuddhaApp.getInstance().getRealm();
        // mode 0 lists downloaded music, any other mode the loved ones
        return Observable.just(realm.copyFromRealm(mode == 0 ?
                realm.where(MusicInfo.class).equalTo("downloaded", true).findAll() :
                realm.where(MusicInfo.class).equalTo("loved", true).findAll()));
    }

    @Override
    public void onDataLoaded() {
        // Fires after every page, including loadMore pages.
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    public void setListener(ListCallback<MusicInfo> listener) {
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
        return new MusicViewHolder(parent);
    }

    @Override
    public void bindItem(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((MusicViewHolder) holder).bind(items.get(position), position);
    }

    public void onItemBound(RecyclerView.ViewHolder holder, int position, MusicInfo music) {
        // Runs for each bound row and hands the row from items to onItemClick.
        if (listener != null)
            listener.onItemClick(holder, position, items.get(position));
    }

    @Override
    public void onError(Throwable e) {
        if (listener != null) {
            // Reports the current page counter along with the error.
            listener.onLoadError(page, e);
        }
    }

    @Override
    public void onComplete() {
        // Like onError, reports the page counter, for example 1 right after refresh.
        if (listener != null)
            listener.onComplete(page);
    }

    /**
     * Identity transform behind apply, so the list from requestPage becomes items unchanged on
     * page 1.
     */
    public List<MusicInfo> passThrough(List<MusicInfo> list) throws Exception {
        return list;
    }

    @Override
    public boolean isSuccessful() {
        return false;
    }
}
