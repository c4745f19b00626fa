/*
 * Thin Dialog subclass: each constructor hands its arguments to the matching Dialog constructor
 * and keeps the context in a package-visible field, with no layout or behaviour added.
 */
package com.sohu.zhan.zhanmanager.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public class ShareDialog extends Dialog {

    Context context;

    public ShareDialog(Context context) {
        super(context);
        this.context = context;
    }

    public ShareDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    protected ShareDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }
}
