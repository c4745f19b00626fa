/*
 * Lays out a flow of children. onMeasure and onLayout walk the visible children in the same order
 * with the same wrapping rule, so the positions placed in onLayout agree with the height reported
 * by onMeasure. A child starts a new row when it would run past the padded width, unless it is the
 * first child in its row, so a child wider than the row sits alone on it. Each child's
 * LayoutParams spacing is added to the right of it and to its row's height.
 */
package se.fnord.android.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right, wrapping to a new row when one is full; each child's
 * LayoutParams give the space kept after it and below its row.
 */
public class PredicateLayout extends ViewGroup {

    /**
     * Spacing in pixels, fixed when the params are built.
     */
    public static class LayoutParams extends ViewGroup.LayoutParams {
        public final int horizontal_spacing;
        public final int vertical_spacing;

        public LayoutParams(int horizontal_spacing, int vertical_spacing) {
            super(WRAP_CONTENT, WRAP_CONTENT);
            this.horizontal_spacing = horizontal_spacing;
            this.vertical_spacing = vertical_spacing;
        }
    }

    public PredicateLayout(Context context) {
        super(context);
    }

    public PredicateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // AT_MOST lets a child be narrower than the row but never wider, and the UNSPECIFIED
        // height lets each child report its full height.
        int childSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
        int x = 0, y = 0, rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            child.measure(childSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            // The row wraps only when it already holds a child. Example: with a width of 100 and
            // children 60 wide with spacing 10, x becomes 70 after the first child; then
            // 70+60=130>100, so the second child wraps.
            if (x > 0 && x + child.getMeasuredWidth() > width) {
                x = 0;
                y += rowHeight;
                rowHeight = 0;
            }
            x += child.getMeasuredWidth() + lp.horizontal_spacing;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight() + lp.vertical_spacing);
        }
        // The loop adds a row's height only on a wrap, so the last row is added here, trailing
        // vertical spacing included.
        int height = y + rowHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0, y = 0, rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            if (x > 0 && x + child.getMeasuredWidth() > width) {
                x = 0;
                y += rowHeight;
                rowHeight = 0;
            }
            int left = getPaddingLeft() + x, top = getPaddingTop() + y;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + lp.horizontal_spacing;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight() + lp.vertical_spacing);
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // Children added without these params get 1 pixel of spacing each way. checkLayoutParams
        // routes any other params here, which keeps the casts to LayoutParams valid.
        return new LayoutParams(1, 1);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(1, 1);
    }
}
