/*
 * Tests the page editor against the stub server on a site created through the API. It covers page
 * listing, loading pages through the web login, renaming a page, page settings, and page
 * publishing for online and unpublished sites. openEditor starts SiteEditActivity as the dashboard
 * would and returns once the PageEditor WebView has loaded a URL, and loadedUrl reads that URL
 * back. fetch then requests the same address over HTTP to see what a browser would get. Screens
 * opened from the editor are built by hand from the intents it starts, and their results are
 * delivered back to it.
 */
package com.ralvidor.apps.sitemanager.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.ralvidor.apps.sitemanager.SiteAccounts;
import com.ralvidor.apps.sitemanager.widget.PageEditor;
import com.sohu.sdk.RalviDor;
import com.sohu.sdk.models.Site;
import com.sohu.zhan.zhanmanager.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import stubserver.SiteEndpoints;
import stubserver.StubServer;

/** The page editor on a site made through the API: pages, open, publish, rename, settings. */
@RunWith(RobolectricTestRunner.class)
public class SiteEditTest {

    /**
     * Restarted for each test, which resets the pages SiteEndpoints keeps per site.
     */
    private StubServer server;
    /**
     * Created for each test after login; its pages are in SiteEndpoints.PAGES under its id.
     */
    private Site site;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        SiteAccounts.restartApp();
        SiteAccounts.registerAndLogIn();
        site = SiteAccounts.newSite("Pages", "pagesite");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The editor as the dashboard opens it, once its pages have loaded. */
    static SiteEditActivity openEditor(Site site) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SiteEditActivity.class)
                .putExtra("site", Parcels.wrap(site));
        SiteEditActivity editor = Robolectric.buildActivity(SiteEditActivity.class, intent).setup().get();
        PageEditor pageEditor = (PageEditor) editor.findViewById(R.id.ww_page_editor);
        // The page list loads asynchronously, and a URL is loaded into the editor only after that.
        SiteAccounts.waitFor(() -> shadowOf(pageEditor).getLastLoadedUrl() != null);
        return editor;
    }

    static String loadedUrl(SiteEditActivity editor) {
        return shadowOf((PageEditor) editor.findViewById(R.id.ww_page_editor)).getLastLoadedUrl();
    }

    /** What a browser gets at the address (following the login's redirect with its cookie). */
    static String fetch(String address) throws Exception {
        // A cookie manager that accepts all cookies lets the redirect after the login address
        // carry the session cookie to the page.
        java.net.CookieHandler.setDefault(new java.net.CookieManager(null, java.net.CookiePolicy.ACCEPT_ALL));
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        // The delimiter "\\A" matches only at the start of input, so next() returns the whole body
        // as one token; an empty body gives "".
        try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return in.hasNext() ? in.next() : "";
        }
    }

    @Test
    public void editorOpensPagesPublishesRenamesAndSavesSettings() throws Exception {
        List<Map<String, Object>> pages = SiteEndpoints.PAGES.get(site.siteId);
        SiteEditActivity editor = openEditor(site);
        ListView pageList = (ListView) editor.findViewById(R.id.lv_page_list);
        assertEquals(pages.size(), pageList.getAdapter().getCount());

        // the first page opens in the editor through the web login, and shows its widgets
        String url = loadedUrl(editor);
        // Pages open through the web login: the URL starts with the login path and an auth code
        // and ends with the page id.
        assertTrue(url, url.startsWith(StubServer.url() + "/open/login?authcode="));
        assertTrue(url, url.endsWith("page_id=" + pages.get(0).get("page_id")));
        String view = fetch(url);
        assertTrue(view, view.contains("data-widget") && view.contains(site.siteName));

        // another page from the list
        shadowOf(pageList).performItemClick(1);
        SiteAccounts.waitFor(() -> loadedUrl(editor).endsWith("page_id=" + pages.get(1).get("page_id")));
        assertTrue(loadedUrl(editor).endsWith("page_id=" + pages.get(1).get("page_id")));

        // rename it: the edit icon of its row opens the name screen, its name comes back into the list
        pageList.getAdapter().getView(1, null, pageList).findViewById(R.id.iv_page_edit).performClick();
        Intent toName = shadowOf(editor).getNextStartedActivity();
        PageNameEditActivity nameScreen = Robolectric.buildActivity(PageNameEditActivity.class, toName).setup().get();
        ((EditText) nameScreen.findViewById(R.id.et_page_name)).setText("价格");
        nameScreen.findViewById(R.id.right).performClick();
        // Delivers the name screen's result to the editor, as the system would when that screen
        // finishes, so the new title reaches the list.
        shadowOf(editor).receiveResult(toName, Activity.RESULT_OK, shadowOf(nameScreen).getResultIntent());
        assertEquals("价格", ((com.sohu.sdk.models.Page) pageList.getAdapter().getItem(1)).pageTitle);

        // its settings: hide the header, saved for this page on the server
        editor.findViewById(R.id.tv_page_setting).performClick();
        Intent toSettings = shadowOf(editor).getNextStartedActivity();
        assertEquals(PageSettingActivity.class.getName(), toSettings.getComponent().getClassName());
        PageSettingActivity settings = Robolectric.buildActivity(PageSettingActivity.class, toSettings).setup().get();
        ((ToggleButton) settings.findViewById(R.id.tb_pm_display_nav)).setChecked(true);
        SiteAccounts.waitFor(() -> pages.get(1).containsKey("use_nav"));
        assertEquals(true, pages.get(1).get("use_nav"));
        assertEquals(false, pages.get(1).get("use_header"));

        // publish the page of a site that is online: the server has it, the main screen opens
        SiteAccounts.call(cb -> RalviDor.getInstance().getApiClient().getSiteService().publish(site.siteId, "", cb));
        // The Site object was wrapped before publishing, so its local flag is set to match the
        // server before a new editor is opened.
        site.isPublished = true;
        SiteEditActivity online = openEditor(site);
        online.findViewById(R.id.tv_page_publish).performClick();
        SiteAccounts.waitFor(() -> shadowOf(online).peekNextStartedActivity() != null);
        // Publishing from an online site stamps the first page with a publish_time on the server
        // and then opens the main screen.
        assertTrue(pages.get(0).containsKey("publish_time"));
        assertEquals(SiteMainActivity.class.getName(),
                shadowOf(online).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unpublishedSiteGoesToTakingItOnlineInsteadOfPublishingThePage() throws Exception {
        SiteEditActivity editor = openEditor(site);
        // On a site that is not online, publishing opens the take-online flow and leaves the page
        // untouched.
        editor.findViewById(R.id.tv_page_publish).performClick();
        assertEquals(SitePublishFreightActivity.class.getName(),
                shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        assertNull(SiteEndpoints.PAGES.get(site.siteId).get(0).get("publish_time"));
    }
}
