/*
 * Custom view that fills the triangle spanning its top-right, bottom-right and bottom-left corners
 * with one anti-aliased paint, gray until setFillColor changes it and asks for a redraw.
 */
package com.example.test02_gloss.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A filled right triangle over the view's bottom-right half (corners top-right, bottom-right,
 * bottom-left). Flip it with android:rotation or android:scaleX/scaleY for other halves.
 */
public class TriangleView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();

    public TriangleView(Context context) {
        this(context, null);
    }

    public TriangleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.GRAY);
    }

    public void setFillColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The path object is reused on every draw, so it is cleared and rebuilt from the current
        // width and height; without reset each draw would add another triangle to it.
        mPath.reset();
        mPath.moveTo(getWidth(), 0);
        mPath.lineTo(getWidth(), getHeight());
        mPath.lineTo(0, getHeight());
        mPath.close();
        canvas.drawPath(mPath, mPaint);
    }
}
