/*
 * Wires BuddhaCountActivity: it looks up tips and switchCompat and attaches click listeners to
 * four buttons, keeping each button's view so unbind can detach its listener. All views are
 * searched under the given source, and unbind undoes the whole binding once.
 */
package com.jallador.buddha.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jallador.buddha.R;

public class BuddhaCountActivity_ViewBinding implements Unbinder {
  private BuddhaCountActivity target;

  /**
   * Kept only so unbind can remove the listener set on this view.
   */
  private View shareView;

  private View cleanView;

  private View exitView;

  private View countView;

  @UiThread
  public BuddhaCountActivity_ViewBinding(BuddhaCountActivity target) {
    // Uses the decor view as root, so the activity's layout must be set before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BuddhaCountActivity_ViewBinding(final BuddhaCountActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing or the view is not of the requested type, naming the field in
    // the message.
    target.tips = Utils.findRequiredViewAsType(source, R.id.count_num, "field 'tips'", TextView.class);
    target.switchCompat = Utils.findRequiredViewAsType(source, R.id.vibrate_switch, "field 'switchCompat'", SwitchCompat.class);
    // mdt_share calls shareText, count_clean calls cleanCount, mdt_exit calls exit and count_btn
    // calls countClick.
    view = Utils.findRequiredView(source, R.id.mdt_share, "method 'shareText'");
    shareView = view;
    // DebouncingOnClickListener ignores a click that arrives before clicks are re-enabled after
    // the previous one, so a very fast double tap can count once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareText();
      }
    });
    view = Utils.findRequiredView(source, R.id.count_clean, "method 'cleanCount'");
    cleanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cleanCount();
      }
    });
    view = Utils.findRequiredView(source, R.id.mdt_exit, "method 'exit'");
    exitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.exit();
      }
    });
    view = Utils.findRequiredView(source, R.id.count_btn, "method 'countClick'");
    countView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.countClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BuddhaCountActivity target = this.target;
    // A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tips = null;
    target.switchCompat = null;

    // Removing each listener stops the buttons from calling into the activity after unbind.
    shareView.setOnClickListener(null);
    shareView = null;
    cleanView.setOnClickListener(null);
    cleanView = null;
    exitView.setOnClickListener(null);
    exitView = null;
    countView.setOnClickListener(null);
    countView = null;
  }
}
