// Small replacement of the WheelPicker library (com.aigestudio.wheelpicker), written for this app
// from the app's calls: a vertical wheel that draws the items' toString(), scrolls by drag and
// fling, settles on an item and reports it to both listeners.
package com.aigestudio.wheelpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

public class WheelPicker extends View {

    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }

    public interface OnWheelChangeListener {
        /** offset: scroll distance in pixels from the first item. */
        void onWheelScrolled(int offset);

        void onWheelSelected(int position);

        /** state: 0 idle, 1 dragged, 2 scrolling by itself. */
        void onWheelScrollStateChanged(int state);
    }

    /**
     * The count of visible rows is fixed at seven in this stub, whereas the library's
     * setVisibleItemCount lets the app change it.
     */
    private static final int VISIBLE_ITEMS = 7;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Scroller mScroller;
    private final int mTouchSlop, mMinFling, mMaxFling;
    private VelocityTracker mTracker;
    private List mData = new ArrayList();
    private OnItemSelectedListener mOnItemSelectedListener;
    private OnWheelChangeListener mOnWheelChangeListener;
    private int mItemTextColor = 0xff888888, mSelectedItemTextColor = 0xff000000;
    private int mIndicatorColor = 0xffdddddd, mIndicatorSize;
    private boolean mCyclic, mIndicator, mAtmospheric, mCurved;
    private int mItemHeight, mOffset, mSelected, mState;
    private float mLastY, mDownY;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        ViewConfiguration vc = ViewConfiguration.get(context);
        mTouchSlop = vc.getScaledTouchSlop();
        mMinFling = vc.getScaledMinimumFlingVelocity();
        mMaxFling = vc.getScaledMaximumFlingVelocity();
        mPaint.setTextAlign(Paint.Align.CENTER);
        mIndicatorSize = (int) getResources().getDisplayMetrics().density;
        setItemTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
    }

    public void setData(List data) {
        mScroller.forceFinished(true);
        mData = data;
        mSelected = Math.max(0, Math.min(mSelected, data.size() - 1));
        mOffset = mSelected * mItemHeight;
        requestLayout();
        invalidate();
    }

    public List getData() {
        return mData;
    }

    public int getCurrentItemPosition() {
        return mSelected;
    }

    public void setSelectedItemPosition(int position, boolean animated) {
        mScroller.forceFinished(true);
        mSelected = Math.max(0, Math.min(position, mData.size() - 1));
        if (animated) {
            mScroller.startScroll(0, mOffset, 0, mSelected * mItemHeight - mOffset);
            setState(2);
        } else {
            mOffset = mSelected * mItemHeight;
        }
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mOnItemSelectedListener = listener;
    }

    public void setOnWheelChangeListener(OnWheelChangeListener listener) {
        mOnWheelChangeListener = listener;
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
        invalidate();
    }

    public void setIndicator(boolean indicator) {
        mIndicator = indicator;
        invalidate();
    }

    public void setIndicatorColor(int color) {
        mIndicatorColor = color;
        invalidate();
    }

    /** Line thickness in pixels. */
    public void setIndicatorSize(int size) {
        mIndicatorSize = size;
        invalidate();
    }

    /** Items fade out towards the edges. */
    public void setAtmospheric(boolean atmospheric) {
        mAtmospheric = atmospheric;
        invalidate();
    }

    /** Items are drawn as on a turning cylinder. */
    public void setCurved(boolean curved) {
        mCurved = curved;
        invalidate();
    }

    public void setSelectedItemTextColor(int color) {
        mSelectedItemTextColor = color;
        invalidate();
    }

    public void setItemTextColor(int color) {
        mItemTextColor = color;
        invalidate();
    }

    /** Text size in pixels. */
    public void setItemTextSize(int size) {
        mPaint.setTextSize(size);
        // Row height here is simply 1.8 times the text size, unlike the library, which takes the
        // text height plus an item space that setItemSpace can change.
        mItemHeight = (int) (size * 1.8f);
        mOffset = mSelected * mItemHeight;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float width = 0;
        for (Object o : mData) width = Math.max(width, mPaint.measureText(String.valueOf(o)));
        setMeasuredDimension(
                resolveSize((int) width + mItemHeight + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(VISIBLE_ITEMS * mItemHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = mData.size();
        float cx = getWidth() / 2f, cy = getHeight() / 2f, radius = cy;
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        float baseline = -(fm.ascent + fm.descent) / 2;
        int first = (int) Math.floor((mOffset - cy) / mItemHeight) - 1;
        int last = (int) Math.ceil((mOffset + cy) / mItemHeight) + 1;
        for (int i = first; i <= last && n > 0; i++) {
            if (!mCyclic && (i < 0 || i >= n)) continue;
            float d = i * mItemHeight - mOffset;
            float y = cy + d, scale = 1, fade = 1 - Math.min(1, Math.abs(d) / (cy + mItemHeight));
            // The curve here only squeezes each item vertically by the cosine of its angle,
            // whereas the library rotates and moves items with a 3D Camera.
            if (mCurved) {
                double angle = d / radius;
                if (Math.abs(angle) >= Math.PI / 2) continue;
                y = cy + (float) (radius * Math.sin(angle));
                scale = (float) Math.cos(angle);
                fade = scale;
            }
            mPaint.setColor(Math.abs(d) < mItemHeight / 2f ? mSelectedItemTextColor : mItemTextColor);
            if (mAtmospheric) mPaint.setAlpha((int) (mPaint.getAlpha() * fade));
            canvas.save();
            canvas.translate(cx, y);
            canvas.scale(1, scale);
            canvas.drawText(String.valueOf(mData.get(Math.floorMod(i, n))), 0, baseline, mPaint);
            canvas.restore();
        }
        if (mIndicator) {
            mPaint.setColor(mIndicatorColor);
            float top = cy - mItemHeight / 2f, bottom = cy + mItemHeight / 2f;
            canvas.drawRect(0, top - mIndicatorSize, getWidth(), top, mPaint);
            canvas.drawRect(0, bottom, getWidth(), bottom + mIndicatorSize, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mData.isEmpty()) return false;
        if (mTracker == null) mTracker = VelocityTracker.obtain();
        mTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                mScroller.forceFinished(true);
                mLastY = mDownY = event.getY();
                setState(1);
                break;
            case MotionEvent.ACTION_MOVE:
                moveTo(mOffset + Math.round(mLastY - event.getY()));
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTracker.computeCurrentVelocity(1000, mMaxFling);
                int velocity = (int) mTracker.getYVelocity();
                mTracker.recycle();
                mTracker = null;
                int target;
                if (Math.abs(event.getY() - mDownY) < mTouchSlop) {
                    // A tap brings the tapped item to the middle.
                    target = mOffset + Math.round(event.getY() - getHeight() / 2f);
                } else if (Math.abs(velocity) > mMinFling) {
                    mScroller.fling(0, mOffset, 0, -velocity, 0, 0, Integer.MIN_VALUE / 2, Integer.MAX_VALUE / 2);
                    target = mScroller.getFinalY();
                    mScroller.forceFinished(true);
                } else {
                    target = mOffset;
                }
                target = Math.round((float) target / mItemHeight) * mItemHeight;
                if (!mCyclic) target = Math.max(0, Math.min(target, (mData.size() - 1) * mItemHeight));
                mScroller.startScroll(0, mOffset, 0, target - mOffset, 300);
                setState(2);
                invalidate();
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            moveTo(mScroller.getCurrY());
            postInvalidateOnAnimation();
        } else if (mState == 2) {
            setState(0);
            if (mData.isEmpty()) return;
            mSelected = Math.floorMod(Math.round((float) mOffset / mItemHeight), mData.size());
            if (mOnWheelChangeListener != null) mOnWheelChangeListener.onWheelSelected(mSelected);
            if (mOnItemSelectedListener != null)
                mOnItemSelectedListener.onItemSelected(this, mData.get(mSelected), mSelected);
        }
    }

    /** Moves the wheel to a scroll offset, kept in range unless cyclic. */
    private void moveTo(int offset) {
        if (!mCyclic) offset = Math.max(0, Math.min(offset, (mData.size() - 1) * mItemHeight));
        mOffset = offset;
        if (mOnWheelChangeListener != null) mOnWheelChangeListener.onWheelScrolled(offset);
        invalidate();
    }

    private void setState(int state) {
        if (mState == state) return;
        mState = state;
        if (mOnWheelChangeListener != null) mOnWheelChangeListener.onWheelScrollStateChanged(state);
    }
}
