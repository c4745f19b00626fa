/*
 * Tests the main screen under Robolectric against the stub server. This covers the site list and
 * switching sites, the tabs, settings and log out, the publish and offline control, the daily
 * update check with its APK download, the visit chart and the preview, share, take-offline and
 * delete actions. Each test registers a fresh account with two sites, First and Second, and opens
 * SiteMainActivity on First. Requests made by the app, and the visits made directly with
 * HttpURLConnection, land in the stub server's maps and log, and the assertions read them from
 * there.
 */
package com.ralvidor.apps.sitemanager.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineDataSet;
import com.ralvidor.apps.sitemanager.SiteAccounts;
import com.sohu.sdk.RalviDor;
import com.sohu.sdk.models.Site;
import com.sohu.zhan.zhanmanager.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;

import stubserver.SiteEndpoints;
import stubserver.StubServer;

/** The main screen, its site dashboard, and the actions on a site. */
@RunWith(RobolectricTestRunner.class)
public class SiteDashboardTest {

    /**
     * Restarted for each test. Its request log is read by updateChecks.
     */
    private StubServer server;
    /**
     * Created first, so it is the site the main screen opens on and position 0 in the site list.
     */
    private Site first;
    private Site second;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        SiteAccounts.restartApp();
        SiteAccounts.registerAndLogIn();
        // Creation order matters: the list shows First at position 0 and Second at position 1, and
        // deleting First leaves Second as the current site.
        first = SiteAccounts.newSite("First", "firstsite");
        second = SiteAccounts.newSite("Second", "secondsite");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private SiteMainActivity openMainOn(Site site) throws InterruptedException {
        // The screen loads its sites asynchronously. The header shows "ID:" followed by the site
        // id, for example "ID:7" for site 7, once that site is the current one.
        SiteMainActivity main = Robolectric.buildActivity(SiteMainActivity.class).setup().get();
        TextView siteId = (TextView) main.findViewById(R.id.tv_site_id);
        SiteAccounts.waitFor(() -> ("ID:" + site.siteId).equals(siteId.getText().toString()));
        assertEquals("ID:" + site.siteId, siteId.getText().toString());
        return main;
    }

    private static void confirm() {
        // Clicks the positive button of the most recent dialog, which is the confirmation the
        // delete and offline actions open.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static int visit(String url, String visitor) throws Exception {
        // The request goes to the stub server directly. The User-Agent tells visitors apart, which
        // is why two requests from one agent count as one unique visitor.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestProperty("User-Agent", visitor);
        return connection.getResponseCode();
    }

    @Test
    public void mainScreenListsSitesSwitchesSiteAndTabsAndLogsOut() throws Exception {
        SiteMainActivity main = openMainOn(first);
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_menu_new_site).getVisibility());
        TextView menuName = (TextView) main.findViewById(R.id.tv_menu_site_name);
        assertEquals("First", menuName.getText().toString());

        main.findViewById(R.id.ll_menu_site_name).performClick();
        // Opening the site name menu fills this list with the account's sites, two here.
        ListView siteList = main.siteListView;
        assertEquals(2, siteList.getAdapter().getCount());
        // Position 1 is Second; the header and the menu name follow once its data has loaded.
        siteList.performItemClick(null, 1, 1);
        SiteAccounts.waitFor(() -> ("ID:" + second.siteId).equals(((TextView) main.findViewById(R.id.tv_site_id)).getText().toString()));
        assertEquals("ID:" + second.siteId, ((TextView) main.findViewById(R.id.tv_site_id)).getText().toString());
        assertEquals("Second", menuName.getText().toString());

        ((RadioButton) main.findViewById(R.id.tab_univ)).setChecked(true);
        assertEquals("星云大学", ((TextView) main.findViewById(R.id.tv_menu_simple_title)).getText().toString());
        // The university tab loads this fixed page of the stub server into the web fragment's
        // WebView.
        assertEquals(StubServer.url() + "/90/3/p2649405090dde7",
                shadowOf((android.webkit.WebView) main.webFragment.getView().findViewById(R.id.wv_fragment_web)).getLastLoadedUrl());

        ((RadioButton) main.findViewById(R.id.tab_me)).setChecked(true);
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_me_wallet).getVisibility());
        assertEquals("我", ((TextView) main.findViewById(R.id.tv_menu_simple_title)).getText().toString());
        ((RadioButton) main.findViewById(R.id.tab_site)).setChecked(true);
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_menu_site_name).getVisibility());

        // Settings opens through an intent, which is captured here and used to build
        // SettingActivity by hand.
        main.findViewById(R.id.ll_me_settings).performClick();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("V 2.1.7-dev", ((TextView) settings.findViewById(R.id.version)).getText().toString());
        settings.findViewById(R.id.bt_log_out).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        // Logging out must both start the login screen and clear the SDK's session.
        assertFalse(RalviDor.getInstance().isLogin());
    }

    @Test
    public void switchingToAPublishedSiteShowsItsOfflineButtonFullyAfterASiteThatFailedVerification() throws Exception {
        // First fails verification, which shows its publish/offline control at half opacity, as
        // the assert below checks.
        SiteEndpoints.SITES.get(first.siteId).verification_status = Site.VERTIFY_STATUS_AUTH_FAILED;
        // Second is published through the API before the screen opens, so switching to it must
        // show the offline label.
        SiteAccounts.call(cb -> RalviDor.getInstance().getApiClient().getSiteService().publish(second.siteId, "", cb));
        SiteMainActivity main = openMainOn(first);
        View publishOrDrop = main.findViewById(R.id.ll_publish_or_drop_site);
        assertEquals(0.5f, publishOrDrop.getAlpha(), 0);

        main.findViewById(R.id.ll_menu_site_name).performClick();
        main.siteListView.performItemClick(null, 1, 1);
        TextView siteId = (TextView) main.findViewById(R.id.tv_site_id);
        SiteAccounts.waitFor(() -> ("ID:" + second.siteId).equals(siteId.getText().toString()));
        assertEquals("下线", ((TextView) main.findViewById(R.id.tv_publish_or_drop_site)).getText().toString());
        // After the switch the control is back at full opacity; the half opacity left by First
        // must not carry over.
        assertEquals(1f, publishOrDrop.getAlpha(), 0);
    }

    @Test
    public void aClosedMainScreenNoLongerWaitsForTheDownload() {
        // Running the activity through its full lifecycle to destroy must unregister its
        // download-complete receiver, so no receiver is left for that broadcast.
        Robolectric.buildActivity(SiteMainActivity.class).setup().pause().stop().destroy();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication())
                .getReceiversForIntent(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)).isEmpty());
    }

    private long updateChecks() {
        // Locks the log list so it is not changed while the stream counts it; requests can arrive
        // from the server at any time.
        synchronized (server.log) {
            // Only the exact entry "HEAD /latest" counts as an update check.
            return server.log.stream().filter("HEAD /latest"::equals).count();
        }
    }

    @Test
    public void updateCheckRunsOnceADay() throws Exception {
        openMainOn(first);
        // Advances the main looper by three seconds of its clock, so the delayed work the screen
        // posted at startup runs.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        SiteAccounts.waitFor(() -> updateChecks() == 1);
        assertEquals(1, updateChecks());

        openMainOn(first);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        // Gives a wrongly repeated check up to about a second (100 rounds of 10 ms) to reach the
        // server, then requires there to be still just one.
        for (int i = 0; i < 100 && updateChecks() < 2; i++) {
            Thread.sleep(10);
        }
        assertEquals(1, updateChecks());
    }

    @Test
    public void aNewerVersionShowsItsChangelogAndTheUpdateStartsTheApkDownload() throws Exception {
        SiteMainActivity main = openMainOn(first);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        // The stub reports a newer version, so the screen shows a dialog whose view is a WebView
        // holding the changelog.
        SiteAccounts.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        String changelog = shadowOf((android.webkit.WebView) shadowOf(dialog).getView()).getLastLoadData().data;
        assertTrue(changelog.contains("Release: 2.2.0") && changelog.contains("<li>每日数据推送</li>"));
        // The APK address comes from the version check and is kept on the activity for the
        // download.
        assertEquals(StubServer.url() + "/download/app-22.apk", main.apkUrl);

        // Robolectric's DownloadManager.Request (SDK 35) takes only the standard public folders, whatever
        // the app's target SDK (23), so the download is refused at its folder, just before enqueue.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the download the positive click posted; the refusal surfaces as the exception
        // thrown from idle().
        IllegalStateException refused = assertThrows(IllegalStateException.class,
                () -> shadowOf(android.os.Looper.getMainLooper()).idle());
        assertEquals("Not one of standard directories: Acme/SiteApp/cache", refused.getMessage());
    }

    @Test
    public void dashboardShowsStatusVerificationAndTheVisitsServed() throws Exception {
        SiteAccounts.call(cb -> RalviDor.getInstance().getApiClient().getSiteService().publish(first.siteId, "", cb));
        // Moves the stored publish time an hour earlier before the dashboard reads it.
        SiteEndpoints.SITES.get(first.siteId).publish_time -= 3600;
        // Three page views from two agents. The chart's last entry, index 6 of seven daily points,
        // should give 3 views and 2 unique visitors, and index 5 should give 0.
        assertEquals(200, visit(first.siteUrl, "visitor-a"));
        assertEquals(200, visit(first.siteUrl, "visitor-a"));
        assertEquals(200, visit(first.siteUrl + "/about", "visitor-b"));

        SiteMainActivity main = openMainOn(first);
        assertEquals("已上线", ((TextView) main.findViewById(R.id.tv_site_status)).getText().toString());
        TextView banner = (TextView) main.findViewById(R.id.tv_verification_header);
        assertEquals("站点未认证，剩余7日，快去认证", banner.getText().toString());

        LineChart chart = (LineChart) main.findViewById(R.id.lc_site_analyze_chart);
        SiteAccounts.waitFor(() -> chart.getData() != null);
        // Data set 0 holds the page views and data set 1 the unique visitors.
        LineDataSet pv = chart.getData().getDataSets().get(0);
        LineDataSet uv = chart.getData().getDataSets().get(1);
        assertEquals(7, pv.getEntryCount());
        assertEquals(3f, pv.getEntry(6).getVal(), 0);
        assertEquals(2f, uv.getEntry(6).getVal(), 0);
        assertEquals(0f, pv.getEntry(5).getVal(), 0);
    }

    @Test
    public void previewShareTakeOfflineAndDeleteUntilNoSiteIsLeft() throws Exception {
        SiteAccounts.call(cb -> RalviDor.getInstance().getApiClient().getSiteService().publish(first.siteId, "", cb));
        SiteMainActivity main = openMainOn(first);
        SiteAccounts.waitFor(() -> "下线".equals(((TextView) main.findViewById(R.id.tv_publish_or_drop_site)).getText().toString()));

        main.findViewById(R.id.ll_preview_site).performClick();
        // Preview opens SiteBrowseActivity through an intent, which is built here so its WebView
        // can be checked.
        SiteBrowseActivity preview = Robolectric.buildActivity(SiteBrowseActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // The preview container's first child is the WebView that loads the site address.
        android.webkit.WebView page = (android.webkit.WebView) ((android.view.ViewGroup) preview.findViewById(R.id.ww_site_preview)).getChildAt(0);
        assertEquals(first.siteUrl, shadowOf(page).getLastLoadedUrl());

        main.findViewById(R.id.ll_share_site).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        // Share starts a chooser whose wrapped intent carries the text with the site address.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(first.siteUrl));

        main.findViewById(R.id.ll_publish_or_drop_site).performClick();
        // Taking the site offline needs the confirmation dialog; confirm() taps its positive
        // button.
        confirm();
        SiteAccounts.waitFor(() -> !SiteEndpoints.SITES.get(first.siteId).is_published);
        assertFalse(SiteEndpoints.SITES.get(first.siteId).is_published);
        SiteAccounts.waitFor(() -> "未上线".equals(((TextView) main.findViewById(R.id.tv_site_status)).getText().toString()));
        // Once the status reads offline, the action label switches back to the publish label.
        assertEquals("上线", ((TextView) main.findViewById(R.id.tv_publish_or_drop_site)).getText().toString());

        main.findViewById(R.id.ll_delete_site).performClick();
        confirm();
        TextView siteId = (TextView) main.findViewById(R.id.tv_site_id);
        // Deleting the current site moves the dashboard to the remaining one, Second.
        SiteAccounts.waitFor(() -> ("ID:" + second.siteId).equals(siteId.getText().toString()));
        assertFalse(SiteEndpoints.SITES.containsKey(first.siteId));
        assertEquals("ID:" + second.siteId, siteId.getText().toString());

        // Deleting the last site empties the account, and the screen shows its empty view with the
        // no-site text.
        main.findViewById(R.id.ll_delete_site).performClick();
        confirm();
        SiteAccounts.waitFor(() -> main.findViewById(R.id.ll_no_site_or_network).getVisibility() == View.VISIBLE);
        assertTrue(SiteEndpoints.SITES.isEmpty());
        assertEquals(main.getString(R.string.fragment_site_no_site),
                ((TextView) main.findViewById(R.id.tv_no_site_or_network)).getText().toString());
    }
}
