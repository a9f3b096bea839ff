// Small replacement of the XPopup library (com.lxj.xpopup), written for this app from the app's calls.
package com.lxj.xpopup.core;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;

/**
 * Popup placed just below the watched view (XPopup.Builder.watchView), on a clear background.
 * It lines up with the view's left edge, or its right edge when the view is in the right half.
 */
public class AttachPopupView extends BasePopupView {
    public AttachPopupView(Context context) {
        super(context);
        setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public BasePopupView show() {
        View root = getActivity().findViewById(android.R.id.content);
        if (atView != null && getParent() == null) {
            int[] r = new int[2], a = new int[2];
            root.getLocationOnScreen(r);
            atView.getLocationOnScreen(a);
            int left = a[0] - r[0], top = a[1] - r[1] + atView.getHeight();
            boolean right = left + atView.getWidth() / 2 > root.getWidth() / 2;
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    Gravity.TOP | (right ? Gravity.RIGHT : Gravity.LEFT));
            lp.topMargin = top;
            if (right) lp.rightMargin = root.getWidth() - left - atView.getWidth();
            else lp.leftMargin = left;
            content.setLayoutParams(lp);
        }
        return super.show();
    }
}
