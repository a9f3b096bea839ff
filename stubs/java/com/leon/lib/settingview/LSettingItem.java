// Small replacement of the SettingView library's LSettingItem (com.leon.lib.settingview), written
// for this app from the app's calls: a settings row with a title (XML attribute settingTitle,
// declared in res/values/attrs_lsettingitem.xml) whose click calls OnLSettingItemClick.click().
package com.leon.lib.settingview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.test02_gloss.R;

public class LSettingItem extends LinearLayout {

    public interface OnLSettingItemClick {
        /** isChecked: this row has no switch, so it is always false. */
        void click(boolean isChecked);
    }

    private OnLSettingItemClick mOnLSettingItemClick;

    public LSettingItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        float dp = getResources().getDisplayMetrics().density;
        setMinimumHeight((int) (50 * dp));
        setPadding((int) (16 * dp), 0, (int) (16 * dp), 0);
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.selectableItemBackground});
        setBackground(a.getDrawable(0));
        a.recycle();
        a = context.obtainStyledAttributes(attrs, R.styleable.LSettingItem);
        TextView title = new TextView(context);
        title.setText(a.getString(R.styleable.LSettingItem_settingTitle));
        a.recycle();
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        TextView arrow = new TextView(context);
        arrow.setText("\u203A");
        arrow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        addView(arrow);
        setOnClickListener(v -> {
            if (mOnLSettingItemClick != null) mOnLSettingItemClick.click(false);
        });
    }

    public void setmOnLSettingItemClick(OnLSettingItemClick onLSettingItemClick) {
        mOnLSettingItemClick = onLSettingItemClick;
    }
}
