/*
 * Tests KZWebActivity and its Cordova plugins by calling them through PageBridge with the same
 * service and action names a page uses. The tests check the effects on the native toolbar and
 * menu, and the results read back from the bridge. The stub server plays the web host and the site
 * API. A logged-in account with one site is set up before each test. Callback payloads are matched
 * as text starting with the callback id, so each call uses a distinct id. Every test must call
 * open() first, because tearDown uses the controller it creates.
 */
package org.apache.cordova.plugins.actionbar;

import static com.ralvidor.apps.sitemanager.SiteAccounts.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvidor.apps.sitemanager.SiteAccounts;
import com.sohu.sdk.RalviDor;
import com.sohu.sdk.SdkProcess;
import com.sohu.sdk.models.Site;
import com.sohu.sdk.oauth.OAuth2Token;
import com.sohu.zhan.zhanmanager.R;

import org.apache.cordova.engine.PageBridge;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import stubserver.SiteEndpoints;
import stubserver.StubServer;

/** The web container and its plugins, called through the Cordova bridge as its pages call them. */
@RunWith(RobolectricTestRunner.class)
public class KZWebContainerTest {

    private StubServer server;
    private Site site;
    /**
     * Set only by open(); tearDown uses it, so a test that never opens a page fails in teardown.
     */
    private org.robolectric.android.controller.ActivityController<KZWebActivity> controller;
    private KZWebActivity activity;
    private PageBridge page;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        // A fresh SDK process, user and site each time, so sessions and stub records from an
        // earlier test do not carry over.
        SdkProcess.restart();
        SiteAccounts.registerAndLogIn();
        site = SiteAccounts.newSite("网店", "webshop");
    }

    @After
    public void tearDown() {
        // a destroyed page cancels its load timeout, which would otherwise fire in a later test
        controller.pause().stop().destroy();
        server.stop();
    }

    private void open(String path) {
        String url = StubServer.url() + path;
        // The page address goes to the activity through its "url" extra.
        controller = Robolectric.buildActivity(KZWebActivity.class, new Intent().putExtra("url", url)).setup();
        activity = controller.get();
        // The page URL is also passed as the origin, so the bridge's gap_init handshake accepts
        // it.
        page = new PageBridge((android.view.ViewGroup) activity.findViewById(R.id.kz_web_container), url);
    }

    @Test
    public void pageSetsTheToolbarAndHearsItsTaps() throws Exception {
        open("/mobile/site-verification");
        page.exec("KZActionBar", "config", "cfg", "{\"title\":\"站点认证\",\"menus\":[{\"id\":\"help\",\"name\":\"帮助\"}]}");
        // The plugin applies its toolbar changes on the main thread, so the looper is idled before
        // they are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportActionBar().isShowing());
        assertEquals("站点认证", ((TextView) activity.findViewById(R.id.title)).getText().toString());

        activity.findViewById(R.id.right).performClick();
        assertTrue(activity.mMenuWindow.isShowing());
        ListView items = (ListView) ((android.view.ViewGroup) activity.mMenuWindow.getContentView()).getChildAt(0);
        // Tapping the first menu entry must reach the config call's callback with that entry's id.
        items.performItemClick(items.getChildAt(0), 0, 0);
        assertTrue(page.received().contains("cfg shelp"));

        page.exec("KZActionBar", "setNext", "nxt", "{\"next\":\"下一步\"}");
        shadowOf(Looper.getMainLooper()).idle();
        TextView next = (TextView) activity.findViewById(R.id.right_text);
        assertEquals("下一步", next.getText().toString());
        next.performClick();
        assertTrue(page.received().contains("nxt snext"));

        // another page: its action bar starts empty
        activity.appView.getPluginManager().onOverrideUrlLoading(StubServer.url() + "/post-manage/");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", next.getText().toString());
    }

    @Test
    public void pagePostsToItsOwnHostWithTheSessionToken() throws Exception {
        open("/mobile/site-publish");
        page.exec("KZManger", "getToken", "tok", "{}");
        String token = ((OAuth2Token) RalviDor.getInstance().getSessionManager().getActiveSession().getAuthToken()).getAccessToken();
        assertTrue(page.received().contains("tok s" + token));

        // The URL is on a different host from the page's own, so the plugin refuses it and answers
        // through the callback without a request being made.
        page.exec("KZHttp", "post", "other", "{\"url\":\"http://localhost:1/mobile/site-publish\",\"header\":{}}");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.received().contains("other shost not allowed"));

        page.exec("KZHttp", "post", "pub", "{\"url\":\"" + StubServer.url() + "/mobile/site-publish\",\"header\":"
                + "{\"X-KZ-Access-Token\":\"" + token + "\"},\"data\":{\"site_id\":\"" + site.siteId + "\"}}");
        // The post completes off the main thread, so this polls received(), which wraps the
        // checked exception for use in the lambda.
        waitFor(() -> received().contains("pub"));
        assertTrue(page.received().contains("\"is_published\":true"));
        // The stub's own site record must show the publish, not just the reply text.
        assertTrue(SiteEndpoints.SITES.get(site.siteId).is_published);
    }

    @Test
    public void twoPostsSentTogetherAreEachAnswered() throws Exception {
        open("/mobile/site-publish");
        String token = ((OAuth2Token) RalviDor.getInstance().getSessionManager().getActiveSession().getAuthToken()).getAccessToken();
        String publish = "{\"url\":\"" + StubServer.url() + "/mobile/site-publish\",\"header\":"
                + "{\"X-KZ-Access-Token\":\"" + token + "\"},\"data\":{\"site_id\":\"" + site.siteId + "\"}}";
        page.exec("KZHttp", "post", "first", publish);
        page.exec("KZHttp", "post", "second", publish);
        // Both requests are in flight together, and each must get its own answer, starting with a
        // JSON object.
        waitFor(() -> received().contains("first s") && received().contains("second s"));
        assertTrue(page.received().contains("first s{"));
        assertTrue(page.received().contains("second s{"));
    }

    @Test
    public void imageChosenInTheGalleryComesBackWithItsSize() throws Exception {
        open("/mobile/site-verification");
        File picture = picture(24, 16);
        page.exec("KZGallery", "choose", "pick", "{}");
        // A cancelled picker must still answer the pending callback.
        answerPicker(Activity.RESULT_CANCELED, null);
        assertTrue(page.received().contains("pick scancel"));

        page.exec("KZGallery", "choose", "pick2", "{}");
        answerPicker(Activity.RESULT_OK, Uri.fromFile(picture));
        waitFor(() -> received().contains("pick2"));
        // The size must equal the real file length, and the width must be the 24 pixels written.
        assertTrue(page.received().contains("\"size\":" + picture.length()));
        assertTrue(page.received().contains("\"width\":24"));
    }

    @Test
    public void pictureChosenIsUploadedForTheSite() throws Exception {
        open("/mobile/site-verification");
        page.exec("KZManger", "pic_preview", "pre", "{\"site_id\":\"" + site.siteId + "\"}");
        answerPicker(Activity.RESULT_OK, Uri.fromFile(picture(8, 8)));
        waitFor(() -> received().contains("pre"));
        // The chosen picture must be uploaded: the stub holds exactly one image, and its key is
        // sent to the page.
        assertEquals(1, SiteEndpoints.IMAGES.size());
        assertTrue(page.received().contains("\"key\":\"" + SiteEndpoints.IMAGES.keySet().iterator().next() + "\""));

        page.exec("KZManger", "share", "share", "{\"title\":\"网店\",\"text\":\"来看看\",\"logoUrl\":\"\",\"linkUrl\":\"" + site.siteUrl + "\"}");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // Share starts a chooser; the actual send intent is wrapped inside it as EXTRA_INTENT and
        // must carry the site link.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(site.siteUrl));
    }

    private void answerPicker(int resultCode, Uri picked) {
        // This consumes the next started-for-result intent and requires it to be a content picker.
        // A null uri returns no data, as a cancel would.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(activity).receiveResult(pick, resultCode, picked == null ? null : new Intent().setData(picked));
    }

    private String received() {
        try {
            return page.received();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static File picture(int width, int height) throws Exception {
        File file = File.createTempFile("picture", ".png");
        // Written with AWT's ImageIO as an all-black RGB PNG in a temp file, separate from
        // Android's Bitmap.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }
}
