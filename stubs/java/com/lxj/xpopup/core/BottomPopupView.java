// Small replacement of the XPopup library (com.lxj.xpopup), written for this app from the app's calls.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;

/** Popup whose content spans the bottom edge of the screen. */
public class BottomPopupView extends BasePopupView {
    public BottomPopupView(Context context) {
        super(context);
        content.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }
}
