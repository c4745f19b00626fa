package com.sohu.zhan.zhanmanager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * A text field of a post component that knows the index of its ComponentView in the editor.
 */
public class ZhanEditText extends EditText {

    private int mIndex;

    public ZhanEditText(Context context) {
        super(context);
    }

    public ZhanEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getmIndex() {
        return mIndex;
    }

    public void setmIndex(int mIndex) {
        this.mIndex = mIndex;
    }
}
