/*
 * Configures MPAndroidChart line charts through a process-wide singleton. initLineChart styles the
 * axes and legend, then installs the initial data. updateData builds 31 y-values, taken from the
 * caller's list or generated at random, and passes them to createLine. createLine places point i
 * at x = 400 + 10i, replaces any dataset with the same label, keeps the chart's first dataset only
 * in Sample meter mode, and then calls setUnitLabels. setUnitLabels draws unit text as two
 * invisible limit lines on the left axis. A Handler, created only when the first getInstance call
 * passes a fragment, backs the private start/pause messaging.
 */
package com.example.test02_gloss.utils;

import android.content.Context;
import android.graphics.Color;

import androidx.fragment.app.Fragment;

import com.example.test02_gloss.MainActivity;
import com.example.test02_gloss.MyApplication;
import com.example.test02_gloss.R;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class QLChart {

    /**
     * Created lazily by getInstance and shared by every caller afterwards.
     */
    private static QLChart instance = null;

    private QLHandler mHandler;
    private Random mRandom = new Random();
    /**
     * US symbols guarantee a '.' decimal separator, so getRandom can parse the formatted text back
     * with Float.valueOf under any locale.
     */
    private DecimalFormat mDecimalFormat = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));

    /**
     * Dataset indexes used by addLine1Data and addLine2Data; the LineData must already hold
     * datasets at these positions.
     */
    public static final int LINE_NUMBER_1 = 0;
    public static final int LINE_NUMBER_2 = 1;

    /**
     * The only message code that sendStartAddEntry queues on the handler.
     */
    public static final int MSG_START = 1;

    /**
     * The fragment matters only on the first creation. Later calls return the existing instance
     * and ignore their argument, so if the first caller passed null, mHandler stays null and the
     * start/pause methods return without effect.
     */
    public static QLChart getInstance(Fragment _fragment) {

        /**
         * 双重检查锁
         * 不使用synchronized修饰的静态返回方法
         */
        if (instance == null) {
            synchronized (QLChart.class) {
                if (instance == null) {
                    instance = new QLChart();
                    if (null !=_fragment) {
                        instance.mHandler = new QLHandler(_fragment);
                    }
                }
            }
        }
        return instance;
    }

    /**
     * The axes and legend are styled before setData, so the data installed at the end is drawn
     * with these settings.
     */
    public void initLineChart(LineChart  mChart, LineData lineData) {
        //设置组图背景
        mChart.setGridBackgroundColor(Color.rgb(255, 255, 255));

        //设置触摸
        mChart.setTouchEnabled(true);

        //设置拖拽
        mChart.setDragEnabled(true);

        //设置缩放
        mChart.setScaleEnabled(false);

        //如果禁用，Y轴上的手势将独立工作。
        mChart.setPinchZoom(true);

        //设置X轴
        XAxis xl = mChart.getXAxis();
        xl.setPosition(XAxis.XAxisPosition.BOTTOM);//x轴位置
        xl.setTextSize(10f);//x轴文字大小
        xl.setDrawGridLines(false);//x轴坐标线是否显示
        xl.setDrawAxisLine(true);//x轴是否显示
        xl.setDrawLabels(true);//x轴数字是否显示
        xl.setLabelCount(6);
        xl.setAxisLineWidth(2f);//x轴粗细
        // The leading 3f byte is the alpha, 63 of 255, which draws the axis line in roughly
        // quarter-opaque black.
        xl.setAxisLineColor(Color.parseColor("#3f000000"));//x轴黑色，透明度3f

        //设置Y轴
        YAxis yl = mChart.getAxisLeft();
        yl.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        yl.setTextSize(10f);
        yl.setStartAtZero(true);
        yl.setLabelCount(5);
        yl.setAxisLineWidth(2f);
        yl.setAxisLineColor(Color.parseColor("#3f000000"));

        //设置右边Y轴是否显示
        YAxis y2 = mChart.getAxisRight();
        // The right axis is hidden, so only the left axis shows; setUnitLabels and createLine also
        // work on the left axis.
        y2.setEnabled(false);

        //设置边框
        mChart.setDrawBorders(false);


        //隐藏右下角描述
        mChart.setDescription(null);

        //设置折线描述文字样式
        createLegend(mChart.getLegend());

        mChart.setData(lineData);
    }


    /**
     * Requires the chart to be a QLLineChart, because of the casts below. When the chart has no
     * data yet, the method only invalidates. Both limit lines have zero width and a fully
     * transparent colour, so only their text shows: "nm" near the bottom and the given unit near
     * the top. Labels are white for the home chart type and gray otherwise.
     */
    public static void setUnitLabels(LineChart chart, String unit) {
        LineData lineData = chart.getData();
        if (null != lineData) {
            // The line sits just below the lowest y value: with a data minimum of 0.20 it lands at
            // 0.15.
            LimitLine lmtLineXUnit = new LimitLine(lineData.getYMin() - 0.05f, "nm");

            lmtLineXUnit.setLineWidth(0);
            lmtLineXUnit.setLineColor(Color.alpha(0));
            lmtLineXUnit.setTextColor(((QLLineChart) chart)._type == QLLineChart.E_CHART_TYPE.e_chart_home ? Color.WHITE : Color.GRAY);
            lmtLineXUnit.setTextSize(10f);
            lmtLineXUnit.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
            if (lmtLineXUnit.isDashedLineEnabled()) {
                lmtLineXUnit.enableDashedLine(1f, 3f, 0f);
            } else {
                lmtLineXUnit.disableDashedLine();
            }

            LimitLine lmtLineYUnit = new LimitLine(lineData.getYMax() + 0.05f, unit);
            lmtLineYUnit.setLineWidth(0);
            lmtLineYUnit.setLineColor(Color.alpha(0));
            lmtLineYUnit.setTextColor(((QLLineChart) chart)._type == QLLineChart.E_CHART_TYPE.e_chart_home ? Color.WHITE : Color.GRAY);
            lmtLineYUnit.setTextSize(10f);
            lmtLineYUnit.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_BOTTOM);
            if (lmtLineYUnit.isDashedLineEnabled()) {
                lmtLineYUnit.enableDashedLine(1f, 3f, 0f);
            } else {
                lmtLineYUnit.disableDashedLine();
            }

            YAxis y = chart.getAxisLeft();
            y.setDrawLimitLinesBehindData(true);
            // Existing limit lines are removed first, so repeated calls replace the two labels
            // instead of stacking more copies.
            y.removeAllLimitLines();
            y.addLimitLine(lmtLineXUnit);
            y.addLimitLine(lmtLineYUnit);
        }
        chart.invalidate();
    }

    /**
     * A null mode falls back to CUBIC_BEZIER; otherwise the given mode is applied. Circles, values
     * and fill are all turned off, so only the line itself is drawn.
     */
    private void initLineDataSet(LineDataSet lineDataSet, int color, LineDataSet.Mode mode) {
        lineDataSet.setColor(color);
        lineDataSet.setCircleColor(color);

        lineDataSet.setDrawCircleHole(false);
        lineDataSet.setDrawCircles(false);
        lineDataSet.setDrawValues(false);
        lineDataSet.setLineWidth(1);
        lineDataSet.setCircleRadius(3);
        lineDataSet.setValueTextSize(10);
        //不显示图表填充
        lineDataSet.setDrawFilled(false);
        lineDataSet.setFormLineWidth(1f);

        if (null == mode) {
            //设置曲线展示为圆滑曲线（如果不设置则折线）
            lineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        } else {
            //使用指定的曲线模式
            lineDataSet.setMode(mode);

        }
    }

    /**
     * Both lineData and the chart's current data must be non-null. Any dataset whose label matches
     * case-insensitively is removed from lineData first. For example, if the chart holds
     * [standard, sample] and a new sample line arrives in Sample mode, the old sample is dropped
     * and the chart becomes [standard, new sample].
     */
    public void createLine(List<Float> dataList, String label, int color, LineData lineData, LineChart lineChart) {
        int _idx = 0;
        // Stops at the first match, so at most one dataset per call is removed even if labels
        // repeat.
        for (_idx = 0; _idx < lineData.getDataSets().size(); ++_idx) {
            if (0 == lineData.getDataSets().get(_idx).getLabel().toString().compareToIgnoreCase(label)) {
                lineData.removeDataSet(_idx);
                break;
            }
        }

        List<Entry> entries = new ArrayList<>();
        for (int i = 0; i < dataList.size(); i++) {
            // Y轴数据
            float val = dataList.get(i);
            // The x positions step by 10 from 400: with 31 values, i = 0 gives 400 and i = 30
            // gives 700.
            Entry entry = new Entry(i * 10 + 400, val);
            entries.add(entry);
        }

        //重置Y轴范围
        YAxis yl = lineChart.getAxisLeft();
        // Clearing any fixed limits lets the axis range be recomputed from the new dataset.
        yl.resetAxisMaximum();
        yl.resetAxisMinimum();

        LineDataSet lineDataSet = new LineDataSet(entries, label);
        initLineDataSet(lineDataSet, color, LineDataSet.Mode.CUBIC_BEZIER);

        //保存前1条数据
        if  (MainActivity.g_meterType == Enums.MeterType.Sample.getValue()) {
            LineData older_data_ = lineChart.getData();
            LineData data = new LineData();
            if (older_data_.getDataSets().size() > 0) {
                data.addDataSet(older_data_.getDataSets().get(0));
            }
            data.addDataSet(lineDataSet);
            lineChart.setData(data);
        } else {
            LineData data = new LineData();
            data.addDataSet(lineDataSet);
            lineChart.setData(data);
        }
        // The unit labels are rebuilt after setData because their positions depend on the new y
        // minimum and maximum.
        setUnitLabels(lineChart, "%");

        //刷新
        lineChart.invalidate();
    }

    /**
     * The index must be a valid dataset position; an out-of-range index throws.
     */
    public void showLine(LineChart mChart, int index, boolean bShow) {
        mChart.getLineData().getDataSets().get(index).setVisible(bShow);
        mChart.invalidate();
    }

    /**
     * A non-null data list must hold at least 31 values, since exactly the first 31 are read. With
     * real data the marker is shown; with null, random values are plotted and the marker is
     * disabled. When bInit is true the colour's alpha is 0, so the dataset exists but the line is
     * invisible.
     */
    public void updateData(LineChart lineChart, List<Float> data, boolean bStandard, boolean bInit) {

        if (null == lineChart) {
            return;
        }

        lineChart.animateX(1000);
        lineChart.animateY(1000);

        if (null != data) {
            setMarkerView(lineChart, lineChart.getContext());
        } else {
            disableMarkerView(lineChart);
        }

        if (bStandard) {
            List<Float> y_values_01 = new ArrayList<>();
            for (int i = 0; i < 31; i++) {
                if (null == data) {
                    // getRandom(1f) yields values in [0, 1) rounded to two decimals.
                    y_values_01.add(getRandom(1f));
                } else {
                    y_values_01.add(data.get(i));
                }
            }
            int _color = bInit ? Color.argb(0, 244, 117, 117) : Color.argb(255, 244, 117, 117);
            // getInstance(null) returns the existing singleton; if this call is the first, the
            // instance is created without a handler.
            QLChart.getInstance(null).createLine(y_values_01,
                    MyApplication.getAppContext().getString(R.string.colordiff_standard),
                    _color, lineChart.getData(), lineChart);
        } else {
            List<Float> y_values_02 = new ArrayList<>();
            for (int i = 0; i < 31; i++) {
                if (null == data) {
                    // These fallback values fall in [0.1, 1.1) and are not rounded.
                    y_values_02.add((float) Math.random() + 0.1f);
                } else {
                    y_values_02.add(data.get(i));
                }
            }
            int _color = bInit ? Color.argb(0, 144, 217, 217) : Color.argb(255, 14, 17, 217);
            QLChart.getInstance(null).createLine(y_values_02,
                    MyApplication.getAppContext().getString(R.string.colordiff_sample),
                    _color, lineChart.getData(), lineChart);
        }
    }

    void initLine() {

    }

    /**
     * All the styling is applied and then the legend is disabled, so none of it shows unless the
     * legend is enabled again later.
     */
    private void createLegend(Legend legend) {
        //设置修饰图样式
        legend.setForm(Legend.LegendForm.CIRCLE);
        //设置文字样式
        legend.setTextSize(11f);
        //设置图标大小
        legend.setFormSize(10f);
        //设置排列
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);

        legend.setDrawInside(false);

        //关闭修饰图
        legend.setEnabled(false);
    }

    //设置marker
    private void setMarkerView(LineChart lineChart, Context context) {
        // A new marker view is built on every call and replaces whichever marker the chart had
        // before.
        QLLineChartMarkView mv = new QLLineChartMarkView(context);
        //设置view到LineChart
        mv.setChartView(lineChart);
        //设置maker到chart
        lineChart.setMarker(mv);
        //设置展示markerview
        lineChart.setMarkerView(mv);
        //设置展示marker
        lineChart.setDrawMarkers(true);

        lineChart.invalidate();
    }

    //禁用marker
    private void disableMarkerView(LineChart lineChart) {
        lineChart.setDrawMarkers(false);
        lineChart.invalidate();
    }

    /*====================================
     * 内部方法
     *===================================*/
    private void addEntry(LineData lineData, LineChart lineChart, float yValues, int index) {
        // The new point's x is the dataset's current entry count, which places it right after the
        // last point when x values run 0, 1, 2 and so on. The view then scrolls to x = count - 4.
        // The index must name an existing dataset.
        int xCount = lineData.getDataSetByIndex(index).getEntryCount();
        //在末尾追加数据
        Entry entry = new Entry(xCount, yValues);
        lineData.addEntry(entry, index);
        lineData.notifyDataChanged();
        lineChart.notifyDataSetChanged();
        lineChart.moveViewToAnimated(xCount - 4, yValues, YAxis.AxisDependency.LEFT, 1000);
        lineChart.invalidate();

    }

    private void addLine1Data(LineData mLineData, LineChart mLineChart, float yValues) {
        addEntry(mLineData, mLineChart, yValues, LINE_NUMBER_1);
    }

    private void addLine2Data(LineData mLineData, LineChart mLineChart, float yValues) {
        addEntry(mLineData, mLineChart, yValues, LINE_NUMBER_2);
    }

    private void sendStartAddEntry() {//启动
        if (null == mHandler) {
            return;
        }

        // The hasMessages check keeps at most one MSG_START pending, so repeated starts within the
        // one-second delay do not queue extra messages.
        if (!mHandler.hasMessages(MSG_START)) {
            mHandler.sendEmptyMessageDelayed(MSG_START, 1000);
        }
    }

    private void sendPauseAddEntry() {//暂停
        if (null == mHandler) {
            return;
        }
        // A null token removes every pending message and callback on this handler, not only
        // MSG_START.
        mHandler.removeCallbacksAndMessages(null);
    }

    //随机数
    public Float getRandom(Float range) {
        // The random float is scaled by range, formatted to two decimals and parsed back. For
        // example, 0.4567 with range 1 formats as ".46" (the pattern has no leading zero) and
        // parses to 0.46f.
        return Float.valueOf(mDecimalFormat.format(mRandom.nextFloat() * range));
    }

}
