/*
 * Connects the activity's fields and click methods to views in its layout. The one-argument
 * constructor uses the window's decor view as the root; the two-argument one looks up each view by
 * id and attaches debouncing click listeners that call clickHead, clickNick, clickSex and logOut.
 * The four clickable views are kept in fields only so unbind can detach their listeners. unbind
 * works once: it clears target first, so a second call throws, then nulls every view field and
 * listener.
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

import de.hdodenhof.circleimageview.CircleImageView;

public class UserInfoActivity_ViewBinding implements Unbinder {
  private UserInfoActivity target;

  private View viewUserHeadHolder;

  private View viewUserBarNick;

  private View viewUserBarSex;

  private View viewUserLogout;

  @UiThread
  public UserInfoActivity_ViewBinding(UserInfoActivity target) {
    // Lookups search the whole window content, so this must run after setContentView, as onCreate
    // does before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserInfoActivity_ViewBinding(final UserInfoActivity target, View source) {
    this.target = target;

    View view;
    // A missing id or a view of the wrong type fails at bind time instead of leaving a null field.
    target.userHead = Utils.findRequiredViewAsType(source, R.id.user_head, "field 'userHead'", CircleImageView.class);
    target.userNick = Utils.findRequiredViewAsType(source, R.id.user_nick, "field 'userNick'", TextView.class);
    target.userSex = Utils.findRequiredViewAsType(source, R.id.user_sex, "field 'userSex'", TextView.class);
    target.headShadow = Utils.findRequiredView(source, R.id.user_shadow_head, "field 'headShadow'");
    target.score = Utils.findRequiredViewAsType(source, R.id.user_score, "field 'score'", TextView.class);
    target.level = Utils.findRequiredViewAsType(source, R.id.user_level, "field 'level'", TextView.class);
    view = Utils.findRequiredView(source, R.id.user_head_holder, "method 'clickHead'");
    viewUserHeadHolder = view;
    // The debouncing listener suppresses rapid repeated clicks, so a double tap on the head opens
    // one picker.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickHead();
      }
    });
    view = Utils.findRequiredView(source, R.id.user_bar_nick, "method 'clickNick'");
    viewUserBarNick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickNick();
      }
    });
    view = Utils.findRequiredView(source, R.id.user_bar_sex, "method 'clickSex'");
    viewUserBarSex = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickSex();
      }
    });
    view = Utils.findRequiredView(source, R.id.user_logout, "method 'logOut'");
    viewUserLogout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.logOut();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UserInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userHead = null;
    target.userNick = null;
    target.userSex = null;
    target.headShadow = null;
    target.score = null;
    target.level = null;

    // Removing the listeners stops these views from keeping references back to the activity.
    viewUserHeadHolder.setOnClickListener(null);
    viewUserHeadHolder = null;
    viewUserBarNick.setOnClickListener(null);
    viewUserBarNick = null;
    viewUserBarSex.setOnClickListener(null);
    viewUserBarSex = null;
    viewUserLogout.setOnClickListener(null);
    viewUserLogout = null;
  }
}
