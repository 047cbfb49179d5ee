/*
 * Draws a rounded rectangle in a chosen color with the title's first character centered in light
 * grey. The text size and baseline come from the view's height each time it draws, and nothing is
 * drawn until a title is set.
 */
package com.jallador.buddha.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

public class RoundTitleView extends View {

    private String title;

    private Paint bgPaint;

    private Paint textPaint;

    public RoundTitleView(Context context) {
        super(context);
        initPaints();
    }

    public RoundTitleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public RoundTitleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints(){
        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);

        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.parseColor("#eeeeee"));
    }

    public void setTitleAndColor(int color,String title){
        this.title = title;
        bgPaint.setColor(color);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passes the width spec for both dimensions, so the height is measured like the width and
        // the view comes out square.
        super.onMeasure(widthMeasureSpec,widthMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if(title != null){
            // The glyph is sized at 80% of the height; for a 100 px view the text size is 80.
            textPaint.setTextSize(getHeight() * 0.8f);
            textPaint.setTextAlign(Paint.Align.CENTER);
            RectF bgRect = new RectF(0,0,getWidth(),getHeight());
            // Corners have a fixed 20 px radius whatever the view size.
            canvas.drawRoundRect(bgRect, 20, 20, bgPaint);
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            //控件中点y轴 - 文字居中偏移量
            float baseline = getHeight() / 2 - (fontMetrics.descent - ((-fontMetrics.ascent + fontMetrics.descent) / 2f));
            // Only the first character is drawn, so the title must not be empty; the text is
            // centered horizontally because the alignment is CENTER.
            canvas.drawText(title.substring(0,1), getWidth() / 2, baseline, textPaint);
        }
    }
}
