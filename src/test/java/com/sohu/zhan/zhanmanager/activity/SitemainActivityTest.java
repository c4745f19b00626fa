/*
 * Drives the signed-in site screen under Robolectric against a local stub HTTP server that each
 * test starts and stops. setUp resets the singletons and signs in through
 * SplashActivityTest.signedInDrawerIntent, which creates two sites. It then requests the page of
 * the first site in ZhanEndpoints.SITES iteration order three times, with two distinct visitor
 * cookies. Only after that does it build SitemainActivity from the splash's intent, so the
 * statistics the screen loads already include those visits. The helpers reach the fragment in
 * R.id.container and read the chart data through the WebView's JavaScript bridge by reflection.
 * The tests check the statistics, switching sites, the drawer's upload row and sharing.
 */
package com.sohu.zhan.zhanmanager.activity;

import static com.sohu.zhan.zhanmanager.ZhanTestData.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.sohu.zhan.zhanmanager.R;
import com.sohu.zhan.zhanmanager.ZhanTestData;
import com.sohu.zhan.zhanmanager.ZhanUploadManager;
import com.sohu.zhan.zhanmanager.event.UploadEvent;
import com.sohu.zhan.zhanmanager.model.LocalImageBean;
import com.sohu.zhan.zhanmanager.service.UploadServiceData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import de.greenrobot.event.EventBus;
import java.net.URL;

import stubserver.StubServer;
import stubserver.ZhanEndpoints;

@RunWith(RobolectricTestRunner.class)
public class SitemainActivityTest {

    private StubServer server;
    private SitemainActivity main;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        ZhanTestData.freshSingletons();
        Intent intent = SplashActivityTest.signedInDrawerIntent();
        // Visitors a, b, a give three page requests from two distinct vid cookies: 3 page views
        // and 2 visitors, the figures the statistics test looks for.
        for (String visitor : new String[]{"a", "b", "a"}) {
            visit(ZhanEndpoints.SITES.values().iterator().next().id, visitor);
        }
        // Built only after the visits, so the data the screen fetches on start already counts
        // them.
        main = Robolectric.buildActivity(SitemainActivity.class, intent).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * getResponseCode is what actually sends the request, so the visit is recorded on the server
     * before the assertion returns.
     */
    private static void visit(long siteId, String visitor) throws Exception {
        HttpURLConnection page = (HttpURLConnection) new URL(StubServer.url() + "/s/" + siteId + "/").openConnection();
        page.setRequestProperty("Cookie", "vid=" + visitor);
        assertEquals(200, page.getResponseCode());
    }

    private Fragment section() {
        // Returns null until the activity has attached a fragment, which is why the waits test for
        // null before reading its view.
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Looks up the object the fragment registered on its WebView under "JsCallJava" and calls its
     * getLineChartData by reflection, returning the same string the chart page would receive.
     */
    private String chartJson() throws Exception {
        WebView chart = (WebView) section().getView().findViewById(R.id.webview);
        Object bridge = shadowOf(chart).getJavascriptInterface("JsCallJava");
        java.lang.reflect.Method method = bridge.getClass().getMethod("getLineChartData");
        // setAccessible lets the reflective call through even when the bridge's class is not
        // public.
        method.setAccessible(true);
        return (String) method.invoke(bridge);
    }

    @Test
    public void statisticsShowTheSiteAndTheVisitsTheServerCounted() throws Exception {
        // The fragment, its view and a loaded URL on the web view appear asynchronously, so
        // assertions wait until all three exist.
        waitUntil(null, () -> section() != null && section().getView() != null
                && shadowOf((WebView) section().getView().findViewById(R.id.webview)).getLastLoadedUrl() != null);

        TextView name = (TextView) section().getView().findViewById(R.id.site_name);
        assertEquals(main.getString(R.string.site_name, "Tea House"), name.getText().toString());
        assertEquals("file:///android_asset/www/stat.html",
                shadowOf((WebView) section().getView().findViewById(R.id.webview)).getLastLoadedUrl());
        // today is the last point of each line: 3 page views, 2 visitors
        String json = chartJson();
        // The JSON is the failure message, so a mismatch prints the whole chart data.
        assertTrue(json, json.contains(",3]") && json.contains(",2]"));
    }

    @Test
    public void switchingTheSiteShowsTheOtherOne() throws Exception {
        // Clicking the site header opens the site list; idling the main looper lets the list fill
        // before item 1, the second site, is clicked.
        main.findViewById(R.id.site_info).performClick();
        ListView sites = (ListView) main.findViewById(R.id.site_list);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(sites).performItemClick(1);
        waitUntil(null, () -> section() != null && section().getView() != null
                && ((TextView) section().getView().findViewById(R.id.site_name)).getText().toString().contains("Book Shop"));

        // The switch must update both the activity's current site and the drawer's header, so both
        // are checked.
        assertEquals("Book Shop", main.getmSite().getmSiteName());
        View drawer = main.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
        assertEquals("Book Shop", ((TextView) drawer.findViewById(R.id.site_name)).getText().toString());
    }

    @Test
    public void theDrawerShowsTheUploadQueuesState() throws Exception {
        String siteId = main.getmSite().getmSiteId();
        // Tasks are added only once UploadServiceData holds the shown site's id, so they join that
        // site's queue.
        waitUntil(null, () -> siteId.equals(UploadServiceData.getInstance().getmSiteId()));
        ArrayList<LocalImageBean> photos = new ArrayList<>();
        photos.add(new LocalImageBean(1, "photo1", "", 10, 4, 3, "/photo1.jpg"));
        photos.add(new LocalImageBean(2, "photo2", "", 10, 4, 3, "/photo2.jpg"));
        ZhanUploadManager.getInstance().addUploadTasks(photos);
        // what the upload service posts while it works through the queue
        EventBus.getDefault().post(new UploadEvent(UploadEvent.UPLOADED, siteId));

        // After the event the drawer's upload row is visible, and its title is formatted with 2,
        // the number of queued photos.
        View drawer = main.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
        assertEquals(View.VISIBLE, drawer.findViewById(R.id.group_upload_info).getVisibility());
        assertEquals(main.getString(R.string.stufflist_upload_upload, 2),
                ((TextView) drawer.findViewById(R.id.group_upload_info_title)).getText().toString());

        // Pauses every task, passing a copy of the queue; the next event makes the drawer show the
        // paused title instead of the count.
        ZhanUploadManager.getInstance().pauseUploadTasks(new ArrayList<>(UploadServiceData.getInstance().mUploadList));
        EventBus.getDefault().post(new UploadEvent(UploadEvent.UPLOADED, siteId));
        assertEquals(main.getString(R.string.stufflist_upload_pause),
                ((TextView) drawer.findViewById(R.id.group_upload_info_title)).getText().toString());

        drawer.findViewById(R.id.group_upload_info).performClick();
        assertEquals(UploadManagerActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sharingSendsTheSiteLink() {
        main.findViewById(R.id.group_share).performClick();

        // The share action starts a chooser; the ACTION_SEND intent sits inside it as
        // EXTRA_INTENT.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text must end with the site's page URL on the stub server, the same path
        // visit() requests.
        String url = StubServer.url() + "/s/" + main.getmSite().getmSiteId() + "/";
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(url));
    }
}
