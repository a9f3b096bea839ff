/*
 * Shows the value marker for a touched point on a line chart. refreshContent searches the chart's
 * data sets labelled 标样 and 试样 for entries whose x equals the highlighted entry's x. It writes the
 * x with an "nm" suffix and the y values it found as percentages into the layout's TextViews, then
 * lets the base class finish. getOffset places the marker above the touched point.
 */
package com.example.test02_gloss.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.example.test02_gloss.R;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.MPPointF;

import java.util.List;

public class QLLineChartMarkView extends MarkerView {
    private TextView mXValueTv;
    private TextView mYValueTv;
    private TextView mY2ValueTv;

    public QLLineChartMarkView(Context context) {
        super(context, R.layout.linechartmarkview);
        mXValueTv = findViewById(R.id.xValues_tv);
        mYValueTv = findViewById(R.id.yValue_tv);
        mY2ValueTv = findViewById(R.id.yValue_tv2);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // -100 marks a value as not found; the later checks treat any y below 0 the same way, so a
        // real negative y is never shown.
        float standart_y = -100.0f;
        float sample_y = -100.0f;

        LineChart lineChart_ = (LineChart)getChartView();
        LineData lineData_ = lineChart_.getLineData();

        List<ILineDataSet> lineDataSets_ = lineData_.getDataSets();
        if(lineDataSets_ != null) {
            for (int idx_ = 0; idx_ < lineDataSets_.size(); idx_++) {
                ILineDataSet iLineDataSet_ = lineDataSets_.get(idx_);
                // Labels are matched ignoring case, and each matching data set must be a
                // LineDataSet because of the casts below; if several sets share a label, the last
                // one with a matching x wins.
                if (iLineDataSet_.getLabel().compareToIgnoreCase("标样") == 0) {
                    for(int idx2_ = 0; idx2_ < ((LineDataSet)lineDataSets_.get(idx_)).getValues().size(); idx2_++) {
                        // Only an exact float match on x counts, and the break keeps the first
                        // such entry in the set.
                        if(((LineDataSet)lineDataSets_.get(idx_)).getValues().get(idx2_).getX() == e.getX()) {
                            standart_y = ((LineDataSet)lineDataSets_.get(idx_)).getValues().get(idx2_).getY();
                            break;
                        }
                    }
                } else if (iLineDataSet_.getLabel().compareToIgnoreCase("试样") == 0) {
                    for(int idx2_ = 0; idx2_ < ((LineDataSet)lineDataSets_.get(idx_)).getValues().size(); idx2_++) {
                        if(((LineDataSet)lineDataSets_.get(idx_)).getValues().get(idx2_).getX() == e.getX()) {
                            sample_y = ((LineDataSet)lineDataSets_.get(idx_)).getValues().get(idx2_).getY();
                            break;
                        }
                    }
                }
            }
        }
        mXValueTv.setText(CommonUtils.presentValue2Int(e.getX())+ "nm");
        // When "标样" is found it takes the first line in red, and "试样", if found, goes on the
        // second line in blue. When only "试样" is found it takes the first line in blue and the
        // second line is hidden. If neither is found, both TextViews keep their text and
        // visibility from the previous refresh.
        if(standart_y >= 0.0f) {
            mYValueTv.setText("标样: " + CommonUtils.presentValue(standart_y, false, true) + "%");
            mYValueTv.setTextColor(Color.RED);

            if(sample_y >= 0.0f) {
                mY2ValueTv.setVisibility(View.VISIBLE);
                mY2ValueTv.setText("试样: " + CommonUtils.presentValue(sample_y, false, true) + "%");
                mY2ValueTv.setTextColor(Color.BLUE);
            } else {
                mY2ValueTv.setVisibility(View.INVISIBLE);
            }
        } else {
            if(sample_y >= 0.0f) {
                mYValueTv.setText("试样: " + CommonUtils.presentValue(sample_y, false, true) + "%");
                mYValueTv.setTextColor(Color.BLUE);
                mY2ValueTv.setVisibility(View.INVISIBLE);
            }
        }
        // Called after the TextViews change so the base MarkerView re-measures and lays out the
        // view with the new text.
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // Shifts the marker left by half its width and up by its full height, so it sits centred
        // above the point; integer division means a width of 101 gives an x offset of -50.
        return new MPPointF(-(getWidth()/2), -getHeight());
    }
}
