/*
 * Wires the four share-menu buttons of ShareToWechatActivity to its click methods through Butter
 * Knife, looking each view up by id in the activity's decor view. Debouncing listeners ignore
 * further taps until the current click has been handled. unbind detaches every listener and drops
 * the stored references.
 */
package com.jallador.buddha.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jallador.buddha.R;

public class ShareToWechatActivity_ViewBinding implements Unbinder {
  private ShareToWechatActivity target;

  /**
   * These view fields are kept only so that unbind can detach their listeners.
   */
  private View view2131231047;

  private View view2131231048;

  private View view2131231046;

  private View view2131231044;

  @UiThread
  public ShareToWechatActivity_ViewBinding(ShareToWechatActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShareToWechatActivity_ViewBinding(final ShareToWechatActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is not in the layout, naming the bound method in its
    // message.
    view = Utils.findRequiredView(source, R.id.share_friend, "method 'shareFriend'");
    view2131231047 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareFriend();
      }
    });
    view = Utils.findRequiredView(source, R.id.share_moments, "method 'shareMoments'");
    view2131231048 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareMoments();
      }
    });
    view = Utils.findRequiredView(source, R.id.share_collect, "method 'shareCollect'");
    view2131231046 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareCollect();
      }
    });
    view = Utils.findRequiredView(source, R.id.share_cancel, "method 'shareCancel'");
    view2131231044 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareCancel();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is cleared first, so any second call to unbind fails this check instead of
    // touching detached views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131231047.setOnClickListener(null);
    view2131231047 = null;
    view2131231048.setOnClickListener(null);
    view2131231048 = null;
    view2131231046.setOnClickListener(null);
    view2131231046 = null;
    view2131231044.setOnClickListener(null);
    view2131231044 = null;
  }
}
