package com.sohu.zhan.zhanmanager.view;

import android.app.Dialog;
import android.content.Context;

import com.sohu.zhan.zhanmanager.R;

/**
 * Confirmation dialog; the caller looks up its two buttons after show().
 */
public class HcDialog extends Dialog {

    public HcDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_clear_cache);
    }
}
