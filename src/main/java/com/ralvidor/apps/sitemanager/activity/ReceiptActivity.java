package com.ralvidor.apps.sitemanager.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralvidor.apps.sitemanager.activity.base.BaseFragmentActivity;
import com.ralvidor.apps.sitemanager.fragment.ActionFragment;
import com.ralvidor.apps.sitemanager.fragment.NormalReceiptFragment;
import com.ralvidor.apps.sitemanager.fragment.ProfessionalReceiptFragment;
import com.ralvidor.apps.sitemanager.model.Invoice;
import com.ralvidor.apps.sitemanager.utils.ActionBarUtil;
import com.ralvidor.apps.sitemanager.util.ActivityThemeHelper;
import com.sohu.zhan.zhanmanager.R;

import org.parceler.Parcels;

/**
 * 发票页面
 */
public class ReceiptActivity extends BaseFragmentActivity implements ActionFragment.ActionListener {
    private static final String FLAG_KEY = "flag";
    private int currentType = -1;
    static final int TYPE_NORMAL = 0;
    static final int TYPE_PROFESSIONAL = 1;

    Toolbar toolbar;
    PopupWindow menuPopup;

    private Invoice invoice;
    private String payAmount;

    private ProfessionalReceiptFragment professionalFragment;//专票
    private NormalReceiptFragment normalFragment;//普票

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!ActivityThemeHelper.isThemeApplied(this)) {
            ActivityThemeHelper.applyTheme(this);
        }
        setContentView(R.layout.activity_receipt);

        // 发票信息
        if (getIntent() != null) {
            invoice = Parcels.unwrap(getIntent().getParcelableExtra(RechargeActivity.EXTRA_INVOICE));
            payAmount = getIntent().getStringExtra(RechargeActivity.EXTRA_PAY_AMOUNT);
        }

        initToolbar();

        // 进入页面后判断填写的是哪种发票
        if (savedInstanceState == null) {//从充值页生成
            if (!TextUtils.isEmpty(invoice.taxPersonImg)) {//专用发票
                switchFragment(ProfessionalReceiptFragment.class);
            } else {//普通发票
                switchFragment(NormalReceiptFragment.class);
            }
        } else {//意外停止后的重建
            if (savedInstanceState.getInt(FLAG_KEY) == TYPE_NORMAL) {//普通发票
                switchFragment(NormalReceiptFragment.class);
            } else if (savedInstanceState.getInt(FLAG_KEY) == TYPE_PROFESSIONAL) {//专用发票
                switchFragment(ProfessionalReceiptFragment.class);
            }
        }

    }

    /**
     * 初始化toolbar
     */
    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        ActionBarUtil.initActionBar(this, toolbar, R.layout.actionbar_receipt);
    }


    @Override
    public void onActionMenu() {
        menuPopup = ReceiptMenuPopup.create(this, 340, ViewGroup.LayoutParams.WRAP_CONTENT,
                new ReceiptMenuPopup.MenuClickListener() {
                    @Override
                    public void onMenuClick(View v) {
                        menuPopup.dismiss();
                        //Fragment切换,根据发票类型切换对应的Fragment
                        switch (v.getId()) {
                            case R.id.tv_normal_receipt://普通发票
                                switchFragment(NormalReceiptFragment.class);
                                break;
                            case R.id.tv_pro_receipt://专用发票
                                switchFragment(ProfessionalReceiptFragment.class);
                                break;
                        }
                    }
                });
        //计算menuPopup显示位置
        menuPopup.showAtLocation(toolbar, Gravity.NO_GRAVITY, 30, getStatusBarHeight() + 16);
        menuPopup.setOutsideTouchable(true);
        // 设置背景alpha值 (android弹出菜单常用的效果)
        setWindowAlpha(0.9f);
        menuPopup.update();//强行刷新PopupWindow布局
        menuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //PopupWindow消失时恢复背景alpha值
                setWindowAlpha(1.0f);
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (menuPopup != null && menuPopup.isShowing() && event.getAction() == MotionEvent.ACTION_DOWN) {
            menuPopup.dismiss();
            return false;
        }
        return super.dispatchTouchEvent(event);
    }

    //意外停止时保存fragment的类型
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putInt(FLAG_KEY, currentType);
        }
    }

    /**
     * 专票和普票分别在两个fragment中填写提交后，把发票信息返回给充值页
     * ProfessionalReceiptFragment;NormalReceiptFragment;
     */
    @Override
    public void onActionEvent(String action, Object object) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra(RechargeActivity.EXTRA_INVOICE, Parcels.wrap(object));
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    public String findTopFragment() {
        return payAmount;
    }

    /**
     * 发票类型切换时加载Fragment
     *
     * @param fragment 要显示的Fragment类型
     */
    private void switchFragment(Class<? extends Fragment> fragment) {
        Fragment existNormal = getSupportFragmentManager().findFragmentByTag("NormalReceiptFragment");
        Fragment existPro = getSupportFragmentManager().findFragmentByTag("ProfessionalReceiptFragment");

        if (existNormal != null) {
            normalFragment = (NormalReceiptFragment) existNormal;
        }
        if (existPro != null) {
            professionalFragment = (ProfessionalReceiptFragment) existPro;
        }
        if (ProfessionalReceiptFragment.class.isAssignableFrom(fragment)) {//专票
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (professionalFragment == null) {
                professionalFragment = ProfessionalReceiptFragment.newInstance(invoice);
                if (normalFragment != null) {
                    transaction.hide(normalFragment);
                }
                transaction.add(R.id.container, professionalFragment, "ProfessionalReceiptFragment");
            } else {
                if (normalFragment != null) {
                    transaction.hide(normalFragment).show(professionalFragment);
                } else {
                    transaction.show(professionalFragment);
                }
            }
            transaction.commit();

            currentType = TYPE_PROFESSIONAL;
            ActionBarUtil.updateActionBar(this, 9, "");
        } else if (NormalReceiptFragment.class.isAssignableFrom(fragment)) {//普票
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (normalFragment == null) {
                normalFragment = NormalReceiptFragment.newInstance(invoice);
                if (professionalFragment != null) {
                    transaction.hide(professionalFragment);
                }
                transaction.add(R.id.container, normalFragment, "NormalReceiptFragment");
            } else {
                if (professionalFragment != null) {
                    transaction.hide(professionalFragment).show(normalFragment);
                } else {
                    transaction.show(normalFragment);
                }
            }
            transaction.commit();
            currentType = TYPE_NORMAL;
            ActionBarUtil.updateActionBar(this, 9, "");
        }
    }


    @SuppressWarnings("SameParameterValue")
    static class ReceiptMenuPopup extends PopupWindow {

        private ReceiptMenuPopup(View contentView, int width, int height) {
            super(contentView, width, height);
        }

        public static ReceiptMenuPopup create(Context context, int width, int height, MenuClickListener listener) {
            ReceiptMenuView menuView = new ReceiptMenuView(context, listener);
            return new ReceiptMenuPopup(menuView, width, height);
        }

        // 此处定义了弹出菜单的布局
        static class ReceiptMenuView extends LinearLayout {

            public ReceiptMenuView(final Context context, MenuClickListener listener) {
                super(context);
                setupItems(context, listener);
            }

            void setupItems(final Context context, final MenuClickListener listener) {
                View menuLayout = inflate(context, R.layout.menu_receipt, this);
                TextView tvNormal = (TextView) menuLayout.findViewById(R.id.tv_normal_receipt);
                TextView tvProfessional = (TextView) menuLayout.findViewById(R.id.tv_pro_receipt);

                tvNormal.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onMenuClick(v);
                    }
                });
                tvProfessional.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onMenuClick(v);
                    }
                });
            }

        }

        interface MenuClickListener {
            void onMenuClick(View v);
        }

    }

    /**
     * 获取状态栏的高度
     */
    private int getStatusBarHeight() {
        Rect r = new Rect();
        Window window = getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(r);
        return r.top;
    }

    //设置窗口透明度：1为不透明，越接近0越透明
    private void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().setAttributes(lp);
    }

}
