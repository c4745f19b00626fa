package com.ralvidor.apps.sitemanager.widget;

import com.ralvidor.apps.sitemanager.Constants;
import com.sohu.sdk.core.Callback;
import com.sohu.sdk.core.RalviDorException;
import com.sohu.sdk.core.Result;
import com.sohu.sdk.models.OauthCode;

/**
 * Opens a page in the editor once the user's login auth code has arrived: the web login with the
 * code leads on to the page's edit view.
 */
public class PageLoadCallback extends Callback<OauthCode> {

    private final PageEditor editor;
    private final String pageId;

    public PageLoadCallback(PageEditor editor, String pageId) {
        this.editor = editor;
        this.pageId = pageId;
    }

    @Override
    public void success(Result<OauthCode> result) {
        editor.loadUrl(String.format(Constants.RELEASE_PAGE_EDIT_URL_FORMAT, result.data.oauthcode, pageId));
    }

    @Override
    public void failure(RalviDorException e) {
    }
}
