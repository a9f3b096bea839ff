// Small replacement of the XPopup library (com.lxj.xpopup), written for this app from the app's calls.
package com.lxj.xpopup;

import android.content.Context;
import android.view.View;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.impl.LoadingPopupView;

public class XPopup {
    /** Collects the options and hands them to the popups it builds. */
    public static class Builder {
        private final Context context;
        private View atView;
        private boolean dismissOnBackPressed = true;

        public Builder(Context context) {
            this.context = context;
        }

        /** Popups stay where their gravity puts them; the window's soft-input mode decides the rest. */
        public Builder moveUpToKeyboard(boolean move) {
            return this;
        }

        /** Popups are always views laid over the activity's content. */
        public Builder isViewMode(boolean viewMode) {
            return this;
        }

        public Builder popupAnimation(PopupAnimation animation) {
            return this;
        }

        /** The view an attach popup is placed next to. */
        public Builder watchView(View view) {
            atView = view;
            return this;
        }

        public Builder dismissOnBackPressed(boolean dismiss) {
            dismissOnBackPressed = dismiss;
            return this;
        }

        public Builder isLightNavigationBar(boolean light) {
            return this;
        }

        public BasePopupView asCustom(BasePopupView popup) {
            popup.atView = atView;
            popup.dismissOnBackPressed = dismissOnBackPressed;
            return popup;
        }

        public LoadingPopupView asLoading(CharSequence title) {
            LoadingPopupView popup = new LoadingPopupView(context);
            popup.setTitle(title);
            asCustom(popup);
            return popup;
        }
    }
}
