/*
 * Loads a picture off the main thread and keeps it with a crop rectangle measured in the picture's
 * own pixels; a fit-centre matrix, rebuilt at each draw and touch, maps both into the view.
 * Drawing shades the four bands around the mapped rectangle and outlines it; a drag moves the
 * rectangle by the finger's travel divided by the scale, held inside the picture. Saving copies
 * the bitmap reference and the rounded rectangle on the main thread, then crops, scales,
 * compresses and writes on a worker thread. Both listeners are called on the main thread through
 * mHandler.
 */
package com.dorvatia.fullscreencall.compenent.cropimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Shows a picture fitted to the view with a crop window over it. With a fixed aspect ratio the
 * window is the largest of that ratio that fits the picture; dragging moves it. The saved crop is
 * that part of the picture, scaled down to fit the requested size.
 */
public class CropImageView extends View {
    /** Only the rectangle is drawn. */
    public enum CropShape {
        RECTANGLE
    }

    /** No guidelines are drawn. */
    public enum Guidelines {
        OFF
    }

    public interface OnSetImageUriCompleteListener {
        void onSetImageUriComplete(CropImageView view, Uri uri, Exception error);
    }

    public interface OnSaveCroppedImageCompleteListener {
        void onSaveCroppedImageComplete(CropImageView view, Uri uri, Exception error);
    }

    /** Pictures are decoded down to at most this many pixels a side. */
    private static final int MAX_SIDE = 2048;

    /**
     * Carries results from the worker threads back to the main thread, where the fields and
     * listeners are read and written.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Picture-to-view transform, recomputed by updateMatrix each time it is used because the view
     * size can change between uses.
     */
    private final Matrix mMatrix = new Matrix();
    private final Paint mBorderPaint = new Paint();
    private final Paint mShadePaint = new Paint();
    /**
     * Null until a load completes; drawing, touch handling and resetCropRect do nothing while it
     * is null.
     */
    private Bitmap mBitmap;
    /** The crop window, in the picture's pixels. */
    private final RectF mCropRect = new RectF();
    /**
     * Used only when mFixedAspectRatio is true and both parts are positive; the default is 1:1.
     */
    private int mAspectX = 1;
    private int mAspectY = 1;
    private boolean mFixedAspectRatio;
    /**
     * Last touch position in view pixels, updated on every event so that each move applies only
     * the travel since the previous event.
     */
    private float mLastX, mLastY;
    private OnSetImageUriCompleteListener mOnSetImageUriCompleteListener;
    private OnSaveCroppedImageCompleteListener mOnSaveCroppedImageCompleteListener;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBorderPaint.setColor(Color.WHITE);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(3);
        mShadePaint.setColor(0xaa000000);
    }

    public void setOnSetImageUriCompleteListener(OnSetImageUriCompleteListener listener) {
        mOnSetImageUriCompleteListener = listener;
    }

    public void setOnSaveCroppedImageCompleteListener(OnSaveCroppedImageCompleteListener listener) {
        mOnSaveCroppedImageCompleteListener = listener;
    }

    public void setCropShape(CropShape cropShape) {
    }

    public void setGuidelines(Guidelines guidelines) {
    }

    /** The picture is shown fitted and never zoomed, so any limit above 1 holds. */
    public void setMaxZoom(int maxZoom) {
    }

    /**
     * Recomputes the window at once, dropping any drag; before a picture loads this only stores
     * the ratio.
     */
    public void setAspectRatio(int aspectX, int aspectY) {
        mAspectX = aspectX;
        mAspectY = aspectY;
        resetCropRect();
    }

    /**
     * Like setAspectRatio, this resets the window to its centred default.
     */
    public void setFixedAspectRatio(boolean fixed) {
        mFixedAspectRatio = fixed;
        resetCropRect();
    }

    /** Loads the picture on a worker thread; the listener hears of it on the main thread. */
    public void setImageUriAsync(final Uri uri) {
        // A new thread per call; the results are posted in the order the loads finish, so with
        // overlapping loads the last to finish decides the picture.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final Bitmap bitmap = decode(uri);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Set on the main thread, the same thread as onDraw and onTouchEvent,
                            // and before resetCropRect, which needs the new size.
                            mBitmap = bitmap;
                            resetCropRect();
                            notifyLoaded(uri, null);
                        }
                    });
                } catch (final Exception e) {
                    // On failure the previous picture and window stay as they were; only the
                    // listener learns of the error.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            notifyLoaded(uri, e);
                        }
                    });
                }
            }
        }).start();
    }

    /** Writes the crop window's part to saveUri, no larger than reqWidth x reqHeight. */
    public void saveCroppedImageAsync(final Uri saveUri, final Bitmap.CompressFormat format, final int quality,
                                      final int reqWidth, final int reqHeight) {
        // Captured now so that later loads or drags do not change what this save crops.
        final Bitmap source = mBitmap;
        final Rect rect = new Rect();
        // Each edge is rounded to the nearest pixel, e.g. 10.4 to 110.6 becomes 10 to 111, a width
        // of 101.
        mCropRect.round(rect);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Exception error = null;
                try {
                    // With no picture loaded or a zero-size window, the listener receives this
                    // error and no file is written.
                    if (source == null || rect.isEmpty()) {
                        throw new IllegalStateException("No picture to crop");
                    }
                    Bitmap cropped = Bitmap.createBitmap(source, rect.left, rect.top, rect.width(), rect.height());
                    // The scale only shrinks: a 1000x500 crop with a 400x400 request gives
                    // min(0.4, 0.8) = 0.4, so 400x200; a request larger than the crop keeps scale
                    // 1 and the crop unchanged.
                    float scale = Math.min(1f, Math.min((float) reqWidth / rect.width(), (float) reqHeight / rect.height()));
                    if (scale < 1f) {
                        // The max(1, ...) keeps each side at least one pixel, so a zero request
                        // still yields a 1x1 picture.
                        cropped = Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(rect.width() * scale)),
                                Math.max(1, Math.round(rect.height() * scale)), true);
                    }
                    // file Uris are written through FileOutputStream on their path; every other
                    // scheme goes through the ContentResolver.
                    OutputStream out = "file".equals(saveUri.getScheme()) ? new FileOutputStream(saveUri.getPath())
                            : getContext().getContentResolver().openOutputStream(saveUri);
                    try {
                        cropped.compress(format, quality, out);
                    } finally {
                        out.close();
                    }
                } catch (Exception e) {
                    // Any failure from cropping, opening or writing goes to the listener instead
                    // of being thrown on the worker thread.
                    error = e;
                }
                final Exception result = error;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The listener is read at delivery time, so one set after the save started
                        // still hears the result.
                        if (mOnSaveCroppedImageCompleteListener != null) {
                            mOnSaveCroppedImageCompleteListener.onSaveCroppedImageComplete(CropImageView.this, saveUri, result);
                        }
                    }
                });
            }
        }).start();
    }

    private void notifyLoaded(Uri uri, Exception e) {
        if (mOnSetImageUriCompleteListener != null) {
            mOnSetImageUriCompleteListener.onSetImageUriComplete(this, uri, e);
        }
    }

    /**
     * Reads only the bounds first, picks the power-of-two inSampleSize, then decodes from a fresh
     * stream because the first one has been consumed.
     */
    private Bitmap decode(Uri uri) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream in = getContext().getContentResolver().openInputStream(uri);
        BitmapFactory.decodeStream(in, null, options);
        in.close();
        options.inSampleSize = 1;
        // A 5000x3000 picture: 5000/1 and 5000/2 are above 2048, 5000/4 = 1250 is not, so
        // inSampleSize is 4 and the decode is about 1250x750.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        in = getContext().getContentResolver().openInputStream(uri);
        Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
        in.close();
        // BitmapFactory returns null for data it cannot decode rather than throwing, so null
        // becomes an IOException here.
        if (bitmap == null) {
            throw new IOException("Cannot decode " + uri);
        }
        return bitmap;
    }

    /** The largest window of the aspect ratio (or the whole picture) centred on the picture. */
    private void resetCropRect() {
        // Aspect changes made before a picture loads are applied when the load calls this again.
        if (mBitmap == null) {
            return;
        }
        float width = mBitmap.getWidth();
        float height = mBitmap.getHeight();
        // A 400x300 picture at 1:1: 400/300 > 1, so the width becomes 300 and the window is
        // 300x300 at left 50, top 0.
        if (mFixedAspectRatio && mAspectX > 0 && mAspectY > 0) {
            float ratio = (float) mAspectX / mAspectY;
            if (width / height > ratio) {
                width = height * ratio;
            } else {
                height = width / ratio;
            }
        }
        float left = (mBitmap.getWidth() - width) / 2;
        float top = (mBitmap.getHeight() - height) / 2;
        mCropRect.set(left, top, left + width, top + height);
        invalidate();
    }

    /**
     * Fits the whole picture in the view keeping its proportions, centred; a 1000x500 picture in a
     * 500x500 view scales by 0.5 and leaves 125 pixels above and below.
     */
    private void updateMatrix() {
        mMatrix.setRectToRect(new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap == null) {
            return;
        }
        updateMatrix();
        canvas.drawBitmap(mBitmap, mMatrix, null);
        RectF window = new RectF();
        // The window is stored in picture pixels and mapped only here, so it stays on the same
        // part of the picture whatever the view size.
        mMatrix.mapRect(window, mCropRect);
        // Four bands cover everything outside the window without overlapping it: full-width strips
        // above and below, then side strips between them.
        canvas.drawRect(0, 0, getWidth(), window.top, mShadePaint);
        canvas.drawRect(0, window.bottom, getWidth(), getHeight(), mShadePaint);
        canvas.drawRect(0, window.top, window.left, window.bottom, mShadePaint);
        canvas.drawRect(window.right, window.top, getWidth(), window.bottom, mShadePaint);
        canvas.drawRect(window, mBorderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null) {
            return false;
        }
        // Only moves shift the window; a down or up just records the position below, so a
        // gesture's first move starts from where the finger went down.
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            updateMatrix();
            float[] values = new float[9];
            mMatrix.getValues(values);
            // View travel over scale gives picture pixels: at scale 0.5 a 20-pixel drag moves the
            // window 40 picture pixels.
            float dx = (event.getX() - mLastX) / values[Matrix.MSCALE_X];
            float dy = (event.getY() - mLastY) / values[Matrix.MSCALE_Y];
            // Clamps the step so the window stays in the picture: with left at 30 a step of -50 is
            // cut to -30, and the right edge likewise stops at the width.
            dx = Math.max(-mCropRect.left, Math.min(dx, mBitmap.getWidth() - mCropRect.right));
            dy = Math.max(-mCropRect.top, Math.min(dy, mBitmap.getHeight() - mCropRect.bottom));
            mCropRect.offset(dx, dy);
            invalidate();
        }
        mLastX = event.getX();
        mLastY = event.getY();
        // Returning true keeps this view receiving the rest of the gesture.
        return true;
    }
}
