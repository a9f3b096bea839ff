// Small replacement of the XPopup library (com.lxj.xpopup), written for this app from the app's calls.
package com.lxj.xpopup.core;

import android.content.Context;

/** Popup whose content sits in the middle of the screen, kept 24dp off the side edges. */
public class CenterPopupView extends BasePopupView {
    public CenterPopupView(Context context) {
        super(context);
        int margin = (int) (24 * getResources().getDisplayMetrics().density);
        ((LayoutParams) content.getLayoutParams()).setMargins(margin, 0, margin, 0);
    }
}
