/*
 * Root layout of the popup window that paints its own background: a rounded rectangle in
 * mBackColor with a triangular arrow on top pointing up at the anchor. KZPopupMenuWindow passes in
 * the window rectangle and anchor point, both in screen pixels. mapAnchorX turns the anchor into
 * an x offset inside the view. Extra top padding equal to the arrow height keeps children below
 * the arrow.
 */
package org.apache.cordova.plugins.actionbar;

import com.sohu.zhan.zhanmanager.utils.DisplayUtil;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.sohu.zhan.zhanmanager.R;
import com.sohu.zhan.zhanmanager.utils.DisplayUtil;

public class KZPopupWindowLayout extends LinearLayout {
    /**
     * Pixel defaults that init replaces with dip-converted sizes at construction; the color
     * default is kept.
     */
    private static final int ARROW_HEIGHT_DEFAULT = 8;
    private static final int ARROW_WIDTH_DEFAULT = 16;
    private static final int RADIUS_DEFAULT = 8;
    private static final int BACK_COLOR_DEFAULT = Color.parseColor("#49484b");
    int mArrowHeight = ARROW_HEIGHT_DEFAULT;
    int mArrowWidth = ARROW_WIDTH_DEFAULT;
    int mRadius = RADIUS_DEFAULT;
    int mBackColor = BACK_COLOR_DEFAULT;
    Rect mWindowRect = new Rect();
    Point mAnchorPos = new Point();
    Context mContext;
    int mPaddingTop;

    public KZPopupWindowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public KZPopupWindowLayout(Context context){
        this(context, null);
    }

    public KZPopupWindowLayout(Context context,AttributeSet attrs){
        this(context, attrs, 0);
    }

    public void init(Context context){
        mContext = context;
        setBackgroundColor(getResources().getColor(R.color.transparent));
        // Sizes in dp are converted to pixels for the screen density: 6dp arrow height, 12dp arrow
        // width and a 4dp corner radius.
        mArrowHeight = DisplayUtil.dip2px(context, 6);
        mArrowWidth = DisplayUtil.dip2px(context,12);
        mRadius = DisplayUtil.dip2px(context,4);
        // Top padding becomes the bottom padding plus the arrow height, leaving room for the arrow
        // strip drawn above the rounded body.
        mPaddingTop = getPaddingBottom()+mArrowHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Reapplied on every measure, before super.onMeasure, so the measured height the popup
        // window reads includes the arrow strip.
        setPadding(getPaddingLeft(),mPaddingTop,getPaddingRight(),getPaddingBottom());
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public int getArrowHeight() {
        return mArrowHeight;
    }

    public void setArrowHeight(int mArrowHeight) {
        this.mArrowHeight = mArrowHeight;
    }

    public int getArrowWidth() {
        return mArrowWidth;
    }

    public void setArrowWidth(int mArrowWidth) {
        this.mArrowWidth = mArrowWidth;
    }

    public int getRadius() {
        return mRadius;
    }

    public void setRadius(int mRadius) {
        this.mRadius = mRadius;
    }

    public int getBackColor() {
        return mBackColor;
    }

    public void setBackColor(int mBackColor) {
        this.mBackColor = mBackColor;
    }

    /**
     * Returns copies, and the setters copy values in, so callers can reuse their Rect and Point
     * objects without affecting this view.
     */
    public Rect getWindowRect() {
        return new Rect(mWindowRect);
    }

    public void setWindowRect(Rect rect) {
        this.mWindowRect.set(rect.left, rect.top, rect.right, rect.bottom);
    }

    public Point getAnchorPos() {
        return new Point(mAnchorPos);
    }

    public void setAnchorPos(Point pos) {
        this.mAnchorPos.set(pos.x, pos.y);
    }

    /**
     * Converts the anchor's screen x into a view-local x. With window left 20 and right 420,
     * anchor x 100 gives 80, and an anchor outside 20..420 gives the center, 200.
     */
    public int mapAnchorX() {
        if (mAnchorPos.x > mWindowRect.right || mAnchorPos.x < mWindowRect.left) {
            return mWindowRect.width() / 2;
        } else {
            int x = mAnchorPos.x - mWindowRect.left;
            return x;
        }
    }

    @Override
    public void draw(Canvas c) {
        Paint p = new Paint();
        p.setColor(mBackColor);
        p.setAntiAlias(true);
        // The body starts mArrowHeight pixels down, leaving the strip above it for the arrow.
        RectF rect = new RectF(0, mArrowHeight, getWidth(), getHeight());
        c.drawRoundRect(rect, mRadius, mRadius, p);//draw layout

        PointF leftPoint = new PointF();
        PointF rightPoint = new PointF();
        PointF tipPoint = new PointF();
        int ax = mapAnchorX();
        if (ax < 0) {//arrow centered on the window
            leftPoint.set((rect.width() / 2) - mArrowWidth / 2, rect.top);
            rightPoint.set((rect.width() / 2) + mArrowWidth / 2, rect.top);
            tipPoint.set(rect.width() / 2, rect.top - mArrowHeight);
        } else {
            // The arrow's base sits on the body's top edge, mArrowWidth wide and centered on ax,
            // with its tip at y 0, the top of the view.
            leftPoint.set(ax - mArrowWidth / 2, rect.top);
            rightPoint.set(ax + mArrowWidth / 2, rect.top);
            tipPoint.set(ax, rect.top - mArrowHeight);
        }

        Path path = new Path();
        path.moveTo(leftPoint.x, leftPoint.y);
        path.lineTo(tipPoint.x, tipPoint.y);
        path.lineTo(rightPoint.x, rightPoint.y);
        path.close();
        c.drawPath(path, p);//draw arrow

        // Children are drawn after the background and arrow so they appear on top of them.
        super.draw(c);
    }
}
