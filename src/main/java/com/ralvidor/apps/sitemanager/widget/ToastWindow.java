/*
 * Shows a popup positioned above an anchor view, usually a toolbar menu item, and places it within
 * the screen. The constructor reads toolbar dimensions to set the gap between window and anchor,
 * and it inflates the content layout. showAsPushUp measures the content, and computeWindowPos
 * fills the shared mWindowRect and mAnchorPos. Both objects are then handed to the content layout
 * before the window opens. The window is kept from going above the top edge, and it is pushed in
 * from the side edges when it is narrower than the screen.
 */
package com.ralvidor.apps.sitemanager.widget;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;

import com.ralvidor.apps.sitemanager.R;
import com.sohu.zhan.zhanmanager.utils.DisplayUtil;
import com.ralvidor.apps.sitemanager.utils.LogUtil;

//注意：调用show window方法前，请保证上面有内容展示(EditText上面是ToolBar)
public class ToastWindow extends PopupWindow {
    static final int OFFSET_WINDOW_ANCHOR = 10; //窗口与anchor的间距
    ToastWindowLayout mContentView;
    Context mContext;
    LayoutInflater mInflater;
    WindowManager mWindowManager;
    /**
     * These two objects are overwritten on each showAsPushUp call, and the same instances are
     * passed to the content layout, so it sees the latest values.
     */
    final Rect mWindowRect = new Rect(); //窗口在屏幕上的区域
    final Point mAnchorPos = new Point();
    NoCycleListView mContentList;
    int popupGravity = 0;
    /**
     * The constructor always replaces this default of 10 with a value derived from the toolbar
     * dimensions.
     */
    int mWindow2AnchorOffset = OFFSET_WINDOW_ANCHOR;
    int mScreenWidth, mScreenHeight;

    public ToastWindow(Context context, int width, int height, int contentRes) {
        super(context);

        mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);

        setAnimationStyle(R.style.ToastWindowAnim);
        setTouchable(true);
        // The popup is not focusable, so key input stays with the window beneath it while touches
        // on the popup still reach its content.
        setFocusable(false);
        setOutsideTouchable(true);
        // The screen size is read once here and is used only to keep the window inside the screen
        // horizontally.
        mScreenWidth = DisplayUtil.getScreenWidth(context);
        mScreenHeight = DisplayUtil.getScreenHeight(context);

        int opBarHeight = (int) mContext.getResources().getDimension(R.dimen.activity_text_edit_op_bar_height);
        int itemHeight = (int) mContext.getResources().getDimension(R.dimen.fragment_text_edit_op_bar_icon_size);
        int arrowHeight = (int) mContext.getResources()
                .getDimension(R.dimen.fragment_text_edit_pop_window_arrow_height);
        // The resulting gap can be negative. For example, a bar of 56 px, an icon of 24 px and an
        // arrow of 8 px give (56-24)/2-8 = 8 px.
        mWindow2AnchorOffset = (opBarHeight - itemHeight) / 2 - arrowHeight; //Anchor是ToolBar的MenuItem

        // This inflates the content and stores it in mContentView before the setContentView call
        // below uses it.
        setContentRes(contentRes);
        // A transparent color gives PopupWindow a background without changing how the content
        // looks.
        setBackgroundDrawable(mContext.getResources().getDrawable(R.color.transparent));
        setContentView(mContentView);
        setWidth(width);
        setHeight(height);
    }

    public ToastWindow(Context context, int contentRes) {
        this(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, contentRes);
    }

    public void setContentRes(int res){
        // No parent is given, so the layout params declared on the inflated root are not applied.
        mContentView = (ToastWindowLayout) mInflater.inflate(res, null);
        // This is null when the layout has no view with this id, so setAdapter checks for null
        // before using it.
        mContentList = (NoCycleListView) mContentView.findViewById(R.id.hl_content_list);
        setContentView(mContentView);
        // This applies the new content if the window is already showing.
        update();
    }

    public void setAdapter(BaseAdapter adapter){
        if (mContentList != null){
            mContentList.setAdapter(adapter);
        }
    }

    public void showAsPushUp(View v){
        // measure(0, 0) passes UNSPECIFIED specs, so the measured size is the content's natural
        // size, not a size limited by the screen.
        mContentView.measure(0, 0);
        computeWindowPos(v);
        mContentView.setWindowRect(mWindowRect);
        mContentView.setAnchorPos(mAnchorPos);
        // Gravity 0 means no gravity, so the rect's left and top are used as the window's screen
        // position.
        showAtLocation(v, popupGravity, mWindowRect.left, mWindowRect.top);
        LogUtil.d("==============mAnchorPosX:" + mAnchorPos.x + "mAnchorPoxY" + mAnchorPos.y + "==============");
        LogUtil.d("==============mAnchorPosX:" + mAnchorPos.x + "mAnchorPoxY" + mAnchorPos.y + "==============");
        LogUtil.d("==============rectL:" + mWindowRect.left+ "rectT:" + mWindowRect.top + "rectB:" + mWindowRect.bottom + "rectR:" + mWindowRect.right + "==============");

    }

    private void computeAnchorPos(View anchor) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // For example, an anchor at x=300 that is 80 px wide gives the point (340, anchor top).
        mAnchorPos.set(location[0] + anchor.getWidth() / 2, location[1]); //anchor上边的水平中点
    }

    private void computeWindowPos(View anchor) {
        computeAnchorPos(anchor);
        mContentView.measure(0, 0);
        int popWidth = mContentView.getMeasuredWidth();
        int popHeight = mContentView.getMeasuredHeight();
        int left, right, top, bottom;

        // For example, anchor top 50, offset 10 and height 200 give 50-10-200 < 0, so the window
        // is pinned at top 0 and may overlap the anchor.
        if (mAnchorPos.y - mWindow2AnchorOffset - popHeight < 0){
            top = 0; //上边对齐，防止看不到
        } else {
            top = mAnchorPos.y - popHeight - mWindow2AnchorOffset;
        }

        bottom = top + popHeight;

        // For example, on a 1080 px screen a 400 px window at anchor x=100 starts at left -100 and
        // right 300, then shifts to 0..400.
        if (popWidth < mScreenWidth) {
            left = mAnchorPos.x - popWidth / 2;
            right = mAnchorPos.x + popWidth / 2;
            if (left < 0){ //超出左边界时整体右移
                right += Math.abs(left);
                left = 0;
            }
            // For example, a 400 px window at anchor x=1000 spans 800..1200 and shifts left to
            // 680..1080.
            if (right > mScreenWidth){
                left -= right - mScreenWidth;
                right = mScreenWidth;
            }
        } else {
            // A window at least as wide as the screen is set to the full screen width.
            left = 0;
            right = mScreenWidth;
        }
        mWindowRect.set(left, top, right, bottom);
    }


    public interface OnItemClickListener{
        void onItemClick(Object item, int position, View view);
    }

}
