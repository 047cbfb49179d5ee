/*
 * Binds ReadBookActivity's eleven view fields to views in its layout and wires the click handlers.
 * The seek item opens the seek bar through showSeeker, and the theme, typeface and moon items all
 * call ondevelopment. The four clickable views are also kept in this object's own fields, so
 * unbind can remove their listeners after the activity's fields are cleared. unbind can run only
 * once; afterwards target is null and a second call throws.
 */
package com.jallador.buddha.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jallador.buddha.R;
import com.jallador.buddha.book.PageSlider;

public class ReadBookActivity_ViewBinding implements Unbinder {
  private ReadBookActivity target;

  private View seekItView;

  private View moonItView;

  private View themeItemView;

  private View typefaceItView;

  @UiThread
  public ReadBookActivity_ViewBinding(ReadBookActivity target) {
    // Lookups start from the window's decor view, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReadBookActivity_ViewBinding(final ReadBookActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the view is absent or of another type, so a layout change
    // to any of these ids fails here at bind time rather than later.
    target.pageSlider = Utils.findRequiredViewAsType(source, R.id.br_fliper, "field 'pageSlider'", PageSlider.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.barLayout = Utils.findRequiredViewAsType(source, R.id.toolbar_holder, "field 'barLayout'", AppBarLayout.class);
    target.menuBar = Utils.findRequiredViewAsType(source, R.id.rd_ct_menu, "field 'menuBar'", LinearLayout.class);
    // This view is both a field and a click target, so it is stored twice: once in the activity
    // and once here for unbind.
    view = Utils.findRequiredView(source, R.id.rd_ct_theme, "field 'themeItem' and method 'ondevelopment'");
    target.themeItem = view;
    themeItemView = view;
    // DebouncingOnClickListener drops a click that follows shortly after another, so a quick
    // double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.ondevelopment();
      }
    });
    view = Utils.findRequiredView(source, R.id.rd_ct_typeface, "field 'typefaceIt' and method 'ondevelopment'");
    target.typefaceIt = view;
    typefaceItView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.ondevelopment();
      }
    });
    view = Utils.findRequiredView(source, R.id.rd_ct_seek, "field 'seekIt' and method 'showSeeker'");
    target.seekIt = view;
    seekItView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showSeeker();
      }
    });
    view = Utils.findRequiredView(source, R.id.rd_ct_moon, "field 'moonIt' and method 'ondevelopment'");
    target.moonIt = view;
    moonItView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.ondevelopment();
      }
    });
    target.moonImg = Utils.findRequiredViewAsType(source, R.id.rd_ct_moon_img, "field 'moonImg'", ImageView.class);
    target.seekbarHolder = Utils.findRequiredView(source, R.id.rd_ct_seekbar_holder, "field 'seekbarHolder'");
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.rd_ct_seekbar, "field 'seekBar'", SeekBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReadBookActivity target = this.target;
    // target is cleared just below, so this guard makes a second unbind fail instead of nulling
    // the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pageSlider = null;
    target.toolbar = null;
    target.barLayout = null;
    target.menuBar = null;
    target.themeItem = null;
    target.typefaceIt = null;
    target.seekIt = null;
    target.moonIt = null;
    target.moonImg = null;
    target.seekbarHolder = null;
    target.seekBar = null;

    // The listeners are removed so these views no longer hold callbacks into the cleared activity.
    themeItemView.setOnClickListener(null);
    themeItemView = null;
    typefaceItView.setOnClickListener(null);
    typefaceItView = null;
    seekItView.setOnClickListener(null);
    seekItView = null;
    moonItView.setOnClickListener(null);
    moonItView = null;
  }
}
