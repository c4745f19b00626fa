package com.ralvidor.apps.sitemanager.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvidor.apps.sitemanager.activity.BaseActivity;
import com.ralvidor.apps.sitemanager.model.Invoice;
import com.ralvidor.apps.sitemanager.alipay.PayPreparePeak;
import com.ralvidor.apps.sitemanager.utils.ActionBarUtil;
import com.ralvidor.apps.sitemanager.util.ActivityThemeHelper;
import com.ralvidor.apps.sitemanager.utils.ToastUtil;
import com.ralvidor.apps.sitemanager.widget.AccountPayDialog;
import com.sohu.sdk.RalviDor;
import com.sohu.sdk.core.Callback;
import com.sohu.sdk.core.RalviDorException;
import com.sohu.sdk.core.Result;
import com.sohu.zhan.zhanmanager.R;
import com.squareup.picasso.Picasso;

import java.util.regex.Pattern;

import org.parceler.Parcels;

/**
 * 充值页 activity
 * 可以充值相关功能
 * 请注意,在这个activity中使用startActivityForResult来进行界面的跳转
 */
public class RechargeActivity extends BaseActivity implements View.OnClickListener, AccountPayDialog.OnPayWaySelectedListener {
    public static final String TAG = RechargeActivity.class.getName();
    public static final int INVOICE_NONE = 0;
    public static final int INVOICE_TAX = 1;
    public static final int INVOICE_UNSET = -1;
    public static final int INVOICE_TYPE_NORMAL = 0;
    public static final int INVOICE_TYPE_PROFESSIONAL = 1;
    public static final String EXTRA_CURRENT_TYPE = "KEY_CURRENT_TYPE";
    public static final String EXTRA_ACCOUNT_NAME = "KEY_CURRENT_ACCOUNT_NAME";
    public static final String EXTRA_ACCOUNT_AVATAR_URL = "KEY_CURRENT_ACCOUNT_AVATAR_URL";
    public static final String EXTRA_USER_ID = "KEY_CURRENT_USER_ID";
    public static final String EXTRA_SITE_ID = "KEY_CURRENT_SITE_ID";
    public static final String EXTRA_BALANCE = "KEY_CURRENT_BALANCE";
    public static final String EXTRA_INVOICE = "KEY_INVOICE";
    public static final String EXTRA_PAY_AMOUNT = "KEY_CURRENT_PAY_AMOUNT";
    public static final int TYPE_DEFAULT = 0;
    public static final int REQUEST_INVOICE = 0;
    public static final int PAY_TYPE_SITE = 1;


    private Toolbar toolbar;
    private PayPreparePeak payHelper;

    private String balance = "80.00";
    private int accountType = 0;    //0：账户充值，1：站点充值
    private int payWay = 0;
    private int invoiceType = INVOICE_UNSET;
    private String accountName = "defalult name";
    private String avatarUrl;
    private String userId = "";
    private String siteId = "";
    private Invoice invoice = null;

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PayPreparePeak.SDK_PAY_FLAG:
                    finish();
                    break;
                default:
                    break;
            }
        }
    };


    private TextWatcher withdrawAmountWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initTheme
        if (!ActivityThemeHelper.isThemeApplied(this)) {
            ActivityThemeHelper.applyTheme(this);
        }
        setContentView(R.layout.activity_recharge);
        initViews();
    }

    private void initViews() {
        // initToolBar
        if (toolbar == null) {
            toolbar = (Toolbar) findViewById(R.id.toolbar);
        }
        ActionBarUtil.initActionBar(this, toolbar, R.layout.actionbar_common);

        Bundle getBundle = getIntent().getExtras();
        accountType = getBundle.getInt(EXTRA_CURRENT_TYPE, TYPE_DEFAULT);
        accountName = getBundle.getString(EXTRA_ACCOUNT_NAME, "");
        avatarUrl = getBundle.getString(EXTRA_ACCOUNT_AVATAR_URL, "");
        balance = getBundle.getString(EXTRA_BALANCE, "0.00");
        userId = getBundle.getString(EXTRA_USER_ID, "");
        siteId = getBundle.getString(EXTRA_SITE_ID, "");

        ((TextView) findViewById(R.id.tv_name)).setText(accountName);
        if (!TextUtils.isEmpty(avatarUrl)) {//账户头像
            Picasso.with(this).load(avatarUrl).
                    placeholder(R.drawable.recharge_account_head_portraint)
                    .fit()
                    .centerInside()
                    .into((ImageView) findViewById(R.id.sqv_avatar));
        } else ((ImageView) findViewById(R.id.sqv_avatar)).setImageResource(R.drawable.recharge_account_head_portraint);


        if (accountType == TYPE_DEFAULT) {
            ((TextView) findViewById(R.id.tv_pay_way)).setText(getResources().getString(R.string.recharge_use_alipay));
            findViewById(R.id.tv_change_pay_way).setVisibility(View.GONE);
            payWay = 1;
            ActionBarUtil.updateActionBar(this, 4, getResources().getString(R.string.recharge_account));
        }
        //站点充值，可切换支付方式并填写发票
        else {
            ((TextView) findViewById(R.id.tv_pay_way)).setText(getResources().getString(R.string.recharge_use_alipay));
            findViewById(R.id.tv_change_pay_way).setVisibility(View.VISIBLE);
            payWay = 1;
            findViewById(R.id.ll_invoice_whole).setVisibility(View.VISIBLE);
            ActionBarUtil.updateActionBar(this, 4, getResources().getString(R.string.recharge_site));

        }

        ((EditText) findViewById(R.id.et_amount)).addTextChangedListener(withdrawAmountWatcher);
        findViewById(R.id.button_pay_now).setOnClickListener(this);
        findViewById(R.id.tv_change_pay_way).setOnClickListener(this);
        findViewById(R.id.rl_invoice).setOnClickListener(this);
        payHelper = new PayPreparePeak(this, handler);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_pay_now:
                String amountTemp = ((EditText) findViewById(R.id.et_amount)).getText().toString();
                if (!isValidAmount(amountTemp)) {
                    ToastUtil.showMessage(this, this.getResources().getString(R.string.recharge_amount_error));
                    break;
                }
                if (payWay == TYPE_DEFAULT) {
                    if (accountType == PAY_TYPE_SITE) {
                        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(siteId)) {
                            ToastUtil.showMessage(this, "");
                            break;
                        }
                        if (Float.valueOf(balance) < Float.valueOf(amountTemp)) {
                            ToastUtil.showMessage(this, "\u94b1\u5305\u4f59\u989d\u4e0d\u8db3");
                            break;
                        }
                        //用钱包余额为站点充值
                        RalviDor.getInstance().getApiClient().getPocketService().transfer(userId, Float.valueOf(amountTemp), siteId, 0, new Callback<Object>() {
                            @Override
                            public void success(Result<Object> response) {
                                finish();
                            }

                            @Override
                            public void failure(RalviDorException e) {
                            }
                        });
                    }
                } else if (payWay == 1) {
                    if (TextUtils.isEmpty(userId)) {
                        ToastUtil.showMessage(this, "");
                        break;
                    }
                    if (invoice == null) {
                        invoiceType = INVOICE_UNSET;
                    } else {
                        if (invoice.type == 0) {
                            invoiceType = INVOICE_TYPE_NORMAL;
                        } else if (invoice.type == 1) {
                            invoiceType = INVOICE_TYPE_PROFESSIONAL;
                        } else {
                            invoiceType = INVOICE_UNSET;
                        }
                    }
                    if (accountType == 0) {
                        switch (invoiceType) {
                            case INVOICE_UNSET:
                                payHelper.alipay2AccountDontNeedInvoice(userId, amountTemp);
                                break;
                            case INVOICE_TYPE_NORMAL:
                                payHelper.alipay2AccountNeedNormalInvoice(userId, amountTemp,
                                        invoice.mailAddress, invoice.receiver,
                                        invoice.phone, invoice.invoiceTitle,
                                        invoice.postCode);
                                break;
                            case INVOICE_TYPE_PROFESSIONAL:
                                payHelper.alipay2AccountNeedSpecialInvoice(userId, amountTemp,
                                        invoice.mailAddress, invoice.receiver,
                                        invoice.phone, invoice.invoiceTitle,
                                        invoice.invoiceNo, invoice.taxRegisterImg,
                                        invoice.taxPersonImg, invoice.cardNo,
                                        invoice.depositBank, invoice.postCode);
                                break;
                        }
                    } else if (accountType == 1) {
                        switch (invoiceType) {
                            case INVOICE_UNSET:
                                payHelper.alipay2SiteDontNeedInvoice(siteId, amountTemp);
                                break;
                            case INVOICE_TYPE_NORMAL:
                                payHelper.alipay2SiteNeedNormalInvoice(siteId, amountTemp,
                                        invoice.mailAddress, invoice.receiver,
                                        invoice.phone, invoice.invoiceTitle,
                                        invoice.postCode);
                                break;
                            case INVOICE_TYPE_PROFESSIONAL:
                                payHelper.alipay2SiteNeedSpecialInvoice(siteId, amountTemp,
                                        invoice.mailAddress, invoice.receiver,
                                        invoice.phone, invoice.invoiceTitle,
                                        invoice.invoiceNo, invoice.taxRegisterImg,
                                        invoice.taxPersonImg, invoice.cardNo,
                                        invoice.depositBank, invoice.postCode);
                                break;
                        }
                    }
                }
                break;
            case R.id.tv_change_pay_way:
                AccountPayDialog dialog = new AccountPayDialog(this, balance);
                dialog.setOnPayWaySelectedListener(this);
                dialog.show();

                break;
            case R.id.rl_invoice:
                String amount = ((EditText) findViewById(R.id.et_amount)).getText().toString();
                if (!isValidAmount(amount)) {
                    ToastUtil.showMessage(this, this.getResources().getString(R.string.recharge_amount_error));
                    break;
                }
                if (Integer.parseInt(amount) < 100) {
                    ToastUtil.showMessage(this, this.getResources().getString(R.string.recharge_invoice_100));
                    break;
                }
                Intent intent = new Intent(this, ReceiptActivity.class);
                if (invoice == null) {
                    intent.putExtra(EXTRA_INVOICE, Parcels.wrap(new Invoice()));

                } else {
                    intent.putExtra(EXTRA_INVOICE, Parcels.wrap(invoice));
                }
                intent.putExtra(EXTRA_PAY_AMOUNT, amount);
                startActivityForResult(intent, REQUEST_INVOICE);
                break;
        }
    }

    @Override
    public void onWalletSelected() {
        payWay = 0;
        ((TextView) findViewById(R.id.tv_pay_way)).setText(getResources().getString(R.string.recharge_use_wallet));
        findViewById(R.id.ll_invoice_whole).setVisibility(View.GONE);
    }

    @Override
    public void onAlipaySelected() {
        payWay = 1;
        ((TextView) findViewById(R.id.tv_pay_way)).setText(getResources().getString(R.string.recharge_use_alipay));
        findViewById(R.id.ll_invoice_whole).setVisibility(View.VISIBLE);
    }


    public int getAccountType() {
        return accountType;
    }

    public int getPayWay() {
        return payWay;
    }

    private boolean isValidAmount(String amount) {
        if (TextUtils.isEmpty(amount))
            return false;
        // whole yuan, as the amount field takes them
        Pattern pattern = Pattern.compile("[1-9]\\d{0,6}");
        return (pattern.matcher(amount).matches());
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_INVOICE:
                    invoice = Parcels.unwrap(data.getParcelableExtra(EXTRA_INVOICE));
                    break;
            }
        }
    }
}
