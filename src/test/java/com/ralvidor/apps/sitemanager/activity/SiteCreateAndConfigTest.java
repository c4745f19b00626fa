/*
 * Tests site creation and site settings end to end against a local stub server. The app runs under
 * Robolectric, with account and site setup through SiteAccounts, and the results are read back
 * from the maps kept by SiteEndpoints. The first two tests go from template choice to the config
 * screen, which either creates a site or, on the older screens, renames one. The others cover the
 * site quota and editing an existing site's name and domain. Each test starts from a fresh server,
 * a restarted app and a newly registered, logged-in account.
 */
package com.ralvidor.apps.sitemanager.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.ralvidor.apps.sitemanager.SiteAccounts;
import com.sohu.sdk.models.Site;
import com.sohu.zhan.zhanmanager.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.SiteEndpoints;
import stubserver.StubServer;

/** Create a site from a template; edit a site's name and domain. */
@RunWith(RobolectricTestRunner.class)
public class SiteCreateAndConfigTest {

    /**
     * Started again for each test, so the sites and pages kept by SiteEndpoints do not carry over
     * from one test to the next.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // The server must be running before the app restarts and logs in, because registering and
        // logging in are requests to it.
        server = StubServer.start();
        SiteAccounts.restartApp();
        SiteAccounts.registerAndLogIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static SiteConfigActivity openConfig(Intent intent) {
        // setup() takes the activity through create, start and resume, so its views exist and its
        // first requests have been sent when this returns.
        return Robolectric.buildActivity(SiteConfigActivity.class, intent).setup().get();
    }

    /** Opens the name or domain row, types the value and taps done. */
    private static void edit(SiteConfigActivity config, int row, int field, String value) {
        config.findViewById(row).performClick();
        // Idling the main looper runs what the row click posted, so the edit field is in place
        // before text is typed into it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((EditText) config.findViewById(field)).setText(value);
        config.findViewById(R.id.right).performClick();
        // A second idle lets the done handler's posted UI updates run before the caller reads the
        // screen.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void chooseTemplatePreviewNameDomainAndCreate() throws Exception {
        // The domain is taken up front so that the later attempt to reuse it is rejected by the
        // server.
        SiteAccounts.newSite("Taken", "takendomain");
        NewSiteActivity newSite = Robolectric.setupActivity(NewSiteActivity.class);
        GridView grid = (GridView) newSite.findViewById(R.id.gl_site_templates);
        // The grid first receives only part of the catalogue, at least ten templates; the test
        // waits for that first page before scrolling.
        SiteAccounts.waitFor(() -> grid.getAdapter().getCount() >= 10);
        // the second page (the rest of the catalogue) follows when the grid shows its last template
        grid.setSelection(9);
        SiteAccounts.waitFor(() -> grid.getAdapter().getCount() == 12);
        assertEquals(12, grid.getAdapter().getCount());
        // Position 1 is the second template; the intent below carries tempId "2", one more than
        // the position, as position 2 gives "3" in the next test.
        grid.performItemClick(null, 1, 1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        newSite.findViewById(R.id.bt_new_site_apply_theme).performClick();
        Intent toConfig = shadowOf(newSite).getNextStartedActivity();
        assertEquals("2", toConfig.getStringExtra("tempId"));

        SiteConfigActivity config = openConfig(toConfig);
        // Done with the name still empty must show the toast and go no further.
        config.findViewById(R.id.right).performClick();
        assertEquals("站点名称不能为空", ShadowToast.getTextOfLatestToast());

        edit(config, R.id.rl_site_name_bar, R.id.et_site_name, "我的餐厅");
        assertEquals("我的餐厅", ((TextView) config.findViewById(R.id.tv_site_name_content)).getText().toString());
        edit(config, R.id.rl_site_domain_bar, R.id.et_domain_name, "takendomain");
        config.findViewById(R.id.right).performClick();
        SiteAccounts.waitFor(() -> "站点域名已占用".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("站点域名已占用", ShadowToast.getTextOfLatestToast());
        // When the domain is taken, the failing check must not have started the main screen.
        assertNull(shadowOf(config).getNextStartedActivity());

        edit(config, R.id.rl_site_domain_bar, R.id.et_domain_name, "myrestaurant");
        config.findViewById(R.id.right).performClick();
        SiteAccounts.waitFor(() -> shadowOf(config).peekNextStartedActivity() != null);
        Intent toMain = shadowOf(config).getNextStartedActivity();
        assertEquals(SiteMainActivity.class.getName(), toMain.getComponent().getClassName());
        Site created = Parcels.unwrap(toMain.getParcelableExtra("site"));
        assertEquals("我的餐厅", created.siteName);
        // A static flag on SiteMainActivity tells it to open the editor once the new site arrives.
        assertTrue(SiteMainActivity.openEditOnNewIntent);
        SiteEndpoints.Site stored = SiteEndpoints.SITES.get(created.siteId);
        assertEquals("myrestaurant", stored.domain);
        assertEquals("2", stored.tpl_site_id);
        // The chosen template gives the new site three pages, and the first stored page is the one
        // the app records as the index page.
        assertEquals(3, SiteEndpoints.PAGES.get(created.siteId).size());
        assertEquals(created.indexPageId, SiteEndpoints.PAGES.get(created.siteId).get(0).get("page_id"));
    }

    @Test
    public void olderScreensChooseATemplateAndRenameASite() throws Exception {
        TemplatesActivity templates = Robolectric.setupActivity(TemplatesActivity.class);
        GridView grid = (GridView) templates.findViewById(R.id.gl_site_templates);
        SiteAccounts.waitFor(() -> grid.getAdapter().getCount() > 0);
        grid.performItemClick(null, 2, 2);
        Intent toConfig = shadowOf(templates).getNextStartedActivity();
        assertEquals(SiteConfigActivity.class.getName(), toConfig.getComponent().getClassName());
        assertEquals("3", toConfig.getStringExtra("tempId"));

        Site site = SiteAccounts.newSite("Old", "olddomain");
        // The rename screen is opened with the name-edit type, the current name and the parcelled
        // site, the extras it reads.
        SiteConfigEditActivity rename = Robolectric.buildActivity(SiteConfigEditActivity.class,
                new Intent(org.robolectric.RuntimeEnvironment.getApplication(), SiteConfigEditActivity.class)
                        .putExtra(SiteConfigEditActivity.TYPE_KEY, SiteConfigEditActivity.TYPE_EDIT_NAME)
                        .putExtra("site_name", "Old").putExtra("site", Parcels.wrap(site))).setup().get();
        ((EditText) rename.findViewById(R.id.et_site_name)).setText("Renamed");
        rename.findViewById(R.id.right).performClick();
        // The screen finishes only after the server has accepted the new name, so the stored name
        // can be checked straight after.
        SiteAccounts.waitFor(rename::isFinishing);
        assertEquals("Renamed", SiteEndpoints.SITES.get(site.siteId).site_name);
        assertEquals("Renamed", shadowOf(rename).getResultIntent().getStringExtra("site_name"));
    }

    @Test
    public void siteQuotaIsReported() throws Exception {
        // Fills the account up to the server's site limit. Each newSite must succeed before the
        // extra one is tried.
        for (int i = 0; i < SiteEndpoints.MAX_SITES; i++) {
            assertNotNull(SiteAccounts.newSite("Site" + i, "quotasite" + i));
        }
        // An empty Site plus a tempId opens the config screen in create mode, as the template
        // screens do.
        Intent intent = new Intent().putExtra("site", Parcels.wrap(new Site())).putExtra("tempId", "1");
        SiteConfigActivity config = openConfig(intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), SiteConfigActivity.class));
        edit(config, R.id.rl_site_name_bar, R.id.et_site_name, "OneMore");
        edit(config, R.id.rl_site_domain_bar, R.id.et_domain_name, "onemoresite");
        config.findViewById(R.id.right).performClick();
        SiteAccounts.waitFor(() -> "超过可建站点数目上限".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("超过可建站点数目上限", ShadowToast.getTextOfLatestToast());
        // The refused create leaves the count at the limit.
        assertEquals(SiteEndpoints.MAX_SITES, SiteEndpoints.SITES.size());
    }

    @Test
    public void editAnExistingSitesNameAndDomain() throws Exception {
        SiteAccounts.newSite("Other", "otherdomain");
        Site site = SiteAccounts.newSite("Old", "olddomain");
        SiteConfigActivity config = openConfig(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), SiteConfigActivity.class)
                .putExtra("site", Parcels.wrap(site)));

        edit(config, R.id.rl_site_name_bar, R.id.et_site_name, "New");
        // For an existing site, done saves the name at once without leaving the screen, so the
        // test waits on the server's copy.
        SiteAccounts.waitFor(() -> "New".equals(SiteEndpoints.SITES.get(site.siteId).site_name));
        assertEquals("New", SiteEndpoints.SITES.get(site.siteId).site_name);
        SiteAccounts.waitFor(() -> "New".equals(((TextView) config.findViewById(R.id.tv_site_name_content)).getText().toString()));
        // The static flag lets the main screen know that it must reload the site.
        assertTrue(SiteMainActivity.sSiteChanged);

        edit(config, R.id.rl_site_domain_bar, R.id.et_domain_name, "otherdomain");
        SiteAccounts.waitFor(() -> "域名已占用".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("域名已占用", ShadowToast.getTextOfLatestToast());
        // The rejected domain leaves the stored domain unchanged.
        assertEquals("olddomain", SiteEndpoints.SITES.get(site.siteId).domain);

        ((EditText) config.findViewById(R.id.et_domain_name)).setText("newdomain");
        // The domain field is still open after the rejection, so the new value is typed straight
        // in and done is tapped again.
        config.findViewById(R.id.right).performClick();
        SiteAccounts.waitFor(() -> "newdomain".equals(SiteEndpoints.SITES.get(site.siteId).domain));
        assertEquals("newdomain", SiteEndpoints.SITES.get(site.siteId).domain);
    }
}
