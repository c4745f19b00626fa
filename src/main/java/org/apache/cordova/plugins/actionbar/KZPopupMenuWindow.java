/*
 * Popup window that shows a content view below an anchor view, framed by a KZPopupWindowLayout
 * that draws a rounded background with an arrow. Instances come from Builder, which checks that a
 * context and a non-negative width were set and fills in a transparent background and zero
 * margins. showBelow computes the anchor point and the window rectangle in screen pixels and
 * copies both into the root layout so its arrow can point at the anchor. It then shows the window
 * at the rectangle's top-left corner.
 */
package org.apache.cordova.plugins.actionbar;

import com.sohu.zhan.zhanmanager.utils.DisplayUtil;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.sohu.zhan.zhanmanager.R;
import com.sohu.zhan.zhanmanager.utils.DisplayUtil;

public class KZPopupMenuWindow extends PopupWindow {
    public static int LEFT_OF = 0;
    public static int RIGHT_OF = 1;
    public static int BELOW_OF = 2;
    public static int ABOVE_OF = 3;
    private final View mContentView;
    private final Drawable mBackGround;
    private final KZPopupWindowLayout mRootView;
    private final Context mContext;
    /**
     * Margins in the order left, top, right, bottom, as read by computeWindowPos. The top value is
     * the gap between the anchor's bottom edge and the window's top.
     */
    private final int[] mMargins;
    /**
     * These are reused between shows and copied into the root layout by value, so the layout never
     * holds these objects.
     */
    private final Point mAnchorPos = new Point();
    private final Rect mWindowRect = new Rect();
    private final LayoutInflater mInflater;
    /**
     * Screen width in pixels, read once at construction and used as the right edge for horizontal
     * clamping.
     */
    private int mScreenWidth;

    public KZPopupMenuWindow(Context context, int width, int height, View contentView, Drawable background, int[] margins) {
        super();
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mScreenWidth = DisplayUtil.getScreenWidth(context);
        mMargins = margins;
        setWidth(width);
        setHeight(height);
        mContentView = contentView;
        mBackGround = background;
        mRootView = new KZPopupWindowLayout(context);
        init();
    }

    private void init() {
        setTouchable(true);
        // The window is not focusable but is outside-touchable with a background set, so a touch
        // outside dismisses it without taking focus from the activity.
        setFocusable(false);
        setOutsideTouchable(true);
        setBackgroundDrawable(mBackGround);
        // A Builder without a contentView leaves the root layout empty.
        if (mContentView != null) {
            mRootView.addView(mContentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        setContentView(mRootView);
    }

    public void showBelow(View anchor) {
        computeWindowPos(anchor, BELOW_OF);
        mRootView.setWindowRect(mWindowRect);
        mRootView.setAnchorPos(mAnchorPos);
        // Gravity.NO_GRAVITY makes left and top absolute screen coordinates, matching the
        // getLocationOnScreen values used for the anchor.
        showAtLocation(anchor, Gravity.NO_GRAVITY, mWindowRect.left, mWindowRect.top);
    }

    private void computeAnchorPos(View anchor) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // The anchor point is the horizontal center of the anchor's bottom edge. For example, a
        // view 100 pixels wide and 50 high at screen position (40, 200) gives (90, 250).
        mAnchorPos.set(location[0] + anchor.getWidth() / 2, location[1] + anchor.getHeight());
    }

    private void computeWindowPos(View anchor, int position) {
        computeAnchorPos(anchor);
        if (position == BELOW_OF) {
            int windowLeft, windowTop, windowRight, windowBottom;
            // The root layout is measured with unconstrained specs so its natural height,
            // including the arrow padding, is known before showing. The width comes from the popup
            // itself instead.
            mRootView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int windowWidth = getWidth();
            int windowHeight = mRootView.getMeasuredHeight();
            int leftMargin = mMargins[0], topMargin = mMargins[1], rightMargin = mMargins[2], bottomMargin = mMargins[3];
            windowTop = topMargin + mAnchorPos.y;
            windowBottom = windowTop + windowHeight;
            // If the window plus side margins fits on screen, it is centered under the anchor and
            // then shifted inward, keeping its width. With screen 1080, margins {20, 10, 20, 0},
            // width 400 and anchor x 100, centering gives left -100 and right 300; left is clamped
            // to 20 and right moves to 420. With anchor x 1000, right 1200 exceeds 1060, so both
            // edges shift left by 140, to 660 and 1060.
            if (mMargins[0] + windowWidth + mMargins[2] < mScreenWidth) {
                windowLeft = mAnchorPos.x - windowWidth / 2;
                windowRight = mAnchorPos.x + windowWidth / 2;
                if (windowLeft < mMargins[0]) {
                    windowRight += mMargins[0] - windowLeft;
                    windowLeft = mMargins[0];
                }
                if (windowRight > mScreenWidth - mMargins[2]) {
                    windowLeft -= mMargins[2] - (mScreenWidth - windowRight);
                    windowRight = mScreenWidth - mMargins[2];
                }
            } else {
                // When the window is too wide to fit, it spans the screen between the side margins
                // and its width shrinks to match, for example 1080 - 20 - 20 = 1040.
                windowLeft = mMargins[0];
                windowRight = mScreenWidth - mMargins[2];
                setWidth(windowRight - windowLeft);
            }
            mWindowRect.set(windowLeft, windowTop, windowRight, windowBottom);
        }
    }

    public static class Builder {
        private Context context;
        /**
         * Both default to WRAP_CONTENT, which is negative. build therefore rejects the width
         * unless width() was called with zero or more.
         */
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        private Drawable backGround;
        private View contentView;
        private int[] margins;

        public Builder with(Context c) {
            context = c;
            return this;
        }

        public Builder width(int w) {
            if (w < 0) {
                throw new IllegalArgumentException("width must be a positive int value");
            }
            width = w;
            return this;
        }

        public Builder height(int h) {
            height = h;
            return this;
        }

        /**
         * Resolves the resource with Context.getDrawable on Lollipop and later, and with the older
         * Resources.getDrawable below it. with() must already have supplied the context.
         */
        public Builder backGround(int backGroundResId) {
            if (context == null) {
                throw new IllegalStateException("you must call with() method before backGround()");
            }
            int currApi = Build.VERSION.SDK_INT;
            if (currApi >= Build.VERSION_CODES.LOLLIPOP) {
                return backGround(context.getDrawable(backGroundResId));
            } else {
                //noinspection deprecation
                return backGround(context.getResources().getDrawable(backGroundResId));
            }
        }

        public Builder backGround(Drawable d) {
            backGround = d;
            return this;
        }

        /**
         * Inflates with no parent, so the root's XML layout params are dropped; init gives the
         * view MATCH_PARENT params inside the root layout.
         */
        public Builder contentView(int resId) {
            if (resId == 0) {
                throw new IllegalArgumentException("ivalidate resId");
            }
            if (context == null) {
                throw new IllegalArgumentException("you must call with() method before contentView(int resId)");
            }
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            return contentView(inflater.inflate(resId, null));
        }

        public Builder contentView(View v) {
            if (v == null) {
                throw new IllegalArgumentException("parameter content view can not be null");
            }
            contentView = v;
            return this;
        }

        /**
         * Expects four values in the order left, top, right, bottom. A null array throws
         * NullPointerException on the length check.
         */
        public Builder margins(int[] m) {
            if (m.length != 4) {
                throw new IllegalArgumentException("margins is a 4-length int array");
            }
            margins = m;
            return this;
        }

        public KZPopupMenuWindow build() {
            if (context == null) {
                throw new IllegalArgumentException("you must call with() method before build()");
            }
            if (width < 0) {
                throw new IllegalArgumentException("you must call width() method before build()");
            }
            // Without an explicit background a transparent drawable is used, so only the root
            // layout's painted shape and arrow are visible.
            if (backGround == null) {
                backGround = DisplayUtil.getDrawable(context, R.color.transparent);
            }
            if (margins == null) {
                margins = new int[]{0, 0, 0, 0};
            }
            return new KZPopupMenuWindow(context, width, height, contentView, backGround, margins);
        }

    }
}
