/*
 * Shows a month calendar in which each day cell carries its lunar date, with an up arrow that
 * closes the screen.
 */
package com.jallador.buddha.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.MenuItem;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jallador.buddha.R;
import com.jallador.buddha.util.LunarDate;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.format.DayFormatter;

public class BuddhaCalendarActivity extends BaseActivity {

    @BindView(R.id.buddha_calendar)
    MaterialCalendarView calendarView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buddha_calendar);
        ButterKnife.bind(this);

        setTitle("佛诞日历");
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setDisplayShowHomeEnabled(true);
        // BuddhaFormatter builds a new LunarDate for every cell the calendar draws.
        calendarView.setDayFormatter(new BuddhaFormatter());
    }

    @Override protected String getEventName() {
        return "佛历页面";
    }

    /**
     * The label has two lines: day.getDay() first, then the lunar text for that date.
     */
    class BuddhaFormatter implements DayFormatter {
        @NonNull @Override
        public String format(@NonNull CalendarDay day) {
            LunarDate lunarDate = new LunarDate(day.getCalendar());
            return day.getDay() + "\n" + lunarDate.getLunarText();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The up arrow finishes the activity; any other item returns false, so the system goes
            // on handling it.
            case android.R.id.home:
                finish();
                return true;
            default:
                return false;
        }
    }
}
