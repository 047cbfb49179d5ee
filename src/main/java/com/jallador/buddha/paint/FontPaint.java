/*
 * Text paint with a preset size and color, plus line and glyph measurements.
 */
package com.jallador.buddha.paint;

import android.text.TextPaint;

public class FontPaint extends TextPaint {
    public FontPaint(float textSize, int color){
        setTextSize(textSize);
        setColor(color);
    }

    public float getLineHeight(){
        // Ascent is negative, so this gives the full line span.
        return getFontMetrics().descent-getFontMetrics().ascent;
    }

    public float getCharWidth(){
        return measureText("测");
    }
}
