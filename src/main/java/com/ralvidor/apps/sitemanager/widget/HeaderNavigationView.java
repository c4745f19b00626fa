/*
 * ListView that can take its header layout from XML. The two-argument constructor reads the
 * HeaderNavigationView styleable. If its first attribute has a value, it inflates that layout and
 * adds it as a list header. inflateHeader can also be called later to add more headers.
 */
package com.ralvidor.apps.sitemanager.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.ralvidor.apps.sitemanager.SitemanagerStyles;

/*
 * 带可配置头部布局的导航列表
 */
public class HeaderNavigationView extends ListView {
	LayoutInflater inflater;	
	Context context;

	public HeaderNavigationView(Context context) {
		this(context, null);
	}

	public HeaderNavigationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initAttributes(attrs);
	}

	public void initAttributes(AttributeSet attrs) {
		TypedArray typedArray = this.context.obtainStyledAttributes(attrs, SitemanagerStyles.NavigationStyleable.HeaderNavigationView);
		// Index 0 is the first attribute in the styleable array; if it is absent, no header is
		// added.
		if(typedArray.hasValue(0)) {
			inflateHeader(typedArray.getResourceId(0, 0));
		}
		// TypedArray must be recycled after reading, and nothing reads it after this line.
		typedArray.recycle();
		
	}
	
	public View inflateHeader(int resId) {
		// Inflating with a null parent means the layout's root layout_ attributes are not applied
		// to the header.
		View view = inflater.inflate(resId, null);
		this.addHeaderView(view);
		return view;
	}

}
