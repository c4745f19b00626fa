/*
 * A LinearLayout drawn as a rounded bubble with a triangular pointer under its bottom edge. init
 * reads the arrow size and corner radius from dimension resources and reserves the arrow height as
 * extra bottom padding. onMeasure reapplies that padding before each measure so children stay
 * above the arrow. Callers supply a window rectangle and an anchor point in the same coordinate
 * space; getAnchorX turns them into the arrow's x offset inside this view. draw paints the bubble
 * and the arrow in one colour, then draws the children.
 */
package com.ralvidor.apps.sitemanager.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.ralvidor.apps.sitemanager.utils.LogUtil;
import com.sohu.zhan.zhanmanager.R;

public class ToastWindowLayout extends LinearLayout {
    /**
     * These fallback sizes are replaced in init by the dimension resources.
     */
    private static final int DEFAULT_ARROW_WIDTH = 16;
    private static final int DEFAULT_ARROW_HEIGHT = 8;
    private static final int DEFAULT_RADIUS = 8;

    int arrowHeight = DEFAULT_ARROW_HEIGHT;
    int arrowWidth = DEFAULT_ARROW_WIDTH;
    int radius = DEFAULT_RADIUS;
    int bottomPadding;
    Context context;

    Rect windowRect = new Rect();
    Point anchorPos = new Point();

    public ToastWindowLayout(Context context) {
        super(context);
        init(context);
    }

    public ToastWindowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ToastWindowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void init(Context context) {
        this.context = context;
        // A transparent view background leaves only the shape painted in draw visible.
        setBackgroundColor(this.getResources().getColor(R.color.transparent));
        arrowHeight = (int) this.getResources().getDimension(R.dimen.fragment_text_edit_pop_window_arrow_height);
        arrowWidth = (int) this.getResources().getDimension(R.dimen.fragment_text_edit_pop_window_arrow_width);
        radius = (int) this.getResources().getDimension(R.dimen.fragment_text_edit_pop_window_radius);
        // Computed once, from the padding present at init time; for example, a bottom padding of
        // 12 and an arrow height of 8 give 20.
        bottomPadding = getPaddingBottom() + arrowHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The padding is set before measuring, so the reserved arrow strip is counted in the
        // measured height.
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), bottomPadding);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setWindowRect(Rect windowRect) {
        this.windowRect.set(windowRect.left, windowRect.top, windowRect.right, windowRect.bottom);
    }

    public void setAnchorPos(Point anchorPos) {
        this.anchorPos.set(anchorPos.x, anchorPos.y);
    }

    /**
     * Example: a window spanning x 100 to 500 with the anchor at x 220 gives 120; with the anchor
     * at x 600, the result is the centre offset, 400 / 2 = 200.
     */
    public int getAnchorX() {
        if (anchorPos.x <= windowRect.right && anchorPos.x >= windowRect.left) {
            return anchorPos.x - windowRect.left;
        } else {
            return windowRect.width() / 2;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        Paint backPaint = new Paint();
        backPaint.setColor(this.context.getResources().getColor(R.color.activity_text_edit_pop_window_back));
        backPaint.setAntiAlias(true);

        // The body stops arrowHeight above the bottom, leaving that strip for the pointer.
        RectF bodyRect = new RectF(0, 0, this.getWidth(), this.getHeight() - arrowHeight);
        canvas.drawRoundRect(bodyRect, radius, radius, backPaint);

        PointF leftPoint = new PointF();
        PointF rightPoint = new PointF();
        PointF tipPoint = new PointF();
        int anchorX = getAnchorX();

        LogUtil.d("==============anchorX:" + anchorX + "==============");
        if (anchorX < 0) {
            leftPoint.set(bodyRect.width() / 2 - arrowWidth / 2, bodyRect.bottom);
            rightPoint.set(bodyRect.width() / 2 + arrowWidth / 2, bodyRect.bottom);
            tipPoint.set(bodyRect.width() / 2, bodyRect.bottom + arrowHeight);
        } else {
            // The arrow's base is arrowWidth wide, centred on anchorX, and its tip sits
            // arrowHeight below the body; for example, anchorX 120 and width 16 give a base from
            // 112 to 128 using integer halves.
            leftPoint.set(anchorX  - arrowWidth / 2, bodyRect.bottom);
            rightPoint.set(anchorX + arrowWidth / 2, bodyRect.bottom);
            tipPoint.set(anchorX, bodyRect.bottom + arrowHeight);
        }

        Path arrowPath = new Path();
        arrowPath.moveTo(leftPoint.x, leftPoint.y);
        arrowPath.lineTo(tipPoint.x, tipPoint.y);
        arrowPath.lineTo(rightPoint.x, rightPoint.y);
        arrowPath.close();
        canvas.drawPath(arrowPath, backPaint);

        // super.draw runs last so the children paint on top of the bubble.
        super.draw(canvas);
    }
}
