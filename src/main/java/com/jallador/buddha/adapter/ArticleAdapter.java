/*
 * Loads article pages from the server through ArticleService and turns each HttpResponse into the
 * rows EasyListAdapter shows. The server drives paging: parseResponse records the response code
 * and the index the server returned, and the next requestPage sends that index back. Each load
 * therefore depends on the previous response having been applied first. Subclasses supply the
 * per-item data binding and the load callbacks.
 */
package com.jallador.buddha.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.jallador.buddha.BuddhaApp;
import com.jallador.buddha.entity.ArticleInfo;
import com.jallador.buddha.entity.HttpResponse;
import com.jallador.buddha.retrofit.ArticleService;
import com.jallador.buddha.viewholder.ArticleViewHolder;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;

import java.util.List;

public abstract class ArticleAdapter extends EasyListAdapter<HttpResponse<List<ArticleInfo>>, ArticleInfo> {
    boolean succeeded = false;
    int pageIndex = 0;

    @Override
    public List<ArticleInfo> apply(HttpResponse<List<ArticleInfo>> response) throws Exception {
        return parseResponse(response);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    final Observable<HttpResponse<List<ArticleInfo>>> requestPage(int page) {
        // the server pages by the index it returned last, not by the page counter
        return BuddhaApp.getRetrofit().create(ArticleService.class).getArticleList(pageIndex);
    }

    @Override
    public final boolean isSuccessful() {
        return succeeded;
    }

    @Override
    Scheduler observeScheduler() {
        return AndroidSchedulers.mainThread();
    }

    @Override
    public void refresh() {
        // Must be reset before super.refresh, because that call fetches at once and would
        // otherwise send the index left by the last response.
        pageIndex = 0;
        super.refresh();
    }

    @Override
    Scheduler subscribeScheduler() {
        return io.reactivex.schedulers.Schedulers.io();
    }

    @Override
    public void bindItem(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((ArticleViewHolder) holder).bind(getItems().get(position), position);
    }

    public ArticleViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new ArticleViewHolder(parent);
    }

    public final List<ArticleInfo> parseResponse(HttpResponse<List<ArticleInfo>> response) throws Exception {
        // Only code 0 counts as success, and isSuccessful reports this flag as set by the latest
        // parsed response.
        succeeded = response.getCode() == 0;
        pageIndex = response.getIndex();
        return response.getData();
    }
}
