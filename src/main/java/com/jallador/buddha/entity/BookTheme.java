/*
 * Holds the text display settings for a book page: a FontPaint, extra line spacing and a
 * background colour, all replaceable through setters.
 */
package com.jallador.buddha.entity;

import com.jallador.buddha.paint.FontPaint;

/**
 * @Description: TXT显示配置表
 */

public class BookTheme {
    private FontPaint paint;
    /**
     * Extra spacing added between text lines, passed in and returned without change.
     */
    private float lineSpacingExt;
    /**
     * Background colour as an int value.
     */
    private int background;            //颜色

    public BookTheme(FontPaint paint, float lineSpacingExt, int background) {
        this.paint = paint;
        this.lineSpacingExt = lineSpacingExt;
        this.background = background;
    }

    public FontPaint getPaint() {
        return paint;
    }

    public void setPaint(FontPaint paint) {
        this.paint = paint;
    }

    public float getLineSpacingExt() {
        return lineSpacingExt;
    }

    public void setLineSpacingExt(float lineSpacingExt) {
        this.lineSpacingExt = lineSpacingExt;
    }

    public int getBackground() {
        return background;
    }

    public void setBackground(int background) {
        this.background = background;
    }
}
