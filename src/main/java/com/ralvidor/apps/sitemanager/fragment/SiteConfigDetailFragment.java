/*
 * Edits one property of a site, its name or its domain, in a panel stacked over the site config
 * screen. The site and which field to edit arrive as fragment arguments. onCreateView wires the
 * views and onViewCreated fills them, so both fields hold the site's values but only one section
 * is shown. On done, the name is checked locally. An existing site is then saved to the server
 * before the result is pushed back to SiteConfigFragment, while a site being created is only
 * updated locally; the static SiteConfigFragment.fromNewSite flag picks the path.
 */
package com.ralvidor.apps.sitemanager.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvidor.apps.sitemanager.R;
import com.ralvidor.apps.sitemanager.utils.ActionBarUtil;
import com.ralvidor.apps.sitemanager.utils.DomainUtil;
import com.ralvidor.apps.sitemanager.utils.SoftKeyboardUtil;
import com.ralvidor.apps.sitemanager.utils.ToastUtil;
import com.sohu.sdk.RalviDor;
import com.sohu.sdk.core.Callback;
import com.sohu.sdk.core.RalviDorApiException;
import com.sohu.sdk.core.RalviDorException;
import com.sohu.sdk.core.Result;
import com.sohu.sdk.models.Site;

import java.nio.charset.Charset;

import org.parceler.Parcels;

/**
 * SiteDetailEdit Fragment
 */
public class SiteConfigDetailFragment extends BaseFragment {

    /**
     * Values for the edit type argument; they pick the visible section, the focused field and
     * whether the name check runs.
     */
    public static final int SITE_NAME = 0;
    public static final int SITE_DOMAIN = 1;

    private static final String SITE_DETAIL = "site_detail";
    private static final String SITE_TYPE = "site_type";

    private Site mSite;
    private int mType = SITE_NAME;
    private EditText mEtSiteName;
    private EditText mEtSiteDomain;
    private TextView mTvDomainPreFix;
    private TextView mTvDomainSubFix;
    private LinearLayout llNameEdit;
    private LinearLayout llDomainEdit;

    public static SiteConfigDetailFragment newInstance(Site site, int siteType){
        SiteConfigDetailFragment fragment = new SiteConfigDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable(SITE_DETAIL, Parcels.wrap(site));
        args.putInt(SITE_TYPE, siteType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Read here, before onCreateView, so mSite and mType are ready when initUi and
            // bindData run; with no arguments mType stays SITE_NAME.
            mSite = Parcels.unwrap(getArguments().getParcelable(SITE_DETAIL));
            mType = getArguments().getInt(SITE_TYPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_site_detail_edit, container, false);

        //捕获触摸事件不做任何处理
        root.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        initUi(root);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus and keyboard go to whichever field this instance edits; an unknown type leaves
        // both alone.
        if(mType == SITE_DOMAIN){
            mEtSiteDomain.requestFocus();
            SoftKeyboardUtil.showIfNecessary(getActivity(), mEtSiteDomain);
        } else if(mType == SITE_NAME){
            mEtSiteName.requestFocus();
            SoftKeyboardUtil.showIfNecessary(getActivity(), mEtSiteName);
        }
    }

    @Override
    public void onPause(){
        super.onPause();
        // Hides the keyboard with the window token of the same field that onResume focused.
        if(mType == SITE_DOMAIN){
            SoftKeyboardUtil.hideIfNecessary(getActivity(), mEtSiteDomain.getWindowToken());
        } else if(mType == SITE_NAME){
            SoftKeyboardUtil.hideIfNecessary(getActivity(), mEtSiteName.getWindowToken());
        }
    }

    @Override
    public void onActionDone() {
        // Only the name is validated on the client; domain edits go straight on and rely on the
        // server's error codes.
        if(mType == SITE_NAME){
            if(!checkSiteName(mEtSiteName.getText().toString())){
                ToastUtil.showMessage(getActivity(), "网站名称可由中文、英文或者数字组成，不超过15个汉字");
                return;
            }
        }
        // An existing site goes through the server and the panel closes only on success; in
        // creation mode the values are copied to the config screen and the panel closes at once,
        // with no request.
        if(!SiteConfigFragment.fromNewSite){
            doUpdateSite();
        } else {
            directUpdateSiteConfig();
            onActionBack();
        }
    }

    @Override
    public void onActionBack() {
        // Restores the config screen's action bar type, 1 while creating a site and 0 otherwise,
        // matching SiteConfigFragment.initUI, since initUi switched it to 1 for this panel.
        updateActivityActionBar(SiteConfigFragment.fromNewSite ? 1 : 0);
        super.onActionBack();
    }

    private void initUi(View root){
        ActionBarUtil.updateActionBar(getActivity(), 1);

        llDomainEdit = (LinearLayout) root.findViewById(R.id.ll_site_detail_domain);
        llNameEdit = (LinearLayout) root.findViewById(R.id.ll_site_detail_name);
        mEtSiteName = (EditText) root.findViewById(R.id.et_site_name);
        mEtSiteDomain = (EditText) root.findViewById(R.id.et_domain_name);
        mTvDomainPreFix = (TextView) root.findViewById(R.id.tv_domain_prefix);
        mTvDomainSubFix = (TextView) root.findViewById(R.id.tv_domain_subfix);
    }

    private void bindData(){
        mEtSiteName.setText(mSite.siteName);
        // Puts the cursor after the existing text so typing appends.
        mEtSiteName.setSelection(mEtSiteName.getText().length());
        mEtSiteDomain.setText(mSite.domain);
        mEtSiteDomain.setSelection(mSite.domain.length());
        mTvDomainSubFix.setText("." + DomainUtil.currentHostName());
        // Domain editing is disabled for status 1 or 2 and allowed for every other status.
        if(mSite.status != 1 && mSite.status != 2){
            mEtSiteDomain.setEnabled(true);
        } else {
            mEtSiteDomain.setEnabled(false);
        }

        showDetail(mType);
    }

    /**
     * Makes only the requested section visible; the other keeps the visibility the layout gives
     * it, and an unknown type shows neither.
     */
    private void showDetail(int type){
        switch (type){
            case SITE_NAME:
                llNameEdit.setVisibility(View.VISIBLE);
                break;
            case SITE_DOMAIN:
                llDomainEdit.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    private void doUpdateSite(){
        // Both fields are copied into mSite before the request, so the site object carries the
        // edited values even if the call fails.
        mSite.siteName = mEtSiteName.getText().toString();
        mSite.domain = mEtSiteDomain.getText().toString();

        // The logo URL is resent unchanged; on success the config screen is updated and the panel
        // closes, on failure it stays open with a toast.
        RalviDor.getInstance().getApiClient().getSiteService().update(mSite.siteId, mSite.siteName, mSite.domain, mSite.logoUrl, new Callback<Object>() {
            @Override
            public void success(Result<Object> result) {
                directUpdateSiteConfig();
                onActionBack();
            }

            @Override
            public void failure(RalviDorException exception) {
                if(exception instanceof RalviDorApiException) {
                    int errorCode = ((RalviDorApiException) exception).getErrorCode();
                    String error = "";
                    // Server error codes map to specific messages; codes 7 and 8 share the domain
                    // format message and any unlisted code gets the generic retry message.
                    switch (errorCode) {
                        case 3:
                            error = "网站logo，网站名称，网站域名不能全为空";
                            break;
                        case 4:
                            error = "无操作该站点权限";
                            break;
                        case 5:
                            error = "站点不存在";
                            break;
                        case 6:
                            error = "网站名称可由中文、英文或者数字组成，不超过15个汉字";
                            break;
                        case 7:
                            error = "域名由数字、小写字母组成，长度为5~26";
                            break;
                        case 8:
                            error = "域名由数字、小写字母组成，长度为5~26";
                            break;
                        case 9:
                            error = "域名已占用";
                            break;
                        case 10:
                            error = "站点已发布时不能修改域名";
                            break;
                        case 11:
                            error = "站点logo_url不合法";
                            break;
                        default:
                            error = "设置失败，请重试";
                            break;
                    }

                    ToastUtil.showMessage(getActivity(), error);
                } else {
                    ToastUtil.showMessage(getActivity(), "设置失败，请重试");
                }
            }
        });
    }

    private boolean checkSiteName(String siteName){
        // Length is counted in GBK bytes, where a Chinese character takes two bytes and an ASCII
        // letter or digit one, so the 30-byte cap allows 15 Chinese characters or 30 letters; four
        // Chinese characters are 8 bytes and pass, sixteen are 32 bytes and fail.
        byte[] utfBytes = siteName.getBytes(Charset.forName("gbk"));
        if(siteName.isEmpty() || utfBytes.length > 30){
            return false;
        } else{
            // Every character must be a CJK ideograph in U+4E00 to U+9FA5, an ASCII letter or a
            // digit; a space or punctuation mark makes matches return false.
            return siteName.matches("[\\u4e00-\\u9fa5A-Za-z0-9]+$");
        }
    }

    //更新本地数据并刷新网站配置页面
    private void directUpdateSiteConfig(){
        mSite.siteName = mEtSiteName.getText().toString();
        mSite.domain = mEtSiteDomain.getText().toString();

        // Finds the config screen by the tag of its class name and hands it the edited site, which
        // rebinds its rows and flags the main screen for refresh.
        SiteConfigFragment fragment = (SiteConfigFragment) getFragmentManager().findFragmentByTag(SiteConfigFragment.class.getName());
        fragment.refreshSiteConfig(mSite);
    }

    private void updateActivityActionBar(int mActionBarType){
        // The host activity receives the new action bar type through the shared interaction
        // listener under the "update_actionbar_type" key.
        onFragmentInteractionListener.onFragmentInteraction("update_actionbar_type", mActionBarType);
    }

}
