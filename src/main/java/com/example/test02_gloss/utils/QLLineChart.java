/*
 * Draws a coloured background band behind an MPAndroidChart line chart, then lets the chart render
 * over it. onDraw builds a horizontal gradient across the view width and finds the plot's content
 * rectangle in pixels through the left-axis transform. It fills a rectangle chosen by the public
 * _type field, which is read again on every draw.
 */
package com.example.test02_gloss.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.example.test02_gloss.R;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.utils.MPPointD;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class QLLineChart extends LineChart {
    public QLLineChart(Context context) {
        super(context);
    }

    public QLLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Selects the background shape: the whole content area, a thin horizontal band at its bottom
     * edge, or nothing.
     */
    public enum E_CHART_TYPE {
        e_chart_home,
        e_chart_meter,
        e_chart_none,
    }

    /**
     * Read on every onDraw; a null value matches no branch above the final else, which fills the
     * whole content area like e_chart_home.
     */
    public E_CHART_TYPE _type = E_CHART_TYPE.e_chart_home;

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            int right_ = getWidth();
            int bottom_ = getHeight();

            int colorPrimary_ = getResources().getColor(R.color.colorPrimary);
            int colorAssent_ = getResources().getColor(R.color.colorAccent);
            Paint paint = new Paint();
            // Runs from x 0 to the full view width with nine colours and null positions, so the
            // colours are spaced evenly; a rectangle narrower than the view shows only the slice
            // of the gradient under its own x span.
            LinearGradient backGradient = new LinearGradient(
                    0, 0,
                    right_, 0,
                    new int[]{
                            Color.parseColor("#5a4d91"),
                            Color.parseColor("#343689"),
                            Color.parseColor("#65add3"),
                            Color.parseColor("#64a65e"),
                            Color.parseColor("#b3ca5f"),
                            Color.parseColor("#fbf05b"),
                            Color.parseColor("#e7c351"),
                            Color.parseColor("#c05436"),
                            Color.parseColor("#ba3633")
                    },
                    null,
                    Shader.TileMode.CLAMP);
            paint.setShader(backGradient);

            // Map the content area's corners to values and back to pixels
            ViewPortHandler contentRect_ = this.getViewPortHandler();
            // Converting the content corners to left-axis values and back with getPixelForValues
            // gives the pixel corners the left-axis transform assigns to the plotted area:
            // startPt_ is top-left and endPt_ is bottom-right.
            MPPointD contentLeftTop_ = this.getValuesByTouchPoint(contentRect_.contentLeft(), contentRect_.contentTop(), YAxis.AxisDependency.LEFT);
            MPPointD contentRightBottom_ = this.getValuesByTouchPoint(contentRect_.contentRight(), contentRect_.contentBottom(), YAxis.AxisDependency.LEFT);

            MPPointD startPt_ = this.getPixelForValues((float) contentLeftTop_.x, (float) contentLeftTop_.y, YAxis.AxisDependency.LEFT);
            MPPointD endPt_ = this.getPixelForValues((float) contentRightBottom_.x, (float) contentRightBottom_.y, YAxis.AxisDependency.LEFT);

            if(_type == E_CHART_TYPE.e_chart_home) {
                RectF contentOfLine_ = new RectF(
                        (float)startPt_.x,
                        (float)startPt_.y,
                        (float)endPt_.x,
                        (float)endPt_.y
                );
                canvas.drawRect(contentOfLine_, paint);
            } else if(_type == E_CHART_TYPE.e_chart_meter) {
                // The band is centred on the bottom pixel row, with a half-height of one thirtieth
                // of that y; for example an endPt_.y of 600 gives a _y_delta of 20 and a band from
                // 580 to 620, so it reaches below the content area.
                float _y_delta = (float)(endPt_.y / 30);
                RectF contentOfLine_ = new RectF(
                        (float)startPt_.x,
                        (float)(endPt_.y - _y_delta),
                        (float)endPt_.x,
                        (float)(endPt_.y + _y_delta)
                );
                canvas.drawRect(contentOfLine_, paint);
            } else if(_type == E_CHART_TYPE.e_chart_none) {

            } else {
                RectF contentOfLine_ = new RectF(
                        (float)startPt_.x,
                        (float)startPt_.y,
                        (float)endPt_.x,
                        (float)endPt_.y
                );
                canvas.drawRect(contentOfLine_, paint);
            }

            // The chart is drawn after the background so its lines and axes paint on top; if any
            // earlier step throws, the catch below skips this call and nothing is drawn for that
            // frame.
            super.onDraw(canvas);
        } catch (Exception e) {

        }
    }
}
