/*
 * Connects PaymentActivity's payBar and tips fields to their views and routes clicks on the
 * pay_confirm view to onClickConfirm; unbind undoes all three links.
 */
package com.jallador.buddha.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jallador.buddha.R;

public class PaymentActivity_ViewBinding implements Unbinder {
  private PaymentActivity target;

  private View payConfirmView;

  @UiThread
  public PaymentActivity_ViewBinding(PaymentActivity target) {
    // With no source view given, lookups start from the window's decor view, so setContentView
    // must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PaymentActivity_ViewBinding(final PaymentActivity target, View source) {
    this.target = target;

    View view;
    target.payBar = Utils.findRequiredView(source, R.id.pay_bar, "field 'payBar'");
    target.tips = Utils.findRequiredViewAsType(source, R.id.pay_tips, "field 'tips'", TextView.class);
    // findRequiredView throws if the id is absent from the layout, so every bound view must exist.
    view = Utils.findRequiredView(source, R.id.pay_confirm, "method 'onClickConfirm'");
    payConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickConfirm();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PaymentActivity target = this.target;
    // A second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.payBar = null;
    target.tips = null;

    payConfirmView.setOnClickListener(null);
    payConfirmView = null;
  }
}
