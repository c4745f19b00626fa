/*
 * Screen that edits either a site's name or its domain, chosen by the TYPE_KEY extra, by hosting
 * the matching edit fragment and taking its result through the fragment listener callbacks. An
 * empty value finishes with RESULT_CANCELED. When the caller set TYPE_IS_FROM_SITECONFIGACTIVITY,
 * the new value is returned in the result intent for the caller to handle. Otherwise the site is
 * updated on the server first, and the activity finishes with the value only after the request
 * succeeds; server failures show a toast and leave the screen open.
 */
package com.ralvidor.apps.sitemanager.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;

import com.ralvidor.apps.sitemanager.R;
import com.ralvidor.apps.sitemanager.activity.util.OnActionBarInterActionListener;
import com.ralvidor.apps.sitemanager.fragment.SiteDomainEditFragment;
import com.ralvidor.apps.sitemanager.fragment.SiteNameEditFragment;
import com.ralvidor.apps.sitemanager.utils.ActionBarUtil;
import com.ralvidor.apps.sitemanager.utils.ToastUtil;
import com.sohu.sdk.RalviDor;
import com.sohu.sdk.core.Callback;
import com.sohu.sdk.core.RalviDorApiException;
import com.sohu.sdk.core.RalviDorException;
import com.sohu.sdk.core.Result;
import com.sohu.sdk.models.Site;

import org.parceler.Parcels;

/**
 * 修改网站名字和域名
 */
public class SiteConfigEditActivity extends BaseActivity
        implements OnActionBarInterActionListener,
        SiteDomainEditFragment.OnSiteDomainEditListener,
        SiteNameEditFragment.OnSiteNameEditListener{
    /**
     * TYPE_KEY must hold TYPE_EDIT_DOMAIN or TYPE_EDIT_NAME for a fragment to be shown; results
     * use the extra keys site_name and site_domain.
     */
    public static final String TYPE_KEY = "TYPE_KEY";
    public static final String TYPE_EDIT_DOMAIN = "type_edit_domain";
    public static final String TYPE_EDIT_NAME = "type_edit_name";
    /**
     * Private flags passed to doUpdateSite so that its success callback knows which result extra
     * to fill.
     */
    private static final String IS_UPDATE_DOMAIN= "is_update_domain" ;
    private static final String IS_UPDATE_SITE_NAME = "is_update_SITE_NAME";
    public static final String TYPE_IS_FROM_SITECONFIGACTIVITY = "is_from_SiteConfigActivity";

    FragmentManager mFragmentManager;
    String mType;
    Site mSite;
    /**
     * Default false: without the extra, edits are sent to the server before the screen returns.
     */
    boolean mIsFromSiteConfigActivity = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 获取类型
        Bundle extras = getIntent().getExtras();
        // A missing bundle or a missing TYPE_KEY throws IllegalArgumentException, so a bad launch
        // fails at once rather than showing an empty screen.
        if(extras == null){
            throw new IllegalArgumentException();
        }
        mType = extras.getString(TYPE_KEY);
        // Kept for doUpdateSite, which sends its siteId and logoUrl along with the edited field.
        mSite = Parcels.unwrap(extras.getParcelable("site"));
        mIsFromSiteConfigActivity = extras.getBoolean(TYPE_IS_FROM_SITECONFIGACTIVITY, false);
        if(mType == null){
            throw new IllegalArgumentException();
        }

        setContentView(R.layout.activity_site_config_edit);
        mFragmentManager = getSupportFragmentManager();
        initUI();
        // Stores the back-and-done type; initActionBar, run from onStart after the toolbar is set
        // up, calls updateActionBar again so the stored type is drawn.
        setActionBarType(BaseActivity.ACTIONBAR_TYPE_BACK_AND_DONE);
    }

    /**
     * 初始化网站名字或域名的Fragment
     */
    private void initUI() {
        // The two checks are independent; a TYPE_KEY that matches neither adds no fragment and
        // leaves the container empty.
        if(mType.equals(TYPE_EDIT_DOMAIN)){
            // Unwraps the site parcel a second time instead of reusing mSite; both come from the
            // same extra.
            Site site = Parcels.unwrap(getIntent().getExtras().getParcelable("site"));
            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            transaction.replace(R.id.fl_content_container, SiteDomainEditFragment.newInstance(site));
            transaction.commit();
        }
        if(mType.equals(TYPE_EDIT_NAME)){
            // The current name is read from the site_name extra, not from mSite.
            String name = getIntent().getExtras().getString("site_name");
            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            transaction.replace(R.id.fl_content_container, SiteNameEditFragment.newInstance(name));
            transaction.commit();
        }
    }

    @Override
    public void initActionBar() {
        // Update ActionBar (must after mActionBar is ready)
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ActionBarUtil.initActionBar(this, toolbar);
        updateActionBar();

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Back and done both act like the system back button.
     */
    @Override
    public void onActionBack() {
        // 返回按钮
        // 行为同onBackPressed
        onBackPressed();
    }

    @Override
    public void onActionDone() {
        // 完成按钮
        // 行为同onBackPressed
        onBackPressed();
    }

    @Override
    public void onActionMenu() {
        // NOP
    }

    @Override
    public void onSiteDomainEditCanceled() {
        onBackPressed();
    }
    @Override
    public void onSiteNameEditCanceled() {
        onBackPressed();
    }
    /**
     * Update site name
     * @param siteName the updated site name
     */
    @Override
    public void onSiteNameEdited(String siteName) {
        Intent resultIntent = new Intent();
        // TextUtils.isEmpty treats null and the empty string alike, so either finishes with
        // RESULT_CANCELED and sends no request. A non-empty name from the config screen is
        // returned unsaved; from any other caller it is sent to the server with a null domain.
        if (!TextUtils.isEmpty(siteName)) {
            if (!mIsFromSiteConfigActivity) {
                doUpdateSite(siteName, null, IS_UPDATE_SITE_NAME);
            } else {
                resultIntent.putExtra("site_name", siteName);
                setResult(RESULT_OK, resultIntent);
                finish();
            }
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }


    /**
     * Intent Back
     * @param domain the updated domain
     */
    @Override
    public void onSiteDomainEdited(String domain) {
        Intent resultIntent = new Intent();
        if (!TextUtils.isEmpty(domain)) {
            if (!mIsFromSiteConfigActivity) {
                // Mirrors onSiteNameEdited: the name argument is null here, and the result extra
                // key is site_domain.
                doUpdateSite(null, domain, IS_UPDATE_DOMAIN);
            } else {
                resultIntent.putExtra("site_domain", domain);
                setResult(RESULT_OK, resultIntent);
                finish();
            }
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /**
     * Do update site
     *
     * @param siteName site name
     * @param domain   domain
     * @param flag     flag to distinguish which item to updated(name\domain)
     */
    private void doUpdateSite(final String siteName, final String domain, final String flag) {
        // Sends one changed field with the other left null, plus the site's current logo URL; on
        // success the result intent carries the same value the user entered, under the key chosen
        // by flag.
        RalviDor.getInstance().getApiClient().getSiteService().update(mSite.siteId, siteName, domain, mSite.logoUrl,
                new Callback<Object>() {
                    @Override
                    public void success(Result<Object> result) {
                        Intent resultIntent = new Intent();
                        if(flag.equals(IS_UPDATE_DOMAIN)) {
                            resultIntent.putExtra("site_domain", domain);
                        } else if(flag.equals(IS_UPDATE_SITE_NAME)) {
                            resultIntent.putExtra("site_name", siteName);
                        }
                        setResult(RESULT_OK, resultIntent);
                        finish();

                    }

                    @Override
                    public void failure(RalviDorException exception) {
                        // Only API exceptions are reported: server codes 3 to 11 map to specific
                        // messages, and any other code to a generic retry message. Other exception
                        // types show nothing, and no failure path finishes the activity, so the
                        // user can edit and retry.
                        if(exception instanceof RalviDorApiException){
                            RalviDorApiException e = (RalviDorApiException) exception;
                            switch (e.getErrorCode()){
                                case 3 : ToastUtil.showMessage(SiteConfigEditActivity.this, "网站logo，网站名称，网站域名不能全为空");
                                    break;
                                case 4 : ToastUtil.showMessage(SiteConfigEditActivity.this, "无操作该站点权限");
                                    break;
                                case 5 : ToastUtil.showMessage(SiteConfigEditActivity.this, "站点不存在");
                                    break;
                                case 6 : ToastUtil.showMessage(SiteConfigEditActivity.this, "站点名不合法");
                                    break;
                                case 7 : ToastUtil.showMessage(SiteConfigEditActivity.this, "域名不合法");
                                    break;
                                case 8 : ToastUtil.showMessage(SiteConfigEditActivity.this, "域名长度不合法");
                                    break;
                                case 9 : ToastUtil.showMessage(SiteConfigEditActivity.this, "域名已占用");
                                    break;
                                case 10 : ToastUtil.showMessage(SiteConfigEditActivity.this, "站点已发布时不能修改域名");
                                    break;
                                case 11 : ToastUtil.showMessage(SiteConfigEditActivity.this, "站点logo_url不合法");
                                    break;
                                default:
                                    ToastUtil.showMessage(SiteConfigEditActivity.this, "设置失败，请重试");
                                    break;
                            }
                        }
                    }
                });
    }
}
