/*
 * Lets the user pick a link target for a widget. It loads the site's page list through SiteService
 * while a loading dialog is shown, and bindLinks pushes the pages and the current link into the
 * LinkEditor. The incoming link comes from "link_origin", or from LinkEditor.defaultPageLink(null)
 * when that extra is absent; showLink comes from SHOW_LINK and defaults to true. onActionDone
 * checks the editor's choice and, if it is valid, returns it under "link_result" together with the
 * show-link flag, which ImageSingleActivity reads back.
 */
package com.ralvidor.apps.sitemanager.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.ralvidor.apps.sitemanager.activity.util.OnActionBarInterActionListener;
import com.ralvidor.apps.sitemanager.activity.BaseActivity;
import com.ralvidor.apps.sitemanager.utils.ActionBarUtil;
import com.ralvidor.apps.sitemanager.util.ActivityThemeHelper;
import com.ralvidor.apps.sitemanager.utils.ToastUtil;
import com.ralvidor.apps.sitemanager.model.LinkItem;
import com.ralvidor.apps.sitemanager.widget.LinkEditor;
import com.sohu.zhan.zhanmanager.view.LoadingDialog;
import com.sohu.sdk.RalviDor;
import com.sohu.sdk.models.Page;
import com.sohu.sdk.models.Site;
import com.sohu.sdk.services.SiteService;
import com.sohu.zhan.zhanmanager.R;

import java.util.List;

import org.parceler.Parcels;

public class LinkChooseActivity extends BaseActivity implements OnActionBarInterActionListener {
    Toolbar toolbar;
    LinkEditor linkEditor;

    LoadingDialog loadingDialog;

    Site site;

    public static final String SHOW_LINK = "show_link";
    boolean showLink;

    LinkItem originLink;
    LinkItem currentLink;
    List<Page> pages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!ActivityThemeHelper.isThemeApplied(this)) {
            ActivityThemeHelper.applyTheme(this);
        }
        if (getIntent().getExtras() == null) {
            throw new IllegalStateException("Site data must be passed");
        }
        // The "site" parcel must be in the extras, since loadPages reads site.siteId.
        site =(Site) Parcels.unwrap(getIntent().getExtras().getParcelable("site"));
        showLink = getIntent().getBooleanExtra(SHOW_LINK, true);
        if (getIntent().getExtras() != null) {
            originLink = (LinkItem) getIntent().getExtras().getSerializable("link_origin");
            if (originLink == null) {
                originLink = LinkEditor.defaultPageLink(null);
            }
            currentLink = originLink.deepCopy();
        }
        setContentView(R.layout.activity_link_choose);
        linkEditor = (LinkEditor) findViewById(R.id.le_link_editor);
        linkEditor.setShowLink(showLink);
        // The dialog is created before loadPages shows it. onActionBack, onActionDone and
        // onBackPressed each dismiss it, so it is not left attached to a finishing window.
        loadingDialog = new LoadingDialog(this);
        setupToolbar();
        ActionBarUtil.updateActionBar(this, 1);
        loadPages();
    }
    private void loadPages() {
        SiteService pageRequest = RalviDor.getInstance().getApiClient().getSiteService();
        loadingDialog.show();
        pageRequest.getPageList(site.siteId, new PageLoadCallback(this));
    }

    public void bindLinks() {
        // setLinks is skipped while pages is still null. With no current link, the editor selects
        // its no-link category instead.
        if (pages != null) {
            linkEditor.setLinks(pages);
        }
        if (currentLink != null) {
            linkEditor.setLink(currentLink);
        } else {
            linkEditor.selectNoLinkCategory();
        }
    }

    final void dismissLoading() {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void setupToolbar() {
        if (toolbar == null) {
            toolbar = (Toolbar) findViewById(R.id.toolbar);
        }
        ActionBarUtil.initActionBar(this, toolbar);
    }

    @Override
    public void onActionMenu() {

    }

    @Override
    public void onActionBack() {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onActionDone() {
        dismissLoading();
        LinkItem link = linkEditor.getLink();
        // If no category is selected, or LinkEditor.isValidLink rejects the link, a hint toast is
        // shown and the screen stays open with no result set.
        if (!linkEditor.isCategorySelected() || !LinkEditor.isValidLink(link)) {
            ToastUtil.showMessage(this, getResources().getString(R.string.link_editor_select_hint));
            return;
        }
        currentLink = link;
        Intent result = new Intent();
        result.putExtra("link_result", currentLink);
        // The flag comes from the editor, so the user's toggle is returned rather than the
        // incoming SHOW_LINK value.
        result.putExtra(SHOW_LINK, linkEditor.isShowLink());
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    public void onBackPressed() {
        dismissLoading();
        super.onBackPressed();
    }
}
