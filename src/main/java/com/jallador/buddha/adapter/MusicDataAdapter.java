/*
 * Fetches the music list page by page through MusicService and runs each response through
 * parseMusicList. The rows are kept in the inherited items list, which binding, paging and
 * playback state all read. The overrides give the base list adapter its request, its parser and
 * its threads. Requests are subscribed on the io scheduler and observed on the Android main
 * thread, and ListCallback receives first-page, error, completion and item events.
 */
package com.jallador.buddha.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.jallador.buddha.BuddhaApp;
import com.jallador.buddha.callback.ListCallback;
import com.jallador.buddha.entity.HttpResponseOld;
import com.jallador.buddha.entity.MusicInfo;
import com.jallador.buddha.retrofit.MusicService;
import com.jallador.buddha.viewholder.MusicViewHolder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.realm.Realm;

import java.util.List;

public class MusicDataAdapter extends EasyListAdapter<HttpResponseOld<List<MusicInfo>>, MusicInfo> {

    /**
     * Count taken from the latest response; isSuccessful compares it with the current page.
     */
    int totalCount = 0;
    ListCallback<MusicInfo> callback = null;

    /**
     * Index of the item flagged as playing, or -1 before any has been set.
     */
    int playingPosition = -1;

    @Override
    public void bindItemData(RecyclerView.ViewHolder viewHolder, int position, MusicInfo item) {
        onItemBound(viewHolder, position, item);
    }

    @Override
    public List<MusicInfo> apply(HttpResponseOld<List<MusicInfo>> response) throws Exception {
        return parseMusicList(response);
    }

    @Override
    Observable<HttpResponseOld<List<MusicInfo>>> requestPage(int page) {
        return BuddhaApp.getRetrofit()
                .create(MusicService.class)
                .getMusicList(page, System.currentTimeMillis());
    }

    @Override
    public void onDataLoaded() {
        if (callback != null && page == 1) {
            callback.onLoadMore();
        }
    }

    public void setCallback(ListCallback<MusicInfo> callback) {
        this.callback = callback;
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

    /**
     * Forwards the holder, the position and the entry read from items at that position to
     * callback.onItemClick.
     */
    public void onItemBound(RecyclerView.ViewHolder viewHolder, int position, MusicInfo musicInfo) {
        if (callback != null) {
            callback.onItemClick(viewHolder, position, items.get(position));
        }
    }

    @Override
    public int getItemCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    public List<MusicInfo> parseMusicList(HttpResponseOld<List<MusicInfo>> response) throws Exception {
        totalCount = response.getCount();
        List<MusicInfo> musicInfos = response.getData();

        // move locally downloaded entries into the place of their remote counterparts
        Realm realm = BuddhaApp.getInstance().getRealm();
        // copyFromRealm returns unmanaged copies of every entry flagged downloaded.
        List<MusicInfo> downloadedInfos = realm.copyFromRealm(realm.where(MusicInfo.class).equalTo("downloaded", true).findAll());

        for (MusicInfo downloaded : downloadedInfos) {
            // indexOf relies on MusicInfo.equals; for remote [A, B, C] and a stored copy equal to
            // B, index is 1, B is removed and the copy is inserted at 1, giving [A, copy, C].
            int index = musicInfos.indexOf(downloaded);
            if (index >= 0) {
                musicInfos.remove(downloaded);
                musicInfos.add(index, downloaded);
            }
        }
        return musicInfos;
    }

    @Override
    public boolean isSuccessful() {
        // True while the response count exceeds the current page, e.g. count 5 at page 3.
        return totalCount > page;
    }

    public boolean hasItemAt(int position) {
        return position <= items.size() - 1 || isSuccessful();
    }

    public void checkLoadMore(int visibleItem) {
        // Loads the next page once the reported visible position is the last index of items.
        if (hasItemAt(visibleItem) && visibleItem == items.size() - 1) {
            loadMore();
        }
    }


    @Override
    public void onError(Throwable throwable) {
        if (callback != null)
            callback.onLoadError(page, throwable);
    }

    @Override
    public void onComplete() {
        if (callback != null)
            callback.onComplete(page);
    }

    public MusicInfo getItem(int position) {
        // Returns null past the end: with 3 items, position 3 fails 3 >= 4.
        if (items.size() >= position + 1)
            return items.get(position);
        return null;
    }

    public void setPlayingPosition(int position) {
        if (items == null) return;
        // The old flag is cleared first, so an out-of-range position leaves no item playing while
        // playingPosition keeps its old value.
        if (playingPosition != -1) {
            items.get(playingPosition).setPlaying(false);
        }
        if (position < items.size() && position >= 0) {
            playingPosition = position;
            items.get(playingPosition).setPlaying(true);
        }
        notifyDataSetChanged();
    }
}
