/*
 * Fits the bitmap in the view while keeping its aspect, shades everything outside a crop frame,
 * and lets touches drag or resize that frame. The frame lives in bitmap fractions, so onDraw maps
 * it into view space and onTouchEvent maps touches back into fractions, while getCropBitmap scales
 * the fractions to pixels. The frame starts empty until reset is called.
 */
package com.sohu.imageedit.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a bitmap fitted in the view with a crop frame over it: dragging inside the frame moves it,
 * dragging near a corner resizes it. getCropBitmap cuts the framed part out of the bitmap.
 */
public class CropImageView extends View {

    /**
     * Smallest frame side as a fraction of the image: 0.1 is a tenth of its width or height.
     */
    private static final float MIN_SIZE = 0.1f;
    /**
     * A touch within 0.08 of a corner on both axes grabs that corner.
     */
    private static final float CORNER_TOUCH = 0.08f;

    private Bitmap mBitmap;
    /** the frame in bitmap fractions (0..1) */
    private final RectF mCrop = new RectF();
    private final Matrix mMatrix = new Matrix();
    private final Paint mShade = new Paint();
    private final Paint mFrame = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * -1 drags the whole frame; 0 to 3 are the top-left, top-right, bottom-left and bottom-right
     * corners.
     */
    private int mCorner = -1;
    private float mLastX;
    private float mLastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mShade.setColor(0x99000000);
        mFrame.setColor(Color.WHITE);
        mFrame.setStyle(Paint.Style.STROKE);
        mFrame.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        invalidate();
    }

    /** The frame back to the middle of the image, a tenth in from each side. */
    public void reset() {
        mCrop.set(0.1f, 0.1f, 0.9f, 0.9f);
        invalidate();
    }

    public Bitmap getCropBitmap() {
        // Fractions become pixels: on a 1000x500 bitmap the frame 0.1..0.9 gives left 100, top 50,
        // width 800 and height 400.
        int left = Math.round(mCrop.left * mBitmap.getWidth());
        int top = Math.round(mCrop.top * mBitmap.getHeight());
        // Width and height stay at least one pixel, since createBitmap rejects a zero size.
        int width = Math.max(1, Math.round(mCrop.width() * mBitmap.getWidth()));
        int height = Math.max(1, Math.round(mCrop.height() * mBitmap.getHeight()));
        return Bitmap.createBitmap(mBitmap, left, top, width, height);
    }

    /** Where the bitmap's (0,0)-(1,1) lies in the view. */
    private RectF imageBounds() {
        // Fit-center: a 2000x1000 bitmap in a 1080x1080 view gets scale min(0.54, 1.08) = 0.54,
        // which gives size 1080x540, left 0 and top 270.
        float scale = Math.min((float) getWidth() / mBitmap.getWidth(), (float) getHeight() / mBitmap.getHeight());
        float w = mBitmap.getWidth() * scale;
        float h = mBitmap.getHeight() * scale;
        float left = (getWidth() - w) / 2;
        float top = (getHeight() - h) / 2;
        return new RectF(left, top, left + w, top + h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap == null) {
            return;
        }
        RectF bounds = imageBounds();
        mMatrix.setRectToRect(new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight()), bounds, Matrix.ScaleToFit.FILL);
        canvas.drawBitmap(mBitmap, mMatrix, null);
        RectF frame = new RectF(bounds.left + mCrop.left * bounds.width(), bounds.top + mCrop.top * bounds.height(),
                bounds.left + mCrop.right * bounds.width(), bounds.top + mCrop.bottom * bounds.height());
        // Four shade strips: the strips above and below run the full width, while the side strips
        // span only the frame's height, so no area is darkened twice.
        canvas.drawRect(bounds.left, bounds.top, bounds.right, frame.top, mShade);
        canvas.drawRect(bounds.left, frame.bottom, bounds.right, bounds.bottom, mShade);
        canvas.drawRect(bounds.left, frame.top, frame.left, frame.bottom, mShade);
        canvas.drawRect(frame.right, frame.top, bounds.right, frame.bottom, mShade);
        canvas.drawRect(frame, mFrame);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null) {
            return false;
        }
        RectF bounds = imageBounds();
        // The touch in image fractions; it falls outside 0..1 over the margins.
        float x = (event.getX() - bounds.left) / bounds.width();
        float y = (event.getY() - bounds.top) / bounds.height();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mCorner = -1;
                float[][] corners = {{mCrop.left, mCrop.top}, {mCrop.right, mCrop.top},
                        {mCrop.left, mCrop.bottom}, {mCrop.right, mCrop.bottom}};
                // The loop has no break, so when the frame is small enough for two corners to be
                // in reach, the later index wins.
                for (int i = 0; i < corners.length; i++) {
                    if (Math.abs(corners[i][0] - x) < CORNER_TOUCH && Math.abs(corners[i][1] - y) < CORNER_TOUCH) {
                        mCorner = i;
                    }
                }
                mLastX = x;
                mLastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = x - mLastX;
                float dy = y - mLastY;
                mLastX = x;
                mLastY = y;
                if (mCorner < 0) {
                    // Clamps the move so the frame stays inside the image: with left at 0.05 and
                    // dx at -0.1, the frame moves by only -0.05.
                    dx = Math.max(-mCrop.left, Math.min(1 - mCrop.right, dx));
                    dy = Math.max(-mCrop.top, Math.min(1 - mCrop.bottom, dy));
                    mCrop.offset(dx, dy);
                } else {
                    // Corners 0 and 2 own the left edge and 1 and 3 the right; 0 and 1 own the top
                    // and 2 and 3 the bottom. Each edge stays MIN_SIZE from its opposite and
                    // inside 0..1.
                    if (mCorner == 0 || mCorner == 2) {
                        mCrop.left = Math.max(0, Math.min(mCrop.right - MIN_SIZE, mCrop.left + dx));
                    } else {
                        mCrop.right = Math.min(1, Math.max(mCrop.left + MIN_SIZE, mCrop.right + dx));
                    }
                    if (mCorner < 2) {
                        mCrop.top = Math.max(0, Math.min(mCrop.bottom - MIN_SIZE, mCrop.top + dy));
                    } else {
                        mCrop.bottom = Math.min(1, Math.max(mCrop.top + MIN_SIZE, mCrop.bottom + dy));
                    }
                }
                invalidate();
                return true;
            default:
                return true;
        }
    }
}
