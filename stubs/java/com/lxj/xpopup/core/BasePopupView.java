// Small replacement of the XPopup library (com.lxj.xpopup), written for this app from the app's calls.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

/**
 * A full-screen dimmed layer added over the activity's content. The popup's own layout
 * (getImplLayoutId) is inflated into {@link #content} on the first show, then onCreate runs.
 * A tap outside the content or the back key dismisses it.
 */
public abstract class BasePopupView extends FrameLayout {
    public View atView;
    public boolean dismissOnBackPressed = true;
    protected final FrameLayout content;
    private boolean created;

    public BasePopupView(Context context) {
        super(context);
        setBackgroundColor(0x80000000);
        // Above elevated siblings such as a bottom navigation bar, without casting a shadow.
        setOutlineProvider(null);
        setElevation(100 * getResources().getDisplayMetrics().density);
        setFocusableInTouchMode(true);
        setOnClickListener(v -> dismiss());
        content = new FrameLayout(context);
        content.setClickable(true);
        addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    protected int getImplLayoutId() {
        return 0;
    }

    protected void onCreate() {
    }

    public BasePopupView show() {
        if (getParent() != null) return this;
        if (!created) {
            created = true;
            if (getImplLayoutId() != 0) LayoutInflater.from(getContext()).inflate(getImplLayoutId(), content, true);
            onCreate();
        }
        ViewGroup root = getActivity().findViewById(android.R.id.content);
        root.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        requestFocus();
        return this;
    }

    public void dismiss() {
        if (getParent() == null) return;
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindowToken(), 0);
        ((ViewGroup) getParent()).removeView(this);
    }

    public void delayDismissWith(long delay, Runnable runnable) {
        postDelayed(() -> {
            dismiss();
            if (runnable != null) runnable.run();
        }, delay);
    }

    public Activity getActivity() {
        Context c = getContext();
        while (!(c instanceof Activity) && c instanceof ContextWrapper) c = ((ContextWrapper) c).getBaseContext();
        return (Activity) c;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (dismissOnBackPressed && event.getAction() == KeyEvent.ACTION_UP) dismiss();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
