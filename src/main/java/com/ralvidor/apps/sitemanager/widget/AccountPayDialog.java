/*
 * Shows a list dialog with two payment choices, the wallet with its balance in the label and
 * Alipay, and reports the tap to a listener. The listener is read only when an item is tapped, so
 * it may be set before or after show. With no listener set, a tap just closes the dialog.
 */
package com.ralvidor.apps.sitemanager.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.sohu.zhan.zhanmanager.R;

/**
 * 选择支付方式：钱包余额（显示余额）或支付宝
 */
public class AccountPayDialog {

    public interface OnPayWaySelectedListener {
        void onWalletSelected();

        void onAlipaySelected();
    }

    private final Context context;
    private final String balance;
    private OnPayWaySelectedListener listener;

    public AccountPayDialog(Context context, String balance) {
        this.context = context;
        this.balance = balance;
    }

    public void setOnPayWaySelectedListener(OnPayWaySelectedListener listener) {
        this.listener = listener;
    }

    public void show() {
        String[] ways = {context.getString(R.string.recharge_wallet_balance, balance),
                context.getString(R.string.recharge_use_alipay)};
        new AlertDialog.Builder(context).setTitle(R.string.recharge_pay_way)
                .setItems(ways, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener == null) {
                            return;
                        }
                        // Index 0 is the wallet row and any other index is the Alipay row,
                        // following the order of the ways array.
                        if (which == 0) {
                            listener.onWalletSelected();
                        } else {
                            listener.onAlipaySelected();
                        }
                    }
                }).show();
    }
}
