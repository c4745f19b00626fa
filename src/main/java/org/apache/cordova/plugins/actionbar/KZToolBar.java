/*
 * A toolbar view with a fixed height of 56dp. It inflates a layout holding a left icon, a title, a
 * close label, a right icon and a right text, and sends every click to one listener. The left icon
 * calls onActionLeft, the close label calls onActionClose, and both the right icon and the right
 * text call onActionRight. The right icon and the right text share one slot, so showing one hides
 * the other. Drawable setters that take a resource id resolve it to a Drawable and then use the
 * same path as the Drawable setters.
 */
package org.apache.cordova.plugins.actionbar;

import com.sohu.zhan.zhanmanager.utils.DisplayUtil;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sohu.zhan.zhanmanager.R;
import com.sohu.zhan.zhanmanager.utils.DisplayUtil;

/**
 * Application Default ToolBar
 */
public class KZToolBar extends LinearLayout {


    /**
     * Used only by onMeasure; init passes its own literal 56 to addView, so changing this value
     * does not change the inflated child's height.
     */
    private static int TOOL_BAR_HEIGHT_DP = 56;
    View root;

    /**
     * May stay null; every click handler checks it first, so clicks before setKZToolbarListener do
     * nothing.
     */
    KZToolbarListener mKZToolbarListener;

    ImageView mLeftView;
    ImageView mRightView;
    TextView mCloseView;
    TextView mTitleView;
    TextView mRightTextView;


    public KZToolBar(Context context) {
        this(context, null);
    }

    public KZToolBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KZToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Replaces the parent's height spec with an EXACTLY spec of 56dp converted to pixels, so
        // the bar keeps that height whatever the parent allows; the width spec passes through
        // unchanged.
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(DisplayUtil.dip2px(getContext(), TOOL_BAR_HEIGHT_DP),
                        MeasureSpec.EXACTLY));
    }

    private void init() {
        // Inflated with no parent, so the layout root's own layout params are dropped; addView on
        // the next line supplies match-parent width and a 56dp height instead.
        root = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.kz_tool_bar_layout, null);
        addView(root, ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(getContext(), 56.0F));

        // The casts assume these ids exist in the inflated layout; a missing id gives null and a
        // NullPointerException when the listeners are set below.
        mLeftView = (ImageView) root.findViewById(R.id.left);
        mRightView = (ImageView) root.findViewById(R.id.right);
        // The title id comes from a different R class than the other views, so the layout must use
        // an id that matches that class's value.
        mTitleView = (TextView) root.findViewById(cn.sharesdk.onekeyshare.R.id.title);
        mRightTextView = (TextView) root.findViewById(R.id.right_text);
        mCloseView = (TextView) root.findViewById(R.id.close);

        mLeftView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mKZToolbarListener != null) {
                    mKZToolbarListener.onActionLeft(v);
                }
            }
        });
        mRightView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mKZToolbarListener != null) {
                    mKZToolbarListener.onActionRight(v);
                }
            }
        });
        // Uses the same callback as the right icon, so a listener can tell the two apart only by
        // the View it receives.
        mRightTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mKZToolbarListener != null) {
                    mKZToolbarListener.onActionRight(v);
                }
            }
        });
        mCloseView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mKZToolbarListener != null) {
                    mKZToolbarListener.onActionClose(v);
                }
            }
        });
    }

    public void setKZToolbarListener(KZToolbarListener listener) {
        mKZToolbarListener = listener;
    }

    //LEFT
    public void setShowLeftEnabled(boolean enable) {
        // A hidden view is made INVISIBLE, not GONE, so it keeps its space and the other items do
        // not move.
        mLeftView.setVisibility(enable ? VISIBLE : INVISIBLE);
    }

    public void setShowCloseEnabled(boolean enable) {
        mCloseView.setVisibility(enable ? VISIBLE : INVISIBLE);
    }

    public void setLeftDrawable(int resId) {
        setDrawableToImageView(mLeftView, resId);
    }

    public void setLeftDrawable(Drawable drawable) {
        setDrawableToImageView(mLeftView, drawable);
    }

    //RIGHT
    public void setShowRightEnabled(boolean enable) {
        // The two right views always switch together: true shows the icon and hides the text, and
        // false shows the text and hides the icon.
        mRightView.setVisibility(enable ? VISIBLE : INVISIBLE);
        mRightTextView.setVisibility(enable ? INVISIBLE : VISIBLE);
    }

    public void setRightDrawable(Drawable drawable) {
        setDrawableToImageView(mRightView, drawable);
    }

    public void setRightText(CharSequence sequence) {
        mRightTextView.setText(sequence);
        // Setting text also switches the right slot from the icon to the text.
        setShowRightEnabled(false);
    }

    public void setRightDrawable(int resId) {
        setDrawableToImageView(mRightView, resId);
    }

    // TITLE
    public void setShowTitleEnabled(boolean enable) {
        mTitleView.setVisibility(enable ? VISIBLE : INVISIBLE);
    }

    public void setTitle(String s) {
        // Null and empty strings both become "", so the title is cleared.
        mTitleView.setText(TextUtils.isEmpty(s) ? "" : s);
    }

    public void setTitleSize(float size) {
        // TextView.setTextSize(float) reads the size in scaled pixels (sp).
        mTitleView.setTextSize(size);
    }

    public void setTitleColor(ColorStateList colors) {
        mTitleView.setTextColor(colors);
    }

    public void setTitleColor(int color) {
        mTitleView.setTextColor(color);
    }

    private void setDrawableToImageView(ImageView view, int resId) {
        // A resource id of 0 is never valid on Android, so it is rejected before any lookup.
        if (resId == 0) throw new IllegalArgumentException("res id illegal");

        // Context.getDrawable(int) exists only from Lollipop on; older versions use
        // Resources.getDrawable(int).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            setDrawableToImageView(view, getContext().getDrawable(resId));
        else
            setDrawableToImageView(view, getContext().getResources().getDrawable(resId));
    }

    private void setDrawableToImageView(ImageView view, Drawable drawable) {
        if (view == null) {
            throw new IllegalArgumentException("parameter view can not be null");
        }
        Log.d("kztoobar", view == null ? "view == null" : "view != null");

        view.setImageDrawable(drawable);
    }

    /**
     * Receives the clicked View; setKZToolbarListener sets it, and it is called on the thread that
     * handles the clicks.
     */
    public interface KZToolbarListener {
        void onActionLeft(View v);

        void onActionRight(View v);

        void onActionClose(View v);
    }

}
