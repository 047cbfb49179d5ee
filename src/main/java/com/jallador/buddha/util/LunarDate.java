package com.jallador.buddha.util;

import com.nlf.calendar.Lunar;

import java.util.Calendar;

/**
 * The Chinese lunar date of a day, for the calendar's second line. The conversion is done by
 * cn.6tail:lunar.
 */
public class LunarDate {

    private final Lunar lunar;

    public LunarDate(Calendar calendar) {
        lunar = Lunar.fromDate(calendar.getTime());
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
