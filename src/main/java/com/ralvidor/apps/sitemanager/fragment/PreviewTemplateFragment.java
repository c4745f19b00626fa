/*
 * Shows a web preview of the template passed in through the fragment arguments and, when the apply
 * button is tapped, opens SiteConfigActivity to configure a new site with that template. The
 * template travels wrapped by Parceler in the arguments and is unwrapped in onCreate; onCreateView
 * then builds the preview address from it and loads it into the WebView.
 */
package com.ralvidor.apps.sitemanager.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.ralvidor.apps.sitemanager.R;
import com.ralvidor.apps.sitemanager.activity.SiteConfigActivity;
import com.ralvidor.apps.sitemanager.utils.ActionBarUtil;
import com.sohu.sdk.models.Site;
import com.sohu.sdk.models.Template;

import org.parceler.Parcels;

public class PreviewTemplateFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Argument key for the Parceler-wrapped template.
     */
    private static final String ARG_CHOSEN_TEMPLATE = "chosen_template";

    /**
     * Each instance keeps its own preview url and template.
     */
    String mPreviewUrl;
    Template mTemplate;
    WebView mwvContent;
    Button mbtApplyTheme;


    public static PreviewTemplateFragment newInstance(Template myTemplate) {
        PreviewTemplateFragment fragment = new PreviewTemplateFragment();
        Bundle args = new Bundle();
        // Kept in the arguments, so the template survives fragment recreation.
        args.putParcelable(ARG_CHOSEN_TEMPLATE, Parcels.wrap(myTemplate));
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // With no arguments, mTemplate stays null, and initUi dereferences it.
            mTemplate = Parcels.unwrap(getArguments().getParcelable(ARG_CHOSEN_TEMPLATE));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 加载 fragment_preview_template 布局
        View rootView = inflater.inflate(R.layout.fragment_preview_template, container, false);
        // 初始化界面
        initUi(rootView);
        return rootView;
    }


    private void initUi(View rootView) {
        // 更新 ActionBar
        ActionBarUtil.updateActionBar(getActivity(), 4);
        // WebView 查看预览
        mwvContent = (WebView)rootView.findViewById(R.id.wv_new_site_content);
        mbtApplyTheme = (Button)rootView.findViewById(R.id.bt_new_site_apply_theme);
        // The server base comes from the app.server system property, with a built-in default; the
        // template id is sent as the site_id parameter.
        mPreviewUrl = System.getProperty("app.server", "http://www.site-builder.example") + "/preview/theme-preview?plugin=system_plugin&scheme=colorA&site_id=" + mTemplate.templateID;
        mwvContent.loadUrl(mPreviewUrl);
        // A WebViewClient keeps followed links inside this WebView instead of handing them to a
        // browser; the WebChromeClient handles page UI events such as progress and dialogs.
        mwvContent.setWebViewClient(new WebViewClient());
        mwvContent.setWebChromeClient(new WebChromeClient());
        mbtApplyTheme.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Only the apply button registers this listener.
        switch (v.getId()) {

            case R.id.bt_new_site_apply_theme:
                applyTheme();
                break;
            default:
                break;
        }
    }


    private void applyTheme() {
        // 直接进入 SiteConfigActivity
        Intent intent = new Intent();
        intent.setClass(getActivity(), SiteConfigActivity.class);
        // The receiving activity gets a blank site together with the chosen template id.
        intent.putExtra("site", Parcels.wrap(getBlankSite()));
        intent.putExtra("tempId", mTemplate.templateID);
        startActivity(intent);
    }


    private Site getBlankSite() {
        // Name, url and domain are set explicitly; all other fields keep their defaults.
        Site mSite = new Site();
        mSite.siteName = "";
        mSite.siteUrl = "";
        mSite.domain = "";
        return mSite;
    }


}
