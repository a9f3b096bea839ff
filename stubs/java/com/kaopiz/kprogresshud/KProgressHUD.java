// Small replacement of the KProgressHUD library (com.kaopiz.kprogresshud), written for this app
// from the app's calls: a modal spinner dialog over the activity with create(), the chained
// setters, show(), dismiss() and isShowing().
package com.kaopiz.kprogresshud;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class KProgressHUD {

    public enum Style { SPIN_INDETERMINATE }

    private final Dialog mDialog;
    private int mAnimationSpeed = 1;

    private KProgressHUD(Context context) {
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        float dp = context.getResources().getDisplayMetrics().density;
        GradientDrawable box = new GradientDrawable();
        box.setColor(0xcc000000);
        box.setCornerRadius(10 * dp);
        FrameLayout frame = new FrameLayout(context);
        frame.setBackground(box);
        int pad = (int) (20 * dp);
        frame.setPadding(pad, pad, pad, pad);
        frame.addView(new Spinner(context), new FrameLayout.LayoutParams((int) (40 * dp), (int) (40 * dp)));
        mDialog.setContentView(frame);
        Window window = mDialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    public static KProgressHUD create(Context context) {
        return new KProgressHUD(context);
    }

    /** Only the indeterminate spinner exists here. */
    public KProgressHUD setStyle(Style style) {
        return this;
    }

    public KProgressHUD setCancellable(boolean cancellable) {
        mDialog.setCancelable(cancellable);
        return this;
    }

    /** One turn of the spinner takes speed seconds: a higher value spins slower. */
    public KProgressHUD setAnimationSpeed(int speed) {
        // Here a higher value slows the spin, since one turn takes speed seconds. The KProgressHUD
        // library treats the value as a speed multiplier, so 2 spins twice as fast there.
        mAnimationSpeed = Math.max(1, speed);
        return this;
    }

    public KProgressHUD setDimAmount(float dimAmount) {
        mDialog.getWindow().setDimAmount(dimAmount);
        return this;
    }

    public KProgressHUD show() {
        if (!mDialog.isShowing()) mDialog.show();
        return this;
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    /** A turning arc. */
    private class Spinner extends View {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        Spinner(Context context) {
            super(context);
            mPaint.setColor(Color.WHITE);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeCap(Paint.Cap.ROUND);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float w = getWidth(), h = getHeight(), stroke = w / 10;
            mPaint.setStrokeWidth(stroke);
            long period = 1000L * mAnimationSpeed;
            canvas.rotate(360f * (SystemClock.uptimeMillis() % period) / period, w / 2, h / 2);
            canvas.drawArc(stroke, stroke, w - stroke, h - stroke, 0, 270, false, mPaint);
            postInvalidateOnAnimation();
        }
    }
}
