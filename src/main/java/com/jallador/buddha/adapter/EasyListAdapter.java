/*
 * Generic paged RecyclerView adapter that is its own RxJava Observer. fetch subscribes it to
 * requestPage(page), onNext runs apply to turn each response T into rows of R, and those rows land
 * in items. refresh and loadMore set page before fetching, and onNext reads page to choose between
 * replacing and appending, so page must not change while a request is in flight. Binding calls
 * bindItem and then bindItemData for each position.
 */
package com.jallador.buddha.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import com.trello.rxlifecycle2.LifecycleTransformer;

import io.reactivex.Observer;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public abstract class EasyListAdapter<T, R> extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements Function<T, List<R>>, Observer<T> {

    protected int page = 1;

    @Override
    public void onSubscribe(Disposable d) {

    }

    protected List<R> items = new ArrayList<>();

    public abstract boolean isSuccessful();

    abstract Observable<T> requestPage(int page);

    abstract void bindItem(@NonNull RecyclerView.ViewHolder holder, int position);

    public abstract void bindItemData(RecyclerView.ViewHolder holder, int position, R r);

    public abstract void onDataLoaded();

    abstract Scheduler observeScheduler();

    abstract Scheduler subscribeScheduler();

    /**
     * Optional; when set, it is composed onto each request so the subscription follows that
     * lifecycle.
     */
    private LifecycleTransformer<T> lifecycle;

    public void refresh() {
        page = 1;
        fetch();
    }

    public void loadMore() {
        page++;
        fetch();
    }

    final void fetch() {
        Observable<T> o = requestPage(page);
        if (lifecycle != null) {
            o = o.compose(lifecycle);
        }
        o.observeOn(observeScheduler())
                .subscribeOn(subscribeScheduler())
                .subscribe(this);
    }

    public List<R> getItems() {
        return items;
    }

    @Override
    public void onNext(T response) {
        try {
            // the first page replaces the list, later pages are appended
            if (page == 1) items = apply(response);
            else items.addAll(apply(response));
        } catch (Exception e) {
            // If apply throws, items keep their earlier contents, yet onDataLoaded and the redraw
            // below still run.
            e.printStackTrace();
        }

        onDataLoaded();
        notifyDataSetChanged();
    }

    public void setLifecycle(LifecycleTransformer<T> lifecycle) {
        this.lifecycle = lifecycle;
    }

    public void updateItem(R r) {
        replaceItem(r);
        notifyDataSetChanged();
    }

    public void replaceItem(R r) {
        // Matches by equals, and an absent item leaves the list unchanged.
        int pos = items.indexOf(r);
        if (pos >= 0) {
            items.set(pos, r);
        }
    }

    public void setItemAt(R r, int pos) {
        // Out-of-range positions are ignored, and no redraw is sent, unlike updateItem.
        if (pos >= 0 && pos < items.size()) {
            items.remove(pos);
            items.add(pos, r);
        }
    }

    public void removeItem(R r) {
        items.remove(r);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem(holder, position);
        bindItemData(holder, position, getItems().get(position));
    }

    @Override
    public int getItemCount() {
        // items can be null if apply returned null for page 1, so the count falls back to 0.
        return items != null ? items.size() : 0;
    }

}
