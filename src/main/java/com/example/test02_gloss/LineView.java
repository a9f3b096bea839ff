/*
 * Draws a 2-pixel light grey line through the centre of the view. The line is horizontal when the
 * view is at least as wide as it is tall, and vertical otherwise. A single Paint, set up in the
 * constructor, is reused for every draw.
 */
package com.example.test02_gloss;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A thin divider line, drawn through the middle along the view's longer side.
 */
public class LineView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineView(Context context) {
        this(context, null);
    }

    public LineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.LTGRAY);
        mPaint.setStrokeWidth(2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth(), h = getHeight();
        // A square view (w == h) takes the horizontal branch. For example, a 100x4 view draws from
        // (0,2) to (100,2).
        if (w >= h) {
            canvas.drawLine(0, h / 2f, w, h / 2f, mPaint);
        } else {
            canvas.drawLine(w / 2f, 0, w / 2f, h, mPaint);
        }
    }
}
