package com.sohu.zhan.zhanmanager.view;

import android.app.Dialog;
import android.content.Context;

import com.sohu.zhan.zhanmanager.R;

/**
 * Confirmation dialog; the caller looks up its two buttons after show().
 */
public class ClosePushDialog extends Dialog {

    public ClosePushDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_close_push);
    }
}
