// Small replacement of the XPopup library (com.lxj.xpopup), written for this app from the app's calls.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;

/** A spinner with an optional title on a dark rounded card; an empty title hides the text. */
public class LoadingPopupView extends CenterPopupView {
    private final TextView titleView;

    public LoadingPopupView(Context context) {
        super(context);
        float d = getResources().getDisplayMetrics().density;
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        int pad = (int) (16 * d);
        box.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xCC000000);
        bg.setCornerRadius(10 * d);
        box.setBackground(bg);
        box.addView(new ProgressBar(context));
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setPadding(0, (int) (8 * d), 0, 0);
        box.addView(titleView);
        content.addView(box);
    }

    public LoadingPopupView setTitle(CharSequence title) {
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        return this;
    }
}
