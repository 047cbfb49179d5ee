/*
 * Attaches debounced click listeners to BuddhaLawActivity's two buttons under a given root view,
 * and detaches them on unbind.
 */
package com.jallador.buddha.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jallador.buddha.R;

/**
 * Only click targets are bound: mdt_exit calls exit and law_accept calls clickAccept.
 */
public class BuddhaLawActivity_ViewBinding implements Unbinder {
  private BuddhaLawActivity target;

  private View exitView;

  private View acceptView;

  @UiThread
  public BuddhaLawActivity_ViewBinding(BuddhaLawActivity target) {
    // Uses the decor view as root, so the layout must be set before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BuddhaLawActivity_ViewBinding(final BuddhaLawActivity target, View source) {
    this.target = target;

    View view;
    // Throws, naming the method, if the layout lacks the id.
    view = Utils.findRequiredView(source, R.id.mdt_exit, "method 'exit'");
    exitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.exit();
      }
    });
    view = Utils.findRequiredView(source, R.id.law_accept, "method 'clickAccept'");
    acceptView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAccept();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Only listeners are cleared here, because this binding sets no fields on the activity; a
    // second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Detaching the listeners stops the buttons from calling into the finished activity.
    exitView.setOnClickListener(null);
    exitView = null;
    acceptView.setOnClickListener(null);
    acceptView = null;
  }
}
