/*
 * TextView for one book page, drawn in a monospace font and styled from a BookTheme. On each
 * layout it sets a left padding from PageMeasurer so the text sits centered in the current width.
 * While it still holds no text, it reports its size, tagged with its position, to the measure
 * listener.
 */
package com.jallador.buddha.book;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;

import com.jallador.buddha.callback.OnMeasureListener;
import com.jallador.buddha.entity.BookTheme;
import com.jallador.buddha.util.PageMeasurer;

public class BookView extends AppCompatTextView {

    public BookView(Context context) {
        super(context);
        applyMonospaceFont();
    }

    public BookView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyMonospaceFont();
    }

    public BookView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyMonospaceFont();
    }

    private void applyMonospaceFont() {
        setTypeface(Typeface.MONOSPACE);
    }

    private int position;
    BookTheme theme;

    OnMeasureListener measureListener;

    public void clearMeasureListener() {
        measureListener = null;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int newWidth = getWidth();
        int newHeight = getHeight();
        Log.e("===BookView onLayout-"+position, newWidth+"--" + newHeight);

        // Padding is applied before super.onLayout so the text is placed with the new offset.
        float padSize = PageMeasurer.INSTANCE.getCenterOffset(getPaint(), newWidth);
        Log.e("====", "padding:" + padSize);
        setPadding((int) padSize, 0, 0, 0);
        // Fires only for an empty, measured view, so a page is measured before its text is set;
        // clearMeasureListener stops further reports.
        if (measureListener!=null && getText().length()==0
                && getMeasuredWidth() > 0 && getMeasuredHeight() > 0) {
            measureListener.onMeasure(position, newWidth, newHeight);
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    public BookTheme getTheme() {
        return theme;
    }

    public void setMeasureListener(OnMeasureListener measureListener) {
        this.measureListener = measureListener;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setTheme(BookTheme theme) {
        this.theme = theme;
        // Text color and pixel size are copied from the theme's paint, and requestLayout runs
        // onLayout again to recompute the padding.
        setTextColor(theme.getPaint().getColor());
        setTypeface(Typeface.MONOSPACE);
        setHighlightColor(Color.LTGRAY);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, theme.getPaint().getTextSize());
        setLineSpacing(theme.getLineSpacingExt(), 1.0f);
        requestLayout();
    }
}
