/*
 * Binds BookListFragment's views and click handlers to its inflated layout and undoes the binding.
 * The constructor looks up each id and fails with the quoted description when a view is missing or
 * has the wrong type. It wires pre_dialog to clickFalse and book_share_confirm to
 * clickShareConfirm through debounced listeners. The two clickable views are kept in fields so
 * unbind can remove their listeners after nulling the fragment's fields; a second unbind throws
 * IllegalStateException.
 */
package com.jallador.buddha.fragment;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.jallador.buddha.R;

public class BookListFragment_ViewBinding implements Unbinder {
  private BookListFragment target;

  private View preDialogView;

  private View shareConfirmView;

  @UiThread
  public BookListFragment_ViewBinding(final BookListFragment target, View source) {
    this.target = target;

    View view;
    target.book_list = Utils.findRequiredViewAsType(source, R.id.book_list, "field 'book_list'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.bl_refresh_layout, "field 'refreshLayout'", BGARefreshLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.bl_download_progress, "field 'progressBar'", ProgressBar.class);
    target.downloadStatus = Utils.findRequiredViewAsType(source, R.id.bl_download_status, "field 'downloadStatus'", TextView.class);
    target.dialog = Utils.findRequiredView(source, R.id.bl_dialog, "field 'dialog'");
    // One lookup of pre_dialog fills both the preDialog field and the click binding.
    view = Utils.findRequiredView(source, R.id.pre_dialog, "field 'preDialog' and method 'clickFalse'");
    target.preDialog = view;
    preDialogView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickFalse();
      }
    });
    // The confirm button has no field on the fragment; it is kept here only so its listener can be
    // cleared.
    view = Utils.findRequiredView(source, R.id.book_share_confirm, "method 'clickShareConfirm'");
    shareConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickShareConfirm();
      }
    });
  }

  @Override
  public void unbind() {
    BookListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.book_list = null;
    target.refreshLayout = null;
    target.progressBar = null;
    target.downloadStatus = null;
    target.dialog = null;
    target.preDialog = null;

    // The listeners reference the fragment, and clearing them drops those references.
    preDialogView.setOnClickListener(null);
    preDialogView = null;
    shareConfirmView.setOnClickListener(null);
    shareConfirmView = null;
  }
}
