package com.jallador.buddha.util;

import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;

import java.util.Calendar;

/**
 * The Chinese lunar date of a day, for the calendar's second line. The conversion is done by
 * cn.6tail:lunar, from the calendar's own year, month and day (Lunar.fromDate would read the
 * instant in GMT+8 and give the day before for a midnight east of it).
 */
public class LunarDate {

    private final Lunar lunar;

    public LunarDate(Calendar calendar) {
        lunar = Solar.fromYmd(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH)).getLunar();
    }

    /**
     * The lunar day (初一 … 三十); on a month's first day the month's name comes before it, e.g.
     * 正月初一, 闰四月初一, 腊月初一.
     */
    public String getLunarText() {
        if (lunar.getDay() == 1) {
            return lunar.getMonthInChinese() + "月" + lunar.getDayInChinese();
        }
        return lunar.getDayInChinese();
    }
}
