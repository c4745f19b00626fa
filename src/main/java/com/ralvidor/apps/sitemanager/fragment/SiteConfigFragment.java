/*
 * Shows a site's logo, name and domain as tappable rows and is the hub for editing them, both for
 * an existing site and for one being created from a template. A non-null template id marks
 * creation mode and sets the static fromNewSite flag that SiteConfigDetailFragment reads. The name
 * and domain rows stack a detail fragment over this one, which calls refreshSiteConfig with the
 * edited site. The logo row opens the local album, and the picked image comes back through
 * onActivityResult. In creation mode, done sends a new-site request, applies the chosen logo to
 * the created site and opens SiteMainActivity; otherwise edits are saved as they are made.
 */
package com.ralvidor.apps.sitemanager.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvidor.apps.sitemanager.R;
import com.ralvidor.apps.sitemanager.activity.LocalAlbumActivity;
import com.ralvidor.apps.sitemanager.activity.NewSiteActivity;
import com.ralvidor.apps.sitemanager.activity.SiteMainActivity;
import com.ralvidor.apps.sitemanager.utils.ActionBarUtil;
import com.sohu.zhan.zhanmanager.utils.DisplayUtil;
import com.ralvidor.apps.sitemanager.utils.DomainUtil;
import com.ralvidor.apps.sitemanager.utils.SiteLogoUtil;
import com.ralvidor.apps.sitemanager.utils.ToastUtil;
import com.sohu.zhan.zhanmanager.view.LoadingDialog;
import com.sohu.sdk.RalviDor;
import com.sohu.sdk.core.Callback;
import com.sohu.sdk.core.RalviDorApiException;
import com.sohu.sdk.core.RalviDorException;
import com.sohu.sdk.core.Result;
import com.sohu.sdk.models.Site;
import com.squareup.picasso.LruCache;
import com.squareup.picasso.Picasso;

import org.parceler.Parcels;

/**
 * 站点配置页面Fragment
 */
public class SiteConfigFragment extends BaseFragment implements View.OnClickListener,
                                                                SiteLogoUtil.OnTaskDoneListener {

    private static final String ARG_TEMPLATE_ID = "template_id";
    private static final String ARG_SITE = "site";

    private static final int REQ_CODE_EDIT_SITE_NAME = 100;
    private static final int REQ_CODE_EDIT_SITE_DOMAIN = 110;
    /**
     * The only request code this class starts an activity with; onActivityResult dispatches on it.
     */
    private static final int REQ_CODE_EDIT_SITE_LOGO = 111;

    /**
     * Static, so it is shared across instances and outlives this fragment; the last instance
     * created decides the mode the detail fragment sees.
     */
    public static boolean fromNewSite = false; //判断是否从创建页面跳转至设置页面，如果从创建页面跳转的话就执行“下一步”操作

    private Site mSite;
    private String mTemplateId;

    private View mSiteLogoBar;
    private View mSiteNameBar;
    private View mSiteDomainBar;
    private ImageView mSiteLogoView;
    private TextView mSiteNameView;
    private TextView mSiteDomainView;
    private ImageView mDomainTriangleView;

    /**
     * Both are built per view in onCreateView and the loader is shut down and cleared in
     * onDestroyView, so each new view gets a fresh pair.
     */
    LruCache mImageCache;
    Picasso mPicasso;



    public static SiteConfigFragment newInstance(Site site){
        return newInstance(site, null);
    }

    public static SiteConfigFragment newInstance(Site site, String templateId) {
        SiteConfigFragment fragment = new SiteConfigFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TEMPLATE_ID, templateId);
        args.putParcelable(ARG_SITE, Parcels.wrap(site));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state wins over arguments so a recreated fragment keeps the logo, name and domain
        // changed since it was first shown, not the site it was created with.
        if(savedInstanceState != null) {
            mSite = Parcels.unwrap(savedInstanceState.getParcelable(ARG_SITE));
            mTemplateId = savedInstanceState.getString(ARG_TEMPLATE_ID);
        } else if(getArguments() != null){
            mSite = Parcels.unwrap(getArguments().getParcelable(ARG_SITE));
            mTemplateId = getArguments().getString(ARG_TEMPLATE_ID);
        }

        // Re-derived on every creation, including a restore, so the static flag follows this
        // instance's template id.
        fromNewSite = mTemplateId == null ? false : true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_site_config, container, false);
        mImageCache = new LruCache(getActivity());
        mPicasso = new Picasso.Builder(getActivity()).memoryCache(mImageCache).build();
        // initUI must run before bindData, which writes to the views it looks up and uses the
        // Picasso instance built just above.
        initUI(root);
        bindData();
        return root;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelable(ARG_SITE, Parcels.wrap(mSite));
        // Skipped when null; getString on restore then returns null, which keeps edit mode rather
        // than creation mode.
        if (mTemplateId != null) {
            outState.putString(ARG_TEMPLATE_ID, mTemplateId);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mPicasso != null) {
            mPicasso.shutdown();
            mPicasso = null;
        }
    }


    @Override
    public void onActionBack() {
        getActivity().finish();
    }

    @Override
    public void onActionDone() {
        // Done does nothing without a template id, so for an existing site it only validates the
        // fields.
        if(checkSite()){
            if(mTemplateId != null) {
                doNewSiteRequest(mSite.siteName, mSite.domain, mTemplateId);
            }
        }
    }


    private void initUI(View root){
        // Action bar type 1 in creation mode, 0 when editing an existing site.
        ActionBarUtil.updateActionBar(getActivity(), fromNewSite ? 1 : 0);
        mSiteLogoBar = root.findViewById(R.id.rl_site_logo_bar);
        mSiteNameBar = root.findViewById(R.id.rl_site_name_bar);
        mSiteDomainBar = root.findViewById(R.id.rl_site_domain_bar);
        mSiteLogoView = (ImageView) root.findViewById(R.id.rv_site_logo_content);
        mSiteNameView = (TextView) root.findViewById(R.id.tv_site_name_content);
        mSiteDomainView = (TextView) root.findViewById(R.id.tv_site_domain_content);
        mDomainTriangleView = (ImageView) root.findViewById(R.id.iv_site_domain_edit);

        mSiteLogoBar.setOnClickListener(this);
        mSiteNameBar.setOnClickListener(this);
        mSiteDomainBar.setOnClickListener(this);
    }

    private void bindData(){
        if(mSite != null) {
            mSiteNameView.setText(mSite.siteName);
            // A null or empty domain leaves the row's text as the layout sets it.
            if(mSite.domain != null && !mSite.domain.equals("")){
                mSiteDomainView.setText(DomainUtil.domain2UrlNoHttp(mSite.domain));
            }

            // Only statuses 0 and 3 keep the edit triangle, matching the statuses for which
            // editSiteDomain opens the editor.
            if(mSite.status != 0 && mSite.status != 3){
                mDomainTriangleView.setVisibility(View.INVISIBLE);
            }

            if(!TextUtils.isEmpty(mSite.logoUrl)) {
                mPicasso.setLoggingEnabled(true);
                // Loads into a 60dp square, scaled to fit inside it without cropping.
                mPicasso.load(mSite.logoUrl)
                        .resize(DisplayUtil.dip2px(getActivity(), 60), DisplayUtil.dip2px(getActivity(), 60)).centerInside()
                        .into(mSiteLogoView);
            }
        }
    }

    private void doNewSiteRequest(String siteName, String site_domain, String tplID){

        // The dialog is dismissed in both callbacks, so it covers just the time the request is in
        // flight.
        final LoadingDialog loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.show();

        RalviDor.getInstance().getApiClient().getSiteService().newSite(siteName, site_domain, tplID, new Callback<Site>() {
            @Override
            public void success(Result<Site> result) {
                loadingDialog.dismiss();
                Site site = result.data;
                // The logo picked earlier lives only in the local mSite, so it is read from there
                // and applied to the newly returned site through SiteLogoUtil, which reports back
                // via onTaskDone.
                String logoPath = mSite.logoUrl;
                doSetLogo(site, logoPath);
                // Set on the static field before the launch, so it is already in place when
                // SiteMainActivity starts with the new site in the "site" extra.
                SiteMainActivity.openEditOnNewIntent = true;
                Intent intent = new Intent(getActivity(), SiteMainActivity.class);
                intent.putExtra("site", Parcels.wrap(site));
                getActivity().startActivity(intent);
            }

            @Override
            public void failure(RalviDorException exception) {
                loadingDialog.dismiss();
                if (exception instanceof RalviDorApiException) {
                    RalviDorApiException ex = (RalviDorApiException) exception;
                    // Starts with the name rule message, so any API error code not listed below
                    // still shows it; non-API failures show the creation-failed message instead.
                    String errorString = "网站名称可由中文、英文或者数字组成,不超过15个汉字";
                    if(ex.getErrorCode() == 3) {
                        errorString = "网站名称可由中文、英文或者数字组成，不超过15个汉字";
                    } else if(ex.getErrorCode() == 4) {
                        errorString = "域名由数字、小写字母组成，长度为5~26";
                    } else if(ex.getErrorCode() == 5){
                        errorString = "站点域名已占用";
                    } else if(ex.getErrorCode() == 8) {
                        errorString = "超过可建站点数目上限";
                    } else if(ex.getErrorCode() == 9){
                        errorString = "创建站点失败";
                    }

                    ToastUtil.showMessage(getActivity(), errorString);
                } else {
                    ToastUtil.showMessage(getActivity(), "创建站点失败");
                }
            }
        });
    }

    @Override
    public void onClick(View v){
        switch (v.getId()){
            case R.id.rl_site_logo_bar:
                editSiteLogo();
                break;
            case R.id.rl_site_name_bar:
                editSiteName();
                break;
            case R.id.rl_site_domain_bar:
                editSiteDomain();
                break;
            default:
                break;
        }
    }

    private void editSiteLogo(){
        //跳转到LocalAlbum
        Intent intent = new Intent(getActivity(), LocalAlbumActivity.class);
        // The album is asked for a single image; image_extra is 1 while the site has no id and 2
        // once it has one, and the result returns under REQ_CODE_EDIT_SITE_LOGO.
        intent.putExtra("max_images_select", 1);
        intent.putExtra("select_mode", 11);
        intent.putExtra("site", Parcels.wrap(mSite));
        if(mSite.siteId == null || mSite.siteId.isEmpty()){
            intent.putExtra("image_extra", 1);
        }else{
            intent.putExtra("image_extra", 2);
        }
        startActivityForResult(intent, REQ_CODE_EDIT_SITE_LOGO);
    }

    private void editSiteName(){
        // The detail fragment is added over this one rather than replacing it, so this fragment
        // keeps its view and can be refreshed in place; popping the back stack entry plays the
        // reverse slide.
        getFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_from_right, R.anim.slide_in_from_right, R.anim.slide_out_from_right)
                .add(R.id.container, SiteConfigDetailFragment.newInstance(mSite, SiteConfigDetailFragment.SITE_NAME), SiteConfigDetailFragment.class.getName())
                .addToBackStack(SiteConfigDetailFragment.class.getName())
                .commit();
    }

    private void editSiteDomain(){
        // For any status other than 0 or 3 the tap is ignored, so the domain cannot be edited.
        if(mSite.status == 0 || mSite.status == 3){
            getFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_from_right, R.anim.slide_in_from_right, R.anim.slide_out_from_right)
                    .add(R.id.container, SiteConfigDetailFragment.newInstance(mSite, SiteConfigDetailFragment.SITE_DOMAIN), SiteConfigDetailFragment.class.getName())
                    .addToBackStack(SiteConfigDetailFragment.class.getName())
                    .commit();
        }
    }

    @Override
    public void onActivityResult(int  requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Whatever the result, the action bar is reset for the host activity: type 0 in
        // SiteMainActivity, 1 in NewSiteActivity.
        if(getActivity() instanceof SiteMainActivity){
            ActionBarUtil.updateActionBar(getActivity(), 0);
        } else if(getActivity() instanceof NewSiteActivity){
            ActionBarUtil.updateActionBar(getActivity(), 1);
        }
        switch (requestCode){
            case REQ_CODE_EDIT_SITE_LOGO:
                processResultSiteLogo(resultCode, data);
                break;
            default:
                break;
        }
    }

    private void processResultSiteLogo(int resultCode, Intent data){
        // A cancelled pick or a null intent leaves the site unchanged; otherwise the string form
        // of the returned URI becomes the logo URL.
        if(resultCode == Activity.RESULT_OK){
            if(data != null) {
                String logoUrl = data.getData().toString();
                mSite.logoUrl = logoUrl;
                bindData();
                onConfigChanged(mSite);
                // an existing site's logo was uploaded by the album: the site takes it now (a new
                // site gets its logo once created, in doSetLogo)
                if (!fromNewSite) {
                    RalviDor.getInstance().getApiClient().getSiteService()
                            .update(mSite.siteId, mSite.siteName, mSite.domain, logoUrl, new Callback<Object>() {
                                @Override
                                public void success(Result<Object> result) {
                                }

                                @Override
                                public void failure(RalviDorException exception) {
                                    ToastUtil.showMessage(getActivity(), "设置失败，请重试");
                                }
                            });
                }
            }
        }
    }

    //从SiteConfigDetail页面返回时的数据更新
    public void refreshSiteConfig(Site site){
        // Called by SiteConfigDetailFragment after an edit; the passed site replaces this screen's
        // copy, the rows are rebound and the main screen is flagged.
        this.mSite = site;
        bindData();
        onConfigChanged(mSite);
    }


    @Override
    public void onTaskDone(){

    }

    private void doSetLogo(Site site, String logoPath){
        SiteLogoUtil.setLogo(site, logoPath, this);
    }

    private boolean checkSite(){
        // The name is checked before the domain; the first empty one gets a toast and stops the
        // creation request.
        if(mSite.siteName.isEmpty()){
            ToastUtil.showMessage(getActivity(), "站点名称不能为空");
            return false;
        }
        if(mSite.domain.isEmpty()){
            ToastUtil.showMessage(getActivity(), "网站域名不能为空");
            return false;
        }
        return true;
    }

    //标记主页面需要刷新
    private void onConfigChanged(Site site){
        // The site argument is not used; only the static flag is set.
        SiteMainActivity.sSiteChanged = true;
    }

}
