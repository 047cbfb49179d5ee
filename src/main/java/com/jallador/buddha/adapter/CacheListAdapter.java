/*
 * Base RecyclerView adapter for Realm-backed lists that either serves rows from local storage or
 * subscribes to a paged HttpResponseOld stream. With cached set, refresh shows the rows from
 * queryLocal and completes without a request. Otherwise requestPage results reach handleResponse
 * through onNext. handleResponse merges each page into items and, when cached, writes the merged
 * list back to Realm, so items is the shared state behind binding, counting and updates.
 */
package com.jallador.buddha.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.jallador.buddha.BuddhaApp;
import com.jallador.buddha.entity.HttpResponseOld;
import com.jallador.buddha.util.ColorGenerator;
import com.jallador.buddha.viewholder.CacheListViewHolder;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.realm.Realm;
import io.realm.RealmObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class CacheListAdapter<T extends RealmObject & Comparable> extends RecyclerView.Adapter implements Observer<HttpResponseOld<List<T>>> {
    List<T> items = new ArrayList<>();
    List<T> localItems;

    protected int page = 1;
    protected int total = 0;
    private int pageSize = 3;

    private int loadState = 0;
    /**
     * When true, refresh and loadMore never call requestPage.
     */
    public boolean cached = false;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((CacheListViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(HttpResponseOld<List<T>> response) {
        handleResponse(response);
    }

    public void refresh() {
        page = 1;

        List<T> local = queryLocal(page);

        // localItems is only set on this branch, and handleResponse uses it to filter later pages.
        // The non-cached subscription adds no schedulers, so requestPage decides which threads do
        // the work.
        if (cached) {
            localItems = local;
            items.clear();
            items.addAll(localItems);
            notifyDataSetChanged();
            onComplete();
        } else
            requestPage(page).subscribe(this);
    }

    public void loadMore() {
        if (cached)
            onComplete();
        else {
            page++;
            requestPage(page).subscribe(this);
        }
    }

    public boolean hasMore() {
        // Compares the page number with the count from the last response; for example, page 2 with
        // a total of 5 gives true.
        return page < total;
    }

    public void bindItem(CacheListViewHolder holder, int position) {
        int color = ColorGenerator.generateColor(position, items.size());
        holder.bind(items.get(position), color);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    abstract public Observable<HttpResponseOld<List<T>>> requestPage(int page);

    public abstract List<T> queryLocal(int page);

    public void handleResponse(HttpResponseOld<List<T>> response) {
        // A non-zero code or null data leaves items unchanged but still notifies the view below.
        if (response.getCode() == 0 && response.getData() != null) {
            List<T> list = response.getData();
            total = response.getCount();

            // Uses the page reported by the response, not the page field, to decide whether to
            // replace the list.
            if (response.getPage() == 1) {
                items.clear();
            } else {
                // drop entries already shown from the local copy before appending
                if (localItems != null) {
                    // removeAll and the sort rely on the equals and compareTo of T, and only the
                    // new page is sorted; rows already in items keep their order.
                    list.removeAll(localItems);
                    Collections.sort(list, new Comparator<T>() {
                        @Override
                        public int compare(T t1, T t2) {
                            return t1.compareTo(t2);
                        }
                    });
                }
            }
            items.addAll(list);

            if (cached) {
                // store the merged list in Realm
                Realm realm = BuddhaApp.getInstance().getRealm();
                realm.beginTransaction();
                realm.insertOrUpdate(items);
                realm.commitTransaction();
            }
        }

        notifyDataSetChanged();
    }

    public void updateItem(T t) {
        // t must already be in items, otherwise indexOf gives -1 and add(-1, t) throws
        // IndexOutOfBoundsException.
        int pos = items.indexOf(t);
        items.remove(t);
        items.add(pos, t);
        notifyDataSetChanged();
    }

    public void removeItem(T t) {
        items.remove(t);
        notifyDataSetChanged();
    }

    public abstract CacheListViewHolder<T> createItemViewHolder(ViewGroup parent, int viewType);
}
