/*
 * Makes an ImageView square, with both sides set to the larger of its normally measured width and
 * height.
 */
package com.ralvidor.apps.sitemanager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 方形图像
 */
public class SquareImageView extends ImageView{
    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = 0;
        // Runs only when both sides measured above zero; otherwise the normal measurement stands.
        // For example, 80x120 becomes 120x120.
        if (getMeasuredHeight() > 0 && getMeasuredWidth() > 0) {
            if (getMeasuredWidth() > getMeasuredHeight()) {
                width = getMeasuredWidth();
            } else {
                width = getMeasuredHeight();
            }

            getMeasuredHeight();
            // Writing the side into the layout params makes later measure passes ask for that
            // fixed size.
            getLayoutParams().width = width;
            getLayoutParams().height = width;
            setMeasuredDimension(width, width);
        }
    }
}
