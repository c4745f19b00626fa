/*
 * Wraps one centred TextView that shows the title text, an optional badge count and an optional
 * icon above the text. Each setter only stores its value and calls refresh(), which redraws text,
 * colour and icon from the current checked state, so setTitle, setIcon, setBadge and setChecked
 * can come in any order. The setters return this for chaining.
 */
package com.sohu.zhan.zhanmanager.view.verticaltab;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * One tab of a vertical tab column: its title (and badge count), drawn in the title's selected
 * or normal colour, on the given background.
 */
public class QTabView extends TabView {
    private final TextView mTitleView;
    private TabTitle mTitle;
    private TabIcon mIcon;
    private int mBadge;
    private boolean mChecked;

    public QTabView(Context context) {
        super(context);
        mTitleView = new TextView(context);
        mTitleView.setGravity(Gravity.CENTER);
        // 12 dp of padding on every side, converted to pixels with the screen density.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        mTitleView.setPadding(pad, pad, pad, pad);
        addView(mTitleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public QTabView setTitle(TabTitle title) {
        mTitle = title;
        refresh();
        return this;
    }

    public QTabView setIcon(TabIcon icon) {
        mIcon = icon;
        refresh();
        return this;
    }

    public TabTitle getTitle() {
        return mTitle;
    }

    @Override
    public QTabView setBadge(int badge) {
        mBadge = badge;
        refresh();
        return this;
    }

    private void refresh() {
        // Before setTitle the text stays empty and its colour untouched.
        if (mTitle != null) {
            // A badge of zero or below shows the bare title; e.g. title "Posts" with badge 3 reads
            // "Posts (3)".
            mTitleView.setText(mBadge > 0 ? mTitle.content + " (" + mBadge + ")" : mTitle.content);
            mTitleView.setTextColor(mChecked ? mTitle.colorSelected : mTitle.colorNormal);
        }
        // The icon sits above the text at its intrinsic size; with no icon set, none is drawn.
        if (mIcon != null) {
            mTitleView.setCompoundDrawablesWithIntrinsicBounds(0, mChecked ? mIcon.selectedIcon : mIcon.normalIcon, 0, 0);
        }
    }

    @Override
    public void setChecked(boolean checked) {
        mChecked = checked;
        // Also sets the View's selected state, so selector drawables on this view follow checking.
        setSelected(checked);
        refresh();
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }

    /**
     * Drawable resource ids; 0 leaves that state without an icon.
     */
    public static class TabIcon {
        public final int selectedIcon;
        public final int normalIcon;

        public TabIcon(int selectedIcon, int normalIcon) {
            this.selectedIcon = selectedIcon;
            this.normalIcon = normalIcon;
        }
    }

    public static class TabTitle {
        public final String content;
        public final int colorSelected;
        public final int colorNormal;

        public TabTitle(String content) {
            // Black when selected, grey otherwise.
            this(content, Color.BLACK, Color.GRAY);
        }

        public TabTitle(String content, int colorSelected, int colorNormal) {
            this.content = content;
            this.colorSelected = colorSelected;
            this.colorNormal = colorNormal;
        }
    }
}
