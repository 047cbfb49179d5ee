/*
 * Connects ArticleFragment's three view fields to the views in its inflated layout and releases
 * them again. The constructor looks up each id and fails with the quoted field description when a
 * view is missing or has the wrong type. unbind nulls the fields and works once only; a second
 * call throws IllegalStateException.
 */
package com.jallador.buddha.fragment;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.jallador.buddha.R;

public class ArticleFragment_ViewBinding implements Unbinder {
  private ArticleFragment target;

  @UiThread
  public ArticleFragment_ViewBinding(ArticleFragment target, View source) {
    this.target = target;

    target.list = Utils.findRequiredViewAsType(source, R.id.frg_list, "field 'list'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.frg_refresh_layout, "field 'refreshLayout'", BGARefreshLayout.class);
    target.floatTop = Utils.findRequiredViewAsType(source, R.id.main_float_top, "field 'floatTop'", ImageView.class);
  }

  @Override
  public void unbind() {
    ArticleFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.list = null;
    target.refreshLayout = null;
    target.floatTop = null;
  }
}
