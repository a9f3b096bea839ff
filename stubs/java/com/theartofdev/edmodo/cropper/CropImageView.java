// Small replacement of the Android-Image-Cropper library's CropImageView
// (com.theartofdev.edmodo.cropper), written for this app from the app's calls: shows an image
// loaded in the background from a Uri, with a crop rectangle the user drags (inside: move; near an
// edge or corner: resize), and returns that part of the image scaled.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.InputStream;

public class CropImageView extends View {

    private static final int MAX_SIZE = 2048;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final float mGrab;
    private Bitmap mBitmap;
    /** The crop rectangle, in bitmap pixels. */
    private final RectF mCrop = new RectF();
    private float mScale, mLeft, mTop, mLastX, mLastY;
    private boolean mDragLeft, mDragTop, mDragRight, mDragBottom;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGrab = 24 * getResources().getDisplayMetrics().density;
    }

    /** Decodes the image off the main thread (scaled down to at most 2048 px a side), then shows it. */
    public void setImageUriAsync(Uri uri) {
        Context context = getContext();
        new Thread(() -> {
            Bitmap bitmap = null;
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                    BitmapFactory.decodeStream(in, null, options);
                }
                options.inSampleSize = 1;
                while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIZE)
                    options.inSampleSize *= 2;
                options.inJustDecodeBounds = false;
                // The bitmap is shown exactly as decoded, and any EXIF orientation is ignored. The
                // library rotates the loaded image to match its EXIF orientation.
                try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                    bitmap = BitmapFactory.decodeStream(in, null, options);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Bitmap result = bitmap;
            post(() -> {
                mBitmap = result;
                if (result != null) {
                    float w = result.getWidth(), h = result.getHeight();
                    mCrop.set(w / 10, h / 10, w * 9 / 10, h * 9 / 10);
                }
                invalidate();
            });
        }).start();
    }

    /** The part of the image inside the crop rectangle, scaled to reqWidth x reqHeight; null before the image is loaded. */
    public Bitmap getCroppedImage(int reqWidth, int reqHeight) {
        if (mBitmap == null) return null;
        Bitmap part = Bitmap.createBitmap(mBitmap, (int) mCrop.left, (int) mCrop.top,
                Math.max(1, (int) mCrop.width()), Math.max(1, (int) mCrop.height()));
        // The crop is stretched to exactly reqWidth x reqHeight, so a 300x100 crop requested at
        // 200x200 comes out distorted. The library's two-argument form resizes inside those bounds
        // and keeps the crop's aspect ratio.
        return Bitmap.createScaledBitmap(part, reqWidth, reqHeight, true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap == null) return;
        // Fit the image inside the view, centred.
        mScale = Math.min((float) getWidth() / mBitmap.getWidth(), (float) getHeight() / mBitmap.getHeight());
        mLeft = (getWidth() - mBitmap.getWidth() * mScale) / 2;
        mTop = (getHeight() - mBitmap.getHeight() * mScale) / 2;
        RectF image = new RectF(mLeft, mTop, mLeft + mBitmap.getWidth() * mScale, mTop + mBitmap.getHeight() * mScale);
        RectF crop = toView(mCrop);
        canvas.drawBitmap(mBitmap, null, image, mPaint);
        canvas.save();
        canvas.clipOutRect(crop);
        canvas.drawColor(0x99000000);
        canvas.restore();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mGrab / 8);
        mPaint.setColor(Color.WHITE);
        canvas.drawRect(crop, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
    }

    private RectF toView(RectF r) {
        return new RectF(mLeft + r.left * mScale, mTop + r.top * mScale, mLeft + r.right * mScale, mTop + r.bottom * mScale);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null) return false;
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                RectF crop = toView(mCrop);
                boolean inY = y > crop.top - mGrab && y < crop.bottom + mGrab;
                boolean inX = x > crop.left - mGrab && x < crop.right + mGrab;
                mDragLeft = inY && Math.abs(x - crop.left) < mGrab;
                mDragRight = inY && Math.abs(x - crop.right) < mGrab;
                mDragTop = inX && Math.abs(y - crop.top) < mGrab;
                mDragBottom = inX && Math.abs(y - crop.bottom) < mGrab;
                boolean edge = mDragLeft || mDragRight || mDragTop || mDragBottom;
                if (!edge && !crop.contains(x, y)) return false;
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = (x - mLastX) / mScale, dy = (y - mLastY) / mScale;
                float w = mBitmap.getWidth(), h = mBitmap.getHeight(), min = 2 * mGrab / mScale;
                if (mDragLeft || mDragRight || mDragTop || mDragBottom) {
                    if (mDragLeft) mCrop.left = Math.max(0, Math.min(mCrop.left + dx, mCrop.right - min));
                    if (mDragRight) mCrop.right = Math.min(w, Math.max(mCrop.right + dx, mCrop.left + min));
                    if (mDragTop) mCrop.top = Math.max(0, Math.min(mCrop.top + dy, mCrop.bottom - min));
                    if (mDragBottom) mCrop.bottom = Math.min(h, Math.max(mCrop.bottom + dy, mCrop.top + min));
                } else {
                    mCrop.offset(Math.max(-mCrop.left, Math.min(dx, w - mCrop.right)),
                            Math.max(-mCrop.top, Math.min(dy, h - mCrop.bottom)));
                }
                invalidate();
                break;
        }
        mLastX = x;
        mLastY = y;
        return true;
    }
}
