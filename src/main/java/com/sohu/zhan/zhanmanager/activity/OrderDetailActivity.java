/*
 * Shows one order's details and lets the merchant move it to its next status or close it. The
 * order comes from the launching intent, or from saved state after a restart, and fills the text
 * views. The bottom button and the action-bar close icon both end in modifyStatus, which sends the
 * order's current status to the server. On success it posts an OrderListFragmentEvent carrying
 * both the changed order and the status it had on opening, then finishes. Before that call,
 * mOrder's status already holds the target value, while mOldStatus keeps the starting one.
 */
package com.sohu.zhan.zhanmanager.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.mustafaferhan.debuglog.DebugLog;
import com.sohu.zhan.zhanmanager.R;
import com.sohu.zhan.zhanmanager.event.OrderListFragmentEvent;
import com.sohu.zhan.zhanmanager.model.OrderBean;
import com.sohu.zhan.zhanmanager.network.OrderNetworkUtils;
import com.sohu.zhan.zhanmanager.utils.SuperToastUtils;
import com.sohu.zhan.zhanmanager.utils.TypefaceSpan;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.math.RoundingMode;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailActivity extends ActionBarActivity {

    public static final String ORDER_INFO = "order_info";
    private static final String OLD_STATUS = "old_status";

    /**
     * Order being shown; after onCreate its status field holds the status to request, not the one
     * it was opened with.
     */
    private OrderBean mOrder;
    /**
     * Status the order had when the screen opened, used to pick labels and buttons and reported in
     * the event so the list can tell what changed.
     */
    private int mOldStatus;

    private TextView mOrderNo;
    private TextView mOrderTime;
    private TextView mOrderTitle;
    private TextView mOrderPrice;
    private TextView mOrderNum;
    private TextView mOrderTotal;
    private TextView mOrderCost;
    private TextView mOrderContact;
    private TextView mOrderPhone;
    private TextView mOrderContactInfo;
    private TextView mOrderAddressInfo;
    private TextView mOrderAddress;
    private TextView mOrderNoteInfo;
    private TextView mOrderNote;
    private TextView mOrderStatus;
    private LinearLayout mLinear;
    private Button mOrderOk;

    /**
     * Status labels indexed by status code, so codes must stay within 0..4.
     */
    private String[] mStatus;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        // On a restart the order is read back from the bundle written in onSaveInstanceState, and
        // its status is set back to the original one saved beside it.
        if (savedInstanceState == null) {
            mOrder = getIntent().getParcelableExtra(ORDER_INFO);
        } else {
            mOrder = savedInstanceState.getParcelable(ORDER_INFO);
            mOrder.setOrder_status(savedInstanceState.getInt(OLD_STATUS));
        }

        // Read before the switch at the end of onCreate changes mOrder's status, so it keeps the
        // original value.
        mOldStatus = mOrder.getOrder_status();

        mStatus = new String[]{"待付款", "待发货", "已发货", "交易成功", "交易失败"};

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT);

        //action bar adjust
        View customNav = getLayoutInflater().inflate(R.layout.actionbar_custom3, null);
        assert customNav != null;
        ImageView orderClose = (ImageView) customNav.findViewById(R.id.actionbar_order_close);

        // The close icon appears only for orders still in progress (0, 1, 2); finished or failed
        // orders cannot be closed.
        switch (mOldStatus) {
            case 0: // 待付款
            case 1: // 待发货
            case 2: // 已发货

                orderClose.setVisibility(View.VISIBLE);
                break;
            default: // 交易成功, 交易失败
                orderClose.setVisibility(View.GONE);
                break;
        }

        orderClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(OrderDetailActivity.this);
                SpannableString msg = new SpannableString("订单关闭后不可恢复，是否继续？");
                msg.setSpan(new TypefaceSpan(OrderDetailActivity.this, "FZZhongDengXian.ttf"),
                        0, msg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                SpannableString ok = new SpannableString("确认");
                ok.setSpan(new TypefaceSpan(OrderDetailActivity.this, "FZZhongDengXian.ttf"),
                        0, ok.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                SpannableString cancel = new SpannableString("取消");
                cancel.setSpan(new TypefaceSpan(OrderDetailActivity.this, "FZZhongDengXian.ttf"),
                        0, cancel.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                dialog.setMessage(msg);

                dialog.setPositiveButton(ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Overrides the next-status value set at the end of onCreate, so the
                        // request closes the order instead of advancing it.
                        mOrder.setOrder_status(4);
                        modifyStatus();
                    }
                });

                dialog.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {}
                });

                dialog.create().show();

            }
        });


        actionBar.setCustomView(customNav, lp);
        actionBar.setDisplayShowCustomEnabled(true);

        mOrderNo = (TextView) findViewById(R.id.order_no);
        mOrderTime = (TextView) findViewById(R.id.order_time);
        mOrderTitle = (TextView) findViewById(R.id.order_title);
        mOrderPrice = (TextView) findViewById(R.id.order_price);
        mOrderNum = (TextView) findViewById(R.id.order_num);
        mOrderTotal = (TextView) findViewById(R.id.order_total);
        mOrderCost = (TextView) findViewById(R.id.order_cost);
        mOrderContact = (TextView) findViewById(R.id.order_contact);
        mOrderPhone = (TextView) findViewById(R.id.order_phone);
        mOrderContactInfo = (TextView) findViewById(R.id.order_contact_info);
        mOrderAddressInfo = (TextView) findViewById(R.id.order_address_info);
        mOrderAddress = (TextView) findViewById(R.id.order_address);
        mOrderNoteInfo = (TextView) findViewById(R.id.order_note_info);
        mOrderNote = (TextView) findViewById(R.id.order_note);
        mOrderStatus = (TextView) findViewById(R.id.order_status);
        mLinear = (LinearLayout) findViewById(R.id.linear);
        mOrderOk = (Button) findViewById(R.id.order_ok);

        mOrderNo.setTypeface(TypefaceSpan.getTypeface(this, "FZZhongDengXian.ttf"));
        mOrderTime.setTypeface(TypefaceSpan.getTypeface(this, "FZZhongDengXian.ttf"));
        mOrderTitle.setTypeface(TypefaceSpan.getTypeface(this, "FZZhongDengXian.ttf"));
        mOrderPrice.setTypeface(TypefaceSpan.getTypeface(this, "FZZhongDengXian.ttf"));
        mOrderNum.setTypeface(TypefaceSpan.getTypeface(this, "FZZhongDengXian.ttf"));
        mOrderTotal.setTypeface(TypefaceSpan.getTypeface(this, "FZZhongDengXian.ttf"));
        mOrderCost.setTypeface(TypefaceSpan.getTypeface(this, "FZZhongDengXian.ttf"));
        mOrderContact.setTypeface(TypefaceSpan.getTypeface(this, "FZZhongDengXian.ttf"));
        mOrderContactInfo.setTypeface(TypefaceSpan.getTypeface(this, "FZZhongDengXian.ttf"));
        mOrderPhone.setTypeface(TypefaceSpan.getTypeface(this, "FZZhongDengXian.ttf"));
        mOrderAddressInfo.setTypeface(TypefaceSpan.getTypeface(this, "FZZhongDengXian.ttf"));
        mOrderAddress.setTypeface(TypefaceSpan.getTypeface(this, "FZZhongDengXian.ttf"));
        mOrderNoteInfo.setTypeface(TypefaceSpan.getTypeface(this, "FZZhongDengXian.ttf"));
        mOrderNote.setTypeface(TypefaceSpan.getTypeface(this, "FZZhongDengXian.ttf"));
        mOrderStatus.setTypeface(TypefaceSpan.getTypeface(this, "FZZhongDengXian.ttf"));
        mOrderOk.setTypeface(TypefaceSpan.getTypeface(this, "FZZhongDengXian.ttf"));

        // Indexes mStatus by the original status; a code outside 0..4 throws here.
        mOrderStatus.setText(String.format(getString(R.string.order_status), mStatus[mOldStatus]));
        mOrderNo.setText(String.format(getString(R.string.order_no), mOrder.getOrder_id()));
        // Reformats the server time, e.g. "yyyy-MM-dd HH:mm:ss" becomes "yyyy.MM.dd    HH:mm": the
        // space widens to four spaces, dashes become dots, and the seconds are cut at the last
        // colon. The text must contain a colon, or substring gets -1 and throws.
        String time = mOrder.getOrder_time().replace(" ", "    ").replace('-', '.');
        time = time.substring(0, time.lastIndexOf(':'));
        mOrderTime.setText(String.format(getString(R.string.order_time), time));
        mOrderTitle.setText(mOrder.getGoods_summary());
        mOrderPrice.setText(String.format(getString(R.string.order_price_cost), mOrder.getGoods_price()));
        mOrderNum.setText(String.format(getString(R.string.order_num), mOrder.getGoods_count()));

        // Line total is unit price times count, rounded half-up to two decimals, e.g. 12.5 × 3
        // gives 37.50.
        BigDecimal cost = mOrder.getGoods_price().multiply(BigDecimal.valueOf(mOrder.getGoods_count()))
                .setScale(2, RoundingMode.HALF_UP);
        mOrderCost.setText(String.format(getString(R.string.order_price_cost), cost));

        mOrderContact.setText(String.format(getString(R.string.order_contact), mOrder.getConsignee()));
        mOrderPhone.setText(mOrder.getTelephone());
        // Tapping the number opens the dialer through mOnClickListener.
        mOrderPhone.setOnClickListener(mOnClickListener);
        mOrderAddress.setText(mOrder.getAddress());
        mOrderNote.setText(mOrder.getMessage());
        mOrderOk.setOnClickListener(mOnClickListener);

        // Moves mOrder one step ahead (0→1, 1→2, 2→3) and labels the button to match, so a later
        // modifyStatus sends the next status. Orders in states 3 or 4 have no next step, so the
        // action row is hidden.
        switch (mOldStatus) {
            case 0: // 待付款
                mOrder.setOrder_status(1);
                mOrderOk.setText("确认收款");
                break;
            case 1: // 待发货
                mOrder.setOrder_status(2);
                mOrderOk.setText("确认发货");
                break;
            case 2: // 已发货
                mOrder.setOrder_status(3);
                mOrderOk.setText("交易完成");
                break;
            case 3: // 交易成功
            case 4: // 交易失败
                mLinear.setVisibility(View.GONE);
                break;
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves mOrder and the status it was opened with; onCreate puts that status back, so a
        // recreated screen shows the same button.
        outState.putParcelable(ORDER_INFO, mOrder);
        outState.putInt(OLD_STATUS, mOldStatus);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 按键监听器
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Shared by the confirm button and the phone field; other view ids are ignored.
            switch (view.getId()) {
                case R.id.order_ok:
                    mOrder.setOrder_status(mOldStatus + 1);
                    modifyStatus();
                    break;
                case R.id.order_phone:
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    // Builds a tel: URI from the shown text, so the dialer opens with that number
                    // filled in and the call is not placed automatically.
                    intent.setData(Uri.parse(String.format("tel:%s", mOrderPhone.getText().toString())));
                    startActivity(intent);
                    break;
            }
        }
    };

    /**
     * 发请求，更新订单状态
     */
    private void modifyStatus() {
        // Sends the store id, order id and whatever status mOrder holds now: the next step from
        // onCreate, or 4 from the close dialog.
        OrderNetworkUtils.modifyOrderStatus(mOrder.getStore_id(), mOrder.getOrder_id(),
                mOrder.getOrder_status(), new JsonHttpResponseHandler()  {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        DebugLog.i(response.toString());
                        try {
                            // A code of 0 means the server accepted the change; any other code
                            // shows the server's "msg" text and keeps the screen open.
                            if(response.getInt("code") == 0) {
                                // The event carries the changed order and the original status, so
                                // the order list can update its copy, then the screen closes.
                                EventBus.getDefault().post(new OrderListFragmentEvent(mOrder, mOldStatus));
                                finish();
                                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                            } else  {
                                SuperToastUtils.showToast(OrderDetailActivity.this, response.getString("msg"));
                            }
                        } catch (JSONException e) {
                            // A reply without the expected "code" field lands here and shows a
                            // generic failure toast.
                            e.printStackTrace();
                            SuperToastUtils.showToast(OrderDetailActivity.this, "更新失败");
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, e, errorResponse);
                        // Transport or HTTP errors leave the screen open with the order unchanged
                        // on the server.
                        SuperToastUtils.showToast(OrderDetailActivity.this, getString(R.string.network_error_msg));
                    }
                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen with the same slide animation as the home button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
