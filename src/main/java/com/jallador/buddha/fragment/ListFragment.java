/*
 * Hosts a pull-to-refresh RecyclerView whose rows come from an EasyListAdapter and whose options
 * menu is handed to an optional MenuHandler. Subclasses must call setAdapter, and setMenuHandler
 * if they want a menu, before onActivityCreated runs. That callback is the only place the adapter
 * is attached and the menu enabled. A pull-down calls adapter.refresh, and a pull-up calls
 * adapter.loadMore behind a modal dialog. Both stay open until the subclass calls endRefreshing,
 * which clears the shared loading flag, dismisses the dialog and stops the layout's animation.
 */
package com.jallador.buddha.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshViewHolder;

import com.jallador.buddha.R;
import com.jallador.buddha.adapter.EasyListAdapter;
import com.jallador.buddha.menu.MenuHandler;
import com.trello.rxlifecycle2.components.support.RxFragment;

public class ListFragment<T, V> extends RxFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {

    @BindView(R.id.frg_list)
    RecyclerView list;

    @BindView(R.id.frg_refresh_layout)
    BGARefreshLayout refreshLayout;

    /**
     * Either load path sets this, and only endRefreshing clears it. While it is true, further
     * pull-down refreshes are ignored; the load-more path does not check it.
     */
    private boolean loading = false;

    EasyListAdapter<T, V> adapter;

    private MenuHandler menuHandler;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_list, null);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The handler is read only here, so a handler set after this point never turns on the
        // options menu.
        setHasOptionsMenu(menuHandler != null);
        list.setLayoutManager(new LinearLayoutManager(getActivity(), OrientationHelper.VERTICAL, false));
        // The adapter must already have been set through setAdapter, because this is the only
        // place it is attached to the list.
        list.setAdapter(adapter);
        refreshLayout.setDelegate(this);
        // 设置下拉刷新和上拉加载更多的风格     参数1：应用程序上下文，参数2：是否具有上拉加载更多功能
        BGARefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(getActivity(), true);

        refreshViewHolder.setLoadingMoreText("加载更多");
        refreshLayout.setRefreshViewHolder(refreshViewHolder);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (menuHandler != null) {
            menuHandler.inflateMenu(menu, inflater);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // With no handler, every item is reported as unhandled, and super is not called.
        return menuHandler != null && menuHandler.onMenuItemSelected(item);
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        if (!loading) {
            loading = true;
            adapter.refresh();
        }
    }

    private AlertDialog loadingDialog;

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // A load-more starts only when the adapter reports success, and true is returned only when
        // a load was actually started.
        if (adapter.isSuccessful()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage("加载中....");
            // The user cannot dismiss this dialog, so endRefreshing is the only place that closes
            // it.
            builder.setCancelable(false);
            loadingDialog = builder.create();
            loadingDialog.show();
            adapter.loadMore();
            loading = true;
            return true;
        }
        return false;
    }

    public void setAdapter(EasyListAdapter<T, V> adapter) {
        this.adapter = adapter;
    }

    public void endRefreshing() {
        loading = false;
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // A refresh started in a constructor can end before the view exists.
        if (refreshLayout != null) refreshLayout.endRefreshing();
    }

    public void setMenuHandler(MenuHandler handler) {
        this.menuHandler = handler;
    }
}
