/*
 * Draws a light grey dashed line under each visible row of a RecyclerView, on top of the rows'
 * content. Each line spans the list width inside its horizontal padding and sits just below the
 * child's bottom margin.
 */
package com.jallador.buddha.list;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DashlineItemDivider extends RecyclerView.ItemDecoration {

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent) {

        // The horizontal extent is computed once per draw call because every row shares the same
        // padding and width.
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            final int top = child.getBottom() + params.bottomMargin;

            Paint p = new Paint();
            p.setStyle(Paint.Style.STROKE);
            p.setColor(Color.parseColor("#d0d0d0"));

            Path path = new Path();
            path.moveTo(left, top);
            path.lineTo(right, top);

            // Intervals of 6 on and 6 off repeat, and phase 4 shifts where the pattern starts, so
            // the first dash is 6 - 4 = 2 px long. The paint keeps the default stroke width of 0,
            // which Android draws as a one-pixel hairline.
            p.setPathEffect(new DashPathEffect(new float[]{6, 6, 6, 6}, 4));
            c.drawPath(path, p);
        }
    }
}
