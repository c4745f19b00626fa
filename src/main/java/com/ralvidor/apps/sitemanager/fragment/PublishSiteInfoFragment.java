/*
 * Runs the last step of publishing. It shows the site's name and domain from the shared
 * SitePublishActivity.mSite for editing and requires the agreement checkbox. It then saves the
 * edits with SiteService.update and, only after that succeeds, requests publication with
 * SiteService.publish. A successful publish opens SiteMainActivity with the extra publish_site=ok
 * and finishes the host activity. The agreement text links to PublishAgreementDetailFragment, and
 * back clears the fragment back stack before passing back to the activity.
 */
package com.ralvidor.apps.sitemanager.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvidor.apps.sitemanager.BuildConfig;
import com.ralvidor.apps.sitemanager.R;
import com.ralvidor.apps.sitemanager.activity.BaseActivity;
import com.ralvidor.apps.sitemanager.activity.SiteMainActivity;
import com.ralvidor.apps.sitemanager.activity.SitePublishActivity;
import com.ralvidor.apps.sitemanager.utils.DomainUtil;
import com.ralvidor.apps.sitemanager.utils.LogUtil;
import com.ralvidor.apps.sitemanager.utils.ToastUtil;
import com.sohu.sdk.RalviDor;
import com.sohu.sdk.core.Callback;
import com.sohu.sdk.core.RalviDorException;
import com.sohu.sdk.core.Result;
import com.sohu.sdk.models.Site;

/**
 * 站点信息
 * - 已阅读并同意遵守《用户协议》中的相关规定
 * - 站点名
 * - 顶级域名
 */
public class PublishSiteInfoFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener{

    Site mSite;

    Button mbtPublish;
    EditText mTvSiteName;
    EditText mTvSiteDomain;
    CheckBox mCbAgreement;
    TextView mTvAgreement;
    TextView mTvDomainSubfix;


    public static PublishSiteInfoFragment newInstance() {
        PublishSiteInfoFragment fragment = new PublishSiteInfoFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }
    public PublishSiteInfoFragment() {
        // Required empty public constructor
    }

    /**
     * Consumes every touch on the root view (registered in onViewCreated), so taps do not fall
     * through to the fragment added beneath this one in the same container.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mSite is read here, before onCreateView, because initViews dereferences it to fill the
        // fields.
        SitePublishActivity activity = (SitePublishActivity) getActivity();
        mSite = SitePublishActivity.mSite;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setOnTouchListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_publish_site_info, container, false);
        initViews(root);
        return root;
    }

    private void initViews(View root){
        ((BaseActivity)getActivity()).setActionBarType(0);
        mbtPublish = (Button) root.findViewById(R.id.bt_site_info_publish);
        mTvSiteDomain = (EditText) root.findViewById(R.id.tv_site_domain);
        mTvSiteName = (EditText)root.findViewById(R.id.tv_site_name);
        mCbAgreement = (CheckBox) root.findViewById(R.id.cb_agreement);
        mTvAgreement = (TextView) root.findViewById(R.id.tv_agreement);
        mTvDomainSubfix = (TextView) root.findViewById(R.id.tv_domain_subfix_publish);

        // The domain field holds only the prefix and the host suffix is shown beside it, so the
        // full address is domain + "." + currentHostName().
        mTvDomainSubfix.setText("." + DomainUtil.currentHostName());

        mTvSiteDomain.setText(mSite.domain);
        mTvSiteName.setText(mSite.siteName);

        setmCbAgreementText();

        setListener();
        return;
    }


    private String extractUrl(String url){
        LogUtil.d(url);
        String ret;
        if(BuildConfig.API_TEST){
            ret = url.replace("http://", "").replace(".testhost.example", "");
        }
        else{
            ret = url.replace("http://", "").replace(".sitehost.example", "");
        }
        return ret;
    }
    private void setmCbAgreementText(){
        SpannableString ss = new SpannableString("我已认真阅读并同意遵守《快站用户协议》中的相关规定");
        ClickableSpan ckSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Unlike the step before it, this transaction goes on the back stack, so pressing
                // back removes the agreement page and returns here.
                getFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_from_bottom, R.anim.slide_out_from_bottom,
                                R.anim.slide_in_from_bottom, R.anim.slide_out_from_bottom)
                        .add(R.id.container, PublishAgreementDetailFragment.newInstance())
                        .addToBackStack(null)
                        .commit();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Only the colour is set, without calling super, so the link is drawn without the
                // default underline.
                ds.setColor(getResources().getColor(R.color.primary_bgcolor));
            }
        };
        // Indices 12 to 18 (end exclusive) cover the six characters 快站用户协议 inside the brackets, so
        // only that name is clickable. The indices must change if the sentence changes.
        ss.setSpan(ckSpan, 12, 18, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView would not deliver clicks to the ClickableSpan.
        mTvAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        mTvAgreement.setText(ss);
    }
    private void setListener(){
        mbtPublish.setOnClickListener(this);
    }


    @Override
    public void onActionBack() {
        back();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bt_site_info_publish:
                publishSite();
                break;
        }
    }

    /**
     * Checks run in the order agreement, name, domain; the first failure shows a toast and stops,
     * so nothing reaches the server until all three pass.
     */
    private void publishSite(){
        //同意了快站用户协议后才能提交信息
        if(!mCbAgreement.isChecked()){
            ToastUtil.showMessage(getActivity(), "请先阅读并同意遵守《快站用户协议》");
        }
        else {
            // getText() on an EditText is normally non-null, so an empty name is checked by length.
            if(mTvSiteName.getText() == null || mTvSiteName.getText().length() == 0){
                ToastUtil.showMessage(getActivity(),"请输入站名");
            }
            else{
                String siteName = mTvSiteName.getText().toString();
                String domain = mTvSiteDomain.getText().toString();

                // The domain is validated only by DomainUtil.checkSiteDomain, with no separate
                // empty check.
                if(!DomainUtil.checkSiteDomain(domain)){
                    ToastUtil.showMessage(getActivity(), "域名由数字、小写字母组成，长度为5~20");
                }
                else {
                    // Passes null for the icon URL, because this screen edits only the name and
                    // the domain.
                    doUpdateSite(mSite.siteId,siteName,domain,null);
                }
            }

        }

    }

    /**
     * 更新站点信息
     */
    private void doUpdateSite(String siteId, String siteName, String domain, String iconUrl){
        RalviDor.getInstance().getApiClient().getSiteService().update(siteId, siteName, domain, iconUrl, new Callback<Object>() {
            @Override
            public void success(Result<Object> result) {
                // Publishing is chained inside the update success, so it starts only once the new
                // name and domain are saved.
                doPublishSiteRequest(mSite.siteId);
            }

            @Override
            public void failure(RalviDorException exception) {
                // Every update failure shows the same domain-taken message; the exception is not
                // inspected.
                ToastUtil.showMessage(getActivity(),"域名已被占用");
            }
        });
    }
    /**
     * 申请上线
     */
    private void doPublishSiteRequest(String siteId){
        RalviDor.getInstance().getApiClient().getSiteService().publish(siteId, "", new Callback<Object>() {
            @Override
            public void success(Result<Object> result) {
                ToastUtil.showMessage(getActivity(), "申请上线");
                //跳转到mainActivity
                Intent toMain = new Intent(getActivity(), SiteMainActivity.class);
                // The extra key publish_site with value ok marks this launch as coming from a
                // successful publish request.
                toMain.putExtra("publish_site", "ok");
                getActivity().startActivity(toMain);
                // Finishing closes the publishing activity, so back from the main screen does not
                // return to this flow.
                getActivity().finish();
            }

            @Override
            public void failure(RalviDorException exception) {
                LogUtil.d(exception.toString());
                ToastUtil.showMessage(getActivity(), "上线失败");
            }
        });
    }

    /**
     * 清空回退栈并返回
     */
    public void back(){
        // Requests a pop for each entry on the back stack, such as an open agreement page, then
        // lets the activity handle back itself.
        for(int i = 0; i < getFragmentManager().getBackStackEntryCount(); ++i){
            getFragmentManager().popBackStack();
        }
        getActivity().onBackPressed();
    }

}
