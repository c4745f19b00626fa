package com.ralvidor.apps.sitemanager.activity;

import com.sohu.sdk.core.Callback;
import com.sohu.sdk.core.RalviDorException;
import com.sohu.sdk.core.Result;
import com.sohu.sdk.models.Page;
import com.sohu.sdk.models.PagingList;

/**
 * The site's pages for the link chooser: they become the choices, then the current link is shown.
 */
public class PageLoadCallback extends Callback<PagingList<Page>> {

    private final LinkChooseActivity activity;

    public PageLoadCallback(LinkChooseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void success(Result<PagingList<Page>> result) {
        activity.pages = result.data.list;
        activity.bindLinks();
        activity.dismissLoading();
    }

    @Override
    public void failure(RalviDorException e) {
        activity.bindLinks();
        activity.dismissLoading();
    }
}
