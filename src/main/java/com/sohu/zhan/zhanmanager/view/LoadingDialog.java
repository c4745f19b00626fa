/*
 * Builds a modal loading dialog. It uses the share dialog theme, inflates the loading layout as
 * its content and sizes the window to wrap that content.
 */
package com.sohu.zhan.zhanmanager.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.sohu.zhan.zhanmanager.R;

public class LoadingDialog extends Dialog {

    Context context;

    public LoadingDialog(Context context) {
        super(context, R.style.ShareDialog);
        this.context = context;
        initDialog();
    }

    /**
     * Runs the one-argument constructor first, so the layout is in place before cancelability is
     * set. Passing false stops the back key from dismissing the dialog.
     */
    public LoadingDialog(Context context, boolean cancelable) {
        this(context);
        setCancelable(cancelable);
    }

    private void initDialog() {
        View content = getLayoutInflater().inflate(R.layout.dialog_loading, null);
        setContentView(content);

        // Sizing goes after setContentView so the window wraps the inflated view rather than
        // keeping the window's default width.
        getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
    }
}
