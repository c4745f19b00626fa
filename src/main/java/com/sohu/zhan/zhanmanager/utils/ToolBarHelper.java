/*
 * Wraps a layout in a vertical LinearLayout with a shared toolbar on top. The constructor builds
 * the container, then inflates the toolbar into it first and the caller's layout second, so the
 * toolbar stays above the content. getContainerView hands out the assembled tree, and getToolBar
 * gives access to the nested ToolBar, which looks up the toolbar's child views once and exposes
 * setters for images, titles, click handlers and visibility.
 */
package com.sohu.zhan.zhanmanager.utils;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sohu.zhan.zhanmanager.R;

public class ToolBarHelper {
    private Context mContext;
    private LinearLayout mContainer;
    private LayoutInflater mInflater;
    private ToolBar mToolbar;
    private View userView;
    private View toolBarView;

    /**
     * initContainer must run before the inflations that attach to mContainer, and createToolbar
     * must run before addUserView to keep the toolbar first.
     */
    public ToolBarHelper(Context context,int layoutId){
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        initContainer();
        createToolbar();
        addUserView(layoutId);
    }

    private void addUserView(int layoutId) {
        // Passing the container as parent with attachToRoot false resolves the layout's own
        // LayoutParams for a LinearLayout before the explicit addView.
        userView = mInflater.inflate(layoutId,mContainer,false);
        mContainer.addView(userView);
    }

    private void createToolbar() {
        toolBarView = mInflater.inflate(R.layout.toolbar,mContainer,false);
        mContainer.addView(toolBarView);
        mToolbar = new ToolBar(toolBarView);
        // The default left action finishes the host when the context is an Activity, acting as
        // back; with any other context it does nothing. setLeftClickListener replaces it.
        mToolbar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mContext instanceof Activity){
                    ((Activity) mContext).finish();
                }
            }
        });
    }

    private void initContainer(){
        mContainer = new LinearLayout(mContext);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mContainer.setLayoutParams(params);
        mContainer.setOrientation(LinearLayout.VERTICAL);
    }

    public LinearLayout getContainerView(){
        return mContainer;
    }

    public ToolBar getToolBar(){
        return mToolbar;
    }

    /**
     * Caches the toolbar's child views found by id, so the toolbar layout must contain every id
     * looked up here.
     */
    public static class ToolBar{
        private View toolbar;
        private ImageView ivLeft;
        private ImageView ivRight;
        private View divider;
        private TextView tvTitle;
        private FrameLayout flLeft;
        private FrameLayout flRight;

        public ToolBar(View toolbar) {
            this.toolbar = toolbar;
            ivLeft = (ImageView) toolbar.findViewById(R.id.iv_left);
            ivRight = (ImageView) toolbar.findViewById(R.id.iv_right);
            divider = toolbar.findViewById(R.id.divider);
            tvTitle = (TextView) toolbar.findViewById(R.id.tv_title);
            flLeft = (FrameLayout) toolbar.findViewById(R.id.fl_left);
            flRight = (FrameLayout) toolbar.findViewById(R.id.fl_right);
        }

        public void setLeftImage(int drawableId){
            ivLeft.setImageResource(drawableId);
        }

        public void setRightImage(int drawableId){
            ivRight.setImageResource(drawableId);
        }

        /**
         * Listeners attach to the FrameLayout wrappers, so the whole wrapper area is clickable;
         * hideLeft and hideRight hide those same wrappers.
         */
        public void setLeftClickListener(View.OnClickListener l){
            flLeft.setOnClickListener(l);
        }

        public void setRightClickListener(View.OnClickListener l){
            flRight.setOnClickListener(l);
        }

        public void hideLeft(){
            flLeft.setVisibility(View.GONE);
        }

        public void hideRight(){
            flRight.setVisibility(View.GONE);
        }

        public void hideDivider(){
            divider.setVisibility(View.GONE);
        }

        public void hide(){
            toolbar.setVisibility(View.GONE);
        }

        public void setTitle(String title){
            tvTitle.setText(title);
        }

        public void setTitle(int id){
            tvTitle.setText(id);
        }

        public View getRoot(){
            return toolbar;
        }
    }
}
