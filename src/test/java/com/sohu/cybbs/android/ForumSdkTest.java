/*
 * Exercises the forum SDK against the stub server: the permission check on opening a forum, the
 * URL the forum screen loads, the hand-off of an uploaded picture to the publish page, and the
 * notice polling that turns server notices into notifications. page() builds CybbsActivity with an
 * intent and returns the WebView that the activity places first in its content view. upload() runs
 * UploadTask to its end and then drains the main looper so its result reaches the screens. The
 * Cybbs singleton keeps its tag id across tests, so tearDown clears it before stopping the server.
 */
package com.sohu.cybbs.android;

import static com.sohu.zhan.zhanmanager.ZhanSectionTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.sohu.cybbs.android.activity.CybbsActivity;
import com.sohu.cybbs.android.api.AccountAPI;
import com.sohu.cybbs.android.api.CybbsAPI;
import com.sohu.cybbs.android.message.MessageService;
import com.sohu.cybbs.android.task.UploadTask;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import stubserver.ForumEndpoints;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ForumSdkTest {

    private StubServer server;
    /**
     * The Robolectric application, used as the context for the SDK calls and for looking up the
     * alarm and notification services.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
    }

    @After
    public void tearDown() {
        Cybbs.getInstance().setTagId(null);
        server.stop();
    }

    @Test
    public void openChangQuanIsRefusedBeforeAndAfterRegisterWithAnyKey() {
        CybbsAPI.openChangQuan(app, "7");
        assertEquals("权限不足", ShadowToast.getTextOfLatestToast());
        // The stub server's log shows that register asked /sdk/validate, yet the second open below
        // is refused too, so an arbitrary key does not unlock the forum.
        CybbsAPI.register("any-app-key", "any-secret");
        assertTrue(server.log.contains("GET /sdk/validate"));
        CybbsAPI.openChangQuan(app, "7");
        // Two toasts in total, one for each refused open, and neither open started an activity.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("权限不足", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void theForumScreenLoadsTheQuanUrlWithItsParamsAndTheTagOnceSet() {
        // With no extras in the intent, the forum screen's web view loads the quan URL.
        Uri quan = Uri.parse(shadowOf(page(new Intent())).getLastLoadedUrl());
        // Clearing the query leaves the stub server's root, so the quan URL sits on the server
        // address and all its settings are in the query.
        assertEquals(StubServer.url() + "/", quan.buildUpon().clearQuery().toString());
        assertEquals("android", quan.getQueryParameter("from"));
        assertEquals("no", quan.getQueryParameter("with_top_bar"));
        assertEquals("false", quan.getQueryParameter("is_debug"));
        // tag_id is absent while the singleton's tag id is null, as tearDown leaves it.
        assertNull(quan.getQueryParameter("tag_id"));
        // what openChangQuan does with a tag once the key check lets it through
        Cybbs.getInstance().setTagId("7");
        // A tag set on the singleton shows up in the URL of the next screen that is built.
        assertEquals("7", Uri.parse(shadowOf(page(new Intent())).getLastLoadedUrl()).getQueryParameter("tag_id"));
    }

    @Test
    public void anUploadedImageReachesThePageWhicheverFinishesFirst() throws Exception {
        // A small temp file with a .jpg name is all the upload needs to send; its content is never
        // decoded here.
        File picture = File.createTempFile("shot", ".jpg");
        Files.write(picture.toPath(), new byte[] {(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        // quickPublish's intent; the page finishes before the upload
        Intent publish = new Intent().putExtra("url", Cybbs.getInstance().getPublishUrl());
        WebView first = page(publish);
        // Robolectric's web view loads nothing and never reports a finished page, so the finish is
        // signalled by hand.
        shadowOf(first).getWebViewClient().onPageFinished(first, publish.getStringExtra("url"));
        upload(picture);
        // The page was already finished, so the picture's script was loaded as soon as the upload
        // returned.
        assertEquals(injected(0), shadowOf(first).getLastLoadedUrl());
        // the upload finishes before the page
        upload(picture);
        WebView second = page(publish);
        shadowOf(second).getWebViewClient().onPageFinished(second, publish.getStringExtra("url"));
        // Here the picture waited for the finished page, and the same script then went in.
        assertEquals(injected(1), shadowOf(second).getLastLoadedUrl());
        // Each upload stored one picture, numbered 0 and 1 in upload order, which is the index
        // that injected(n) points at.
        assertEquals(2, ForumEndpoints.PICTURES.size());
    }

    @Test
    public void aPictureWaitsForThePublishPageNotForAClosedForumPage() throws Exception {
        File picture = File.createTempFile("shot", ".jpg");
        Files.write(picture.toPath(), new byte[] {(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        ActivityController<CybbsActivity> forum = Robolectric.buildActivity(CybbsActivity.class).setup();
        WebView list = (WebView) ((ViewGroup) forum.get().findViewById(android.R.id.content)).getChildAt(0);
        shadowOf(list).getWebViewClient().onPageFinished(list, Cybbs.getInstance().getQuanUrl());
        // The forum page finished loading and was then destroyed, so the picture that follows must
        // not be aimed at it.
        forum.pause().stop().destroy();
        // quickPublish: the upload returns while the publish page is still loading
        Intent publish = new Intent().putExtra("url", Cybbs.getInstance().getPublishUrl());
        WebView page = page(publish);
        upload(picture);
        // While the publish page has not finished, its last URL is still the publish URL; the
        // picture is being held back.
        assertEquals(publish.getStringExtra("url"), shadowOf(page).getLastLoadedUrl());
        shadowOf(page).getWebViewClient().onPageFinished(page, publish.getStringExtra("url"));
        assertEquals(injected(0), shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void theNoticesOfTheHostAppsUserBecomeNotificationsWithTheirTopics() throws Exception {
        // the host app's account: a later partial call keeps the token given first
        AccountAPI.setAccountByToken("token-42", "小明", "http://img.example/42.png", "http://profile.example/42");
        AccountAPI.setAccountByUserId("42", null, null, null);
        // Opening the forum screen is what schedules the polling alarm checked next.
        page(new Intent());
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The saved intent of the next scheduled alarm's PendingIntent is the poll intent used to
        // start MessageService below.
        Intent poll = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(MessageService.ACTION, poll.getAction());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // no notice yet: the list is not asked for, nothing is posted
        Robolectric.buildService(MessageService.class, poll).create().startCommand(0, 1);
        // With no notices, only the count is asked; the single GET /user/notice counted further
        // down shows that the list was not fetched on this poll.
        waitFor(() -> server.log.contains("GET /user/notice/count"));

        // Two topics by token-42, each with a reply, give the host app's user two notices.
        post("/topic", "access_token=token-42&title=%E5%91%A8%E6%9C%AB%E7%88%AC%E5%B1%B1");
        post("/topic/1/reply", "content=%E5%8E%BB");
        post("/topic", "access_token=token-42&title=%E4%BA%8C%E6%89%8B%E4%B9%A6");
        post("/topic/2/reply", "content=%E8%A6%81");
        // The second poll sees a nonzero count, fetches the list once and posts one notification
        // per notice.
        Robolectric.buildService(MessageService.class, poll).create().startCommand(0, 2);
        waitFor(() -> shadowOf(nm).getAllNotifications().size() == 2);
        assertEquals(1, server.log.stream().filter("GET /user/notice"::equals).count());
        // the service reuses one Notification and one Intent, which Robolectric keeps by reference
        // (a device copies them on notify): the last URL is the one to check
        Intent open = shadowOf(shadowOf(nm).getNotification(1).contentIntent).getSavedIntent();
        assertEquals(CybbsActivity.class.getName(), open.getComponent().getClassName());
        Uri url = Uri.parse(open.getStringExtra("url"));
        // The topic URL is the server's /topic/2 plus the same from=android query the quan URL
        // carries.
        assertEquals(StubServer.url() + "/topic/2", url.buildUpon().clearQuery().toString());
        assertEquals("android", url.getQueryParameter("from"));
    }

    /** The forum screen started with the intent, and its web view. */
    private WebView page(Intent intent) {
        // setup() runs create through resume, so the web view has been handed its first URL by the
        // time it is returned.
        CybbsActivity screen = Robolectric.buildActivity(CybbsActivity.class, intent).setup().get();
        return (WebView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** What quickPublish starts with a picture, run to its end. */
    private void upload(File picture) throws Exception {
        UploadTask task = new UploadTask();
        task.execute(picture.getPath());
        // get blocks for the background work (at most 30 s); onPostExecute is posted to the main
        // looper and only runs when idle() drains it.
        task.get(30, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The script a page receives for upload number picture: show a loading preview, then set the
     * image to that picture's URL on the stub server, quoted as a JavaScript string by
     * JSONObject.quote.
     */
    private static String injected(int picture) {
        return "javascript:window.BAPAGE.appendLoadingPreview(1);window.BAPAGE.setImgUrl("
                + JSONObject.quote(StubServer.url() + "/upload/picture/" + picture) + ");";
    }

    /**
     * Posts a form to the stub server as a browser would and fails the test on any status other
     * than 200.
     */
    private static void post(String path, String form) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(StubServer.url() + path).openConnection();
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = conn.getOutputStream()) {
            // The form strings are already percent-encoded, so their bytes are plain ASCII
            // whatever the charset.
            out.write(form.getBytes("UTF-8"));
        }
        assertEquals(200, conn.getResponseCode());
    }
}
