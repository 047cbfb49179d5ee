/*
 * Binds the buddha_calendar view to calendarView of a BuddhaCalendarActivity and clears that field
 * on unbind.
 */
package com.jallador.buddha.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jallador.buddha.R;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

public class BuddhaCalendarActivity_ViewBinding implements Unbinder {
  private BuddhaCalendarActivity target;

  @UiThread
  public BuddhaCalendarActivity_ViewBinding(BuddhaCalendarActivity target) {
    // Searches the window's decor view, so the layout must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BuddhaCalendarActivity_ViewBinding(BuddhaCalendarActivity target, View source) {
    this.target = target;

    // Throws if the id is missing or the view is not a MaterialCalendarView, naming the field in
    // the message.
    target.calendarView = Utils.findRequiredViewAsType(source, R.id.buddha_calendar, "field 'calendarView'", MaterialCalendarView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BuddhaCalendarActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.calendarView = null;
  }
}
