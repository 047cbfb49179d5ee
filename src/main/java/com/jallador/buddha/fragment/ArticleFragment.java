/*
 * Shows a pull-to-refresh list of articles and opens the tapped one in ArticleActivity.
 * onActivityCreated builds an ArticleAdapter whose callbacks end the refresh and load-more
 * indicators, and it ties the adapter's requests to this fragment's lifecycle. It finishes by
 * calling beginRefreshing, which comes back through onBGARefreshLayoutBeginRefreshing to load the
 * first page. The refreshing flag is shared by the refresh callback, the load-more callback, the
 * adapter callbacks and item clicks: it is set when a request starts and cleared on completion or
 * error, and while it is set, item taps are ignored. A scroll listener shows or hides a floating
 * button that scrolls back to the top.
 */
package com.jallador.buddha.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;

import com.jallador.buddha.R;
import com.jallador.buddha.activity.ArticleActivity;
import com.jallador.buddha.adapter.ArticleAdapter;
import com.jallador.buddha.entity.ArticleInfo;
import com.jallador.buddha.viewholder.ArticleViewHolder;
import com.trello.rxlifecycle2.components.support.RxFragment;

public class ArticleFragment extends RxFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {

    @BindView(R.id.frg_list)
    RecyclerView list;
    ArticleAdapter adapter;
    @BindView(R.id.frg_refresh_layout)
    BGARefreshLayout refreshLayout;
    /**
     * True from the start of a refresh or load-more until the adapter reports completion or error.
     */
    boolean refreshing = false;
    @BindView(R.id.main_float_top)
    ImageView floatTop;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_article_list, null);
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // onError and onComplete both end both indicators, because the same callbacks follow a
        // pull refresh and a load-more.
        adapter = new ArticleAdapter() {
            @Override
            public void onDataLoaded() {
            }

            @Override
            public void onError(Throwable e) {
                refreshing = false;
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();

                Toast.makeText(getActivity(), "发生错误，请稍后重试！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {
                refreshing = false;
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
            }

            @Override
            public void bindItemData(RecyclerView.ViewHolder holder, int position, ArticleInfo item) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps made during a request are dropped. The holder is cast to
                        // ArticleViewHolder, so the adapter must create that holder type.
                        if (!refreshing) {
                            Intent intent = new Intent(getActivity(), ArticleActivity.class);
                            intent.putExtra("article", ((ArticleViewHolder) holder).item);
                            startActivity(intent);
                        }
                    }
                });
            }

        };
        // Binds the adapter's requests to this fragment's lifecycle so they stop with it.
        adapter.setLifecycle(this.bindToLifecycle());

        list.setAdapter(adapter);

        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Checks only once scrolling has stopped. getChildAt(0) is the first laid-out
                // child, and a negative Y means its top is above the list's top edge: Y of -40
                // shows the button, while 0, or an empty list, hides it.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) list.getLayoutManager();

                    if (linearLayoutManager.getChildCount() > 0) {
                        float firstPosY = linearLayoutManager.getChildAt(0).getY();
                        Log.e("====", "item first Y position:" + firstPosY);
                        if (firstPosY < 0) {
                            floatTop.setVisibility(View.VISIBLE);
                        } else {
                            floatTop.setVisibility(View.GONE);
                        }
                    } else {
                        floatTop.setVisibility(View.GONE);
                    }
                }
            }

        });

        floatTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                list.smoothScrollToPosition(0);
            }
        });

        refreshLayout.setDelegate(this);
        refreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(getActivity(), true));
        // The delegate and header are set first, because this call reaches
        // onBGARefreshLayoutBeginRefreshing, which loads the first page.
        refreshLayout.beginRefreshing();
    }


    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // 下拉刷新
        if (!refreshing) {
            // Skipped while a request is running, so a second pull does not start an overlapping
            // refresh.
            refreshing = true;
            adapter.refresh();
        }
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // 加载更多
        if (adapter.isSuccessful()) {
            // Loads more only when adapter.isSuccessful() holds; returning false reports that no
            // load was started.
            adapter.loadMore();
            refreshing = true;
            return true;
        }

        return false;
    }

}
