/*
 * Lays children out horizontally and spreads any width they leave unused as equal gaps between
 * them.
 */
package com.ralvidor.apps.sitemanager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 拆分ViewGroup 在原本没有占满全屏的情况下，使每个子View均匀的占位
 **/

public class SplitLinearLayout extends LinearLayout
{
	
	Context context;
	
	public SplitLinearLayout(Context context)
	{
		this(context,null);
	}

	public SplitLinearLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
		initHorizontal();

	}
	public void initHorizontal()
	{
		this.setOrientation(HORIZONTAL);

	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Free width is the inner width minus the children's measured widths, clamped at zero. For
		// example, an inner width of 300 with three children of 60 leaves 120, which gives a gap
		// of 60.
		int scrw = getMeasuredWidth()-getPaddingLeft()-getPaddingRight();
		
		int childwidth = 0;
		int count = getChildCount();
		for(int i = 0;i < count;i++){
			childwidth += getChildAt(i).getMeasuredWidth();
		}
		int left = scrw-childwidth;
		left = left<=0?0:left;
		int gap = 0;
		if(getChildCount()>1)
			gap = left/(getChildCount()-1);
		for(int i = 1;i < getChildCount();i++){
			LayoutParams params = (LayoutParams) getChildAt(i).getLayoutParams();
			// The first child gets no margin. Margins are written after measuring, so this
			// layout's measured size does not include them.
			params.leftMargin =gap;
		}
	}
	
	
}
