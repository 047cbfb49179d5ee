/*
 * Wires ChoosePayTypeActivity's three buttons through debounced listeners: cpt_cancel to cancel,
 * cpt_wx to clickWx and cpt_alipay to clickAlipay. It keeps each view so unbind can remove the
 * listeners, and a second unbind throws.
 */
package com.jallador.buddha.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jallador.buddha.R;

public class ChoosePayTypeActivity_ViewBinding implements Unbinder {
  private ChoosePayTypeActivity target;

  private View cancelView;

  private View wxView;

  private View alipayView;

  @UiThread
  public ChoosePayTypeActivity_ViewBinding(ChoosePayTypeActivity target) {
    // Uses the decor view as root, so the layout must be set before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChoosePayTypeActivity_ViewBinding(final ChoosePayTypeActivity target, View source) {
    this.target = target;

    View view;
    // Throws, naming the method, if the layout lacks this id.
    view = Utils.findRequiredView(source, R.id.cpt_cancel, "method 'cancel'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.cpt_wx, "method 'clickWx'");
    wxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickWx();
      }
    });
    view = Utils.findRequiredView(source, R.id.cpt_alipay, "method 'clickAlipay'");
    alipayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAlipay();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Guards against a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Clearing the listeners stops taps from reaching the activity after unbind.
    cancelView.setOnClickListener(null);
    cancelView = null;
    wxView.setOnClickListener(null);
    wxView = null;
    alipayView.setOnClickListener(null);
    alipayView = null;
  }
}
