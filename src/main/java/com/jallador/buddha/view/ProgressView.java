/*
 * Draws a bar filled from the left edge whose width is progress percent of the view's width, in a
 * dark grey that setColor can change. setProgress stores the value and asks for a redraw.
 */
package com.jallador.buddha.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public class ProgressView extends View {


    private Paint paint;

    private int progress;

    private int viewWidth;

    private int viewHeight;

    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }


    private void initPaint(){
        paint = new Paint();
        paint.setDither(true);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(10);
        paint.setColor(Color.parseColor("#333333"));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Cached here so onDraw can compute the bar width without asking for the size on every
        // draw.
        this.viewWidth = w;
        this.viewHeight = h;
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Example: width 400 and progress 25 give 400 * 25 / 100 = 100 pixels; the integer
        // multiply happens before the divide, so low percentages aren't lost to rounding first.
        canvas.drawRect(0, 0, (viewWidth * progress / 100), viewHeight, paint);
        super.onDraw(canvas);
    }

    public void setProgress(int progress){
        this.progress = progress;
        invalidate();
    }

    public void setColor(int color){
        paint.setColor(color);
    }

}
