/*
 * Binds SplashActivity's full-screen content view and tip TextView by id from the decor view,
 * throwing if either is missing or the tip has the wrong type. unbind nulls both fields and throws
 * if called twice.
 */
package com.jallador.buddha.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jallador.buddha.R;

public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    this.target = target;

    target.mContentView = Utils.findRequiredView(source, R.id.fullscreen_content, "field 'mContentView'");
    target.tips = Utils.findRequiredViewAsType(source, R.id.splash_tips, "field 'tips'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is held in a local, so its fields can still be cleared after this binding drops
    // its reference.
    SplashActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContentView = null;
    target.tips = null;
  }
}
