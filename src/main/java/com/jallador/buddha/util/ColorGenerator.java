package com.jallador.buddha.util;

import android.support.v4.graphics.ColorUtils;

public class ColorGenerator {

    public ColorGenerator() {
    }

    public static int generateColor(int i, int count) {
        return toHslColor(i, count, 0.5f, 0.5f);
    }

    /**
     * Find a color that is at location i of total colors being displayed
     */
    private static int toHslColor(int i, int count, float s, float l) {
        float hue = count > 0 ? i * (360f / count) : 0;
        float[] hsl = new float[]{
                hue,
                s,
                l,
        };
        return ColorUtils.HSLToColor(hsl);
    }

}
