// Small replacement of the MPAndroidChart 3.x library (com.github.mikephil.charting), written for this app from the app's calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.MPPointD;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.Locale;

/**
 * Draws the visible data sets as lines over the x axis (bottom, exact data range) and the left
 * y axis (labels outside, 10% headroom), with the left axis's limit lines, horizontal grid lines,
 * and the marker at the point last touched. It never zooms or scrolls: all data is always in view.
 * The right axis, legend, description, borders and grid background are kept but never drawn
 * (the app turns them off).
 */
public class LineChart extends ViewGroup {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(), axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final ViewPortHandler viewPort = new ViewPortHandler();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private LineData data;
    private MarkerView marker;
    private Highlight highlight;
    private boolean touchEnabled = true, dragEnabled = true, drawMarkers = true;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public XAxis getXAxis() { return xAxis; }
    public YAxis getAxisLeft() { return axisLeft; }
    public YAxis getAxisRight() { return axisRight; }
    public Legend getLegend() { return legend; }
    public ViewPortHandler getViewPortHandler() { return viewPort; }
    public LineData getData() { return data; }
    public LineData getLineData() { return data; }
    public void setTouchEnabled(boolean enabled) { touchEnabled = enabled; }
    public void setDragEnabled(boolean enabled) { dragEnabled = enabled; }
    public void setDrawMarkers(boolean enabled) { drawMarkers = enabled; }
    public void setMarker(MarkerView marker) { this.marker = marker; }
    public void setMarkerView(MarkerView marker) { this.marker = marker; }
    public void setScaleEnabled(boolean enabled) { }
    public void setPinchZoom(boolean enabled) { }
    public void setGridBackgroundColor(int color) { }
    public void setDrawBorders(boolean enabled) { }
    public void setDescription(Description desc) { }
    public void clearAllViewportJobs() { }

    public void setData(LineData data) {
        this.data = data;
        highlight = null;
        invalidate();
    }

    public void notifyDataSetChanged() { invalidate(); }
    public void animateX(int durationMillis) { invalidate(); }
    public void animateY(int durationMillis) { invalidate(); }
    public void moveViewToAnimated(float xValue, float yValue, YAxis.AxisDependency axis, long duration) { invalidate(); }

    public MPPointD getPixelForValues(float x, float y, YAxis.AxisDependency axis) {
        return new MPPointD(px(x), py(y));
    }

    public MPPointD getValuesByTouchPoint(float x, float y, YAxis.AxisDependency axis) {
        RectF c = viewPort.content;
        return new MPPointD(xAxis.mAxisMinimum + (x - c.left) / c.width() * (xAxis.mAxisMaximum - xAxis.mAxisMinimum),
                axisLeft.mAxisMinimum + (c.bottom - y) / c.height() * (axisLeft.mAxisMaximum - axisLeft.mAxisMinimum));
    }

    private float px(float x) {
        RectF c = viewPort.content;
        return c.left + (x - xAxis.mAxisMinimum) / (xAxis.mAxisMaximum - xAxis.mAxisMinimum) * c.width();
    }

    private float py(float y) {
        RectF c = viewPort.content;
        return c.bottom - (y - axisLeft.mAxisMinimum) / (axisLeft.mAxisMaximum - axisLeft.mAxisMinimum) * c.height();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    /** Works out the ranges and the content area before anything (a subclass's onDraw too) uses them. */
    @Override
    public void draw(Canvas canvas) {
        LineData d = data != null ? data : new LineData();
        xAxis.calculate(d.range(true, true), d.range(false, true));
        axisLeft.calculate(d.getYMin(), d.getYMax());
        float dp = getResources().getDisplayMetrics().density;
        RectF c = viewPort.content;
        c.set(10 * dp, 10 * dp, getWidth() - 10 * dp, getHeight() - 10 * dp);
        if (axisLeft.isEnabled() && axisLeft.isDrawLabelsEnabled()) {
            textPaint(axisLeft.getTextSize());
            float w = 0f, step = step(axisLeft);
            for (float v : ticks(axisLeft, step)) w = Math.max(w, paint.measureText(label(v, step)));
            c.left += w + 4 * dp;
        }
        if (xAxis.isEnabled() && xAxis.isDrawLabelsEnabled()) {
            textPaint(xAxis.getTextSize());
            c.bottom -= paint.getFontSpacing() + 4 * dp;
        }
        super.draw(canvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null) return;
        float dp = getResources().getDisplayMetrics().density;
        RectF c = viewPort.content;
        if (axisLeft.isEnabled() && axisLeft.isDrawGridLinesEnabled()) {
            linePaint(0xFFDDDDDD, 1f);
            for (float v : ticks(axisLeft, step(axisLeft))) canvas.drawLine(c.left, py(v), c.right, py(v), paint);
        }
        if (xAxis.isEnabled() && xAxis.isDrawGridLinesEnabled()) {
            linePaint(0xFFDDDDDD, 1f);
            for (float v : ticks(xAxis, step(xAxis))) canvas.drawLine(px(v), c.top, px(v), c.bottom, paint);
        }
        if (axisLeft.isDrawLimitLinesBehindDataEnabled()) drawLimitLines(canvas, dp);
        int save = canvas.save();
        canvas.clipRect(c);
        for (ILineDataSet s : data.getDataSets())
            if (s.isVisible() && s.getEntryCount() > 0) drawDataSet(canvas, s, dp);
        canvas.restoreToCount(save);
        if (!axisLeft.isDrawLimitLinesBehindDataEnabled()) drawLimitLines(canvas, dp);
        if (axisLeft.isEnabled()) {
            if (axisLeft.isDrawAxisLineEnabled()) {
                linePaint(axisLeft.getAxisLineColor(), axisLeft.getAxisLineWidth() * dp);
                canvas.drawLine(c.left, c.top, c.left, c.bottom, paint);
            }
            if (axisLeft.isDrawLabelsEnabled()) {
                textPaint(axisLeft.getTextSize());
                paint.setTextAlign(Paint.Align.RIGHT);
                float step = step(axisLeft);
                for (float v : ticks(axisLeft, step)) canvas.drawText(label(v, step), c.left - 4 * dp, py(v) + paint.getTextSize() / 3, paint);
            }
        }
        if (xAxis.isEnabled()) {
            if (xAxis.isDrawAxisLineEnabled()) {
                linePaint(xAxis.getAxisLineColor(), xAxis.getAxisLineWidth() * dp);
                canvas.drawLine(c.left, c.bottom, c.right, c.bottom, paint);
            }
            if (xAxis.isDrawLabelsEnabled()) {
                textPaint(xAxis.getTextSize());
                paint.setTextAlign(Paint.Align.CENTER);
                float step = step(xAxis);
                for (float v : ticks(xAxis, step)) canvas.drawText(label(v, step), px(v), c.bottom + 4 * dp - paint.ascent(), paint);
            }
        }
        if (drawMarkers && marker != null && highlight != null && highlight.getDataSetIndex() < data.getDataSets().size()) {
            ILineDataSet s = data.getDataSetByIndex(highlight.getDataSetIndex());
            for (int i = 0; i < s.getEntryCount(); i++) {
                Entry e = s.getEntryForIndex(i);
                if (e.getX() == highlight.getX()) {
                    marker.refreshContent(e, highlight);
                    marker.draw(canvas, px(e.getX()), py(e.getY()));
                    break;
                }
            }
        }
    }

    private void drawDataSet(Canvas canvas, ILineDataSet s, float dp) {
        int n = s.getEntryCount();
        float[] p = new float[2 * n];
        for (int i = 0; i < n; i++) {
            p[2 * i] = px(s.getEntryForIndex(i).getX());
            p[2 * i + 1] = py(s.getEntryForIndex(i).getY());
        }
        path.reset();
        path.moveTo(p[0], p[1]);
        for (int i = 1; i < n; i++) {
            if (s.getMode() == LineDataSet.Mode.CUBIC_BEZIER) {
                // Control points follow the slope through each point's neighbours.
                int a = Math.max(i - 2, 0), b = i - 1, d = Math.min(i + 1, n - 1);
                path.cubicTo(p[2 * b] + (p[2 * i] - p[2 * a]) * 0.2f, p[2 * b + 1] + (p[2 * i + 1] - p[2 * a + 1]) * 0.2f,
                        p[2 * i] - (p[2 * d] - p[2 * b]) * 0.2f, p[2 * i + 1] - (p[2 * d + 1] - p[2 * b + 1]) * 0.2f,
                        p[2 * i], p[2 * i + 1]);
            } else {
                path.lineTo(p[2 * i], p[2 * i + 1]);
            }
        }
        linePaint(s.getColor(), s.getLineWidth() * dp);
        canvas.drawPath(path, paint);
    }

    private void drawLimitLines(Canvas canvas, float dp) {
        RectF c = viewPort.content;
        for (LimitLine l : axisLeft.getLimitLines()) {
            float y = py(l.getLimit());
            if (y < c.top || y > c.bottom) continue;
            if (l.getLineWidth() > 0) {
                linePaint(l.getLineColor(), l.getLineWidth() * dp);
                paint.setPathEffect(l.getDashPathEffect());
                canvas.drawLine(c.left, y, c.right, y, paint);
            }
            if (l.getLabel() == null || l.getLabel().isEmpty()) continue;
            textPaint(l.getTextSize());
            paint.setColor(l.getTextColor());
            float off = 4 * dp + l.getLineWidth() * dp / 2;
            if (l.getLabelPosition() == LimitLine.LimitLabelPosition.RIGHT_TOP) {
                paint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(l.getLabel(), c.right - 4 * dp, y - off - paint.descent(), paint);
            } else {
                paint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(l.getLabel(), c.left + 4 * dp, y + off - paint.ascent(), paint);
            }
        }
    }

    private void linePaint(int color, float width) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setPathEffect(null);
        paint.setColor(color);
        paint.setStrokeWidth(width);
    }

    private void textPaint(float sizeDp) {
        paint.setStyle(Paint.Style.FILL);
        paint.setPathEffect(null);
        paint.setColor(Color.BLACK);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTextSize(sizeDp * getResources().getDisplayMetrics().density);
    }

    /** A round label interval (1, 2, 5 or 10 times a power of ten) giving about getLabelCount() labels. */
    private static float step(AxisBase a) {
        double raw = (a.mAxisMaximum - a.mAxisMinimum) / Math.max(1, a.getLabelCount());
        double mag = Math.pow(10, Math.floor(Math.log10(raw))), n = raw / mag;
        return (float) ((n > 5 ? 10 : n > 2 ? 5 : n > 1 ? 2 : 1) * mag);
    }

    private static float[] ticks(AxisBase a, float step) {
        double first = Math.ceil(a.mAxisMinimum / step) * step;
        int n = Math.max(0, (int) Math.floor((a.mAxisMaximum - first) / step + 1e-4) + 1);
        float[] t = new float[n];
        for (int i = 0; i < n; i++) t[i] = (float) (first + i * step);
        return t;
    }

    private static String label(float v, float step) {
        int decimals = step >= 1 ? 0 : (int) Math.ceil(-Math.log10(step) - 1e-6);
        String s = String.format(Locale.US, "%." + decimals + "f", v);
        return s.matches("-0(\\.0*)?") ? s.substring(1) : s;
    }

    /** A touch (or a drag, if enabled) highlights the nearest point of the visible data sets. */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!touchEnabled || data == null) return false;
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || (action == MotionEvent.ACTION_MOVE && dragEnabled)) {
            float best = Float.MAX_VALUE;
            for (int k = 0; k < data.getDataSets().size(); k++) {
                ILineDataSet s = data.getDataSetByIndex(k);
                if (!s.isVisible()) continue;
                for (int i = 0; i < s.getEntryCount(); i++) {
                    Entry e = s.getEntryForIndex(i);
                    float dx = px(e.getX()) - ev.getX(), dy = py(e.getY()) - ev.getY();
                    if (dx * dx + dy * dy < best) {
                        best = dx * dx + dy * dy;
                        highlight = new Highlight(e.getX(), k);
                    }
                }
            }
            invalidate();
        }
        return true;
    }
}
