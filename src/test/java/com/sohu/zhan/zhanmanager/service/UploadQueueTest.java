/*
 * Tests the photo upload queue end to end against the stub server. Photos picked in
 * LocalImageActivity go into UploadServiceData, and UploadService sends them to the site's library
 * on the stub. A batch larger than the site's picture quota gets a dialog instead of being queued.
 * The queue is saved in the database, restored when the site is reopened after a restart, and
 * driven from UploadManagerActivity. Each test starts from a fresh stub server and a new site,
 * with the queue already switched to that site.
 */
package com.sohu.zhan.zhanmanager.service;

import static com.sohu.zhan.zhanmanager.ZhanTestData.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.widget.ListView;

import com.sohu.zhan.zhanmanager.R;
import com.sohu.zhan.zhanmanager.ZhanAccountManager;
import com.sohu.zhan.zhanmanager.ZhanTestData;
import com.sohu.zhan.zhanmanager.ZhanUploadManager;
import com.sohu.zhan.zhanmanager.activity.LocalImageActivity;
import com.sohu.zhan.zhanmanager.activity.SitemainActivity;
import com.sohu.zhan.zhanmanager.activity.UploadManagerActivity;
import com.sohu.zhan.zhanmanager.model.LocalImageBean;
import com.sohu.zhan.zhanmanager.utils.FileUtil;
import com.sohu.zhan.zhanmanager.utils.ZhanDatabaseUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import stubserver.SdkEndpoints;
import stubserver.StubServer;
import stubserver.ZhanEndpoints;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UploadQueueTest {

    private StubServer server;
    private ZhanEndpoints.Site site;
    /**
     * Only the first test creates the service; tearDown passes this field to ZhanTestData.destroy
     * in every test.
     */
    private ServiceController<UploadService> service;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        // Runs before the user and site are created; the restart test calls it again after
        // onTerminate and then reopens the site.
        ZhanTestData.freshSingletons();
        SdkEndpoints.User user = ZhanTestData.user("owner@example.com", "secret1");
        site = ZhanEndpoints.addSite(user.id, "Tea House");
        // The token is set directly on the static field in place of an interactive login.
        ZhanAccountManager.mAccessToken = ZhanTestData.token(user);
        openSite();
    }

    @After
    public void tearDown() {
        ZhanTestData.destroy(service);
        server.stop();
    }

    /** What the drawer does for its site: the queue switches to it. */
    private void openSite() throws Exception {
        ZhanUploadManager.getInstance().writeReadUploadTasks(site.id);
        // The switch completes later, so this waits until the queue's site id, kept as a string,
        // equals the new site's id.
        waitUntil(null, () -> String.valueOf(site.id).equals(UploadServiceData.getInstance().getmSiteId()));
    }

    private static LocalImageBean photo(long id) throws Exception {
        // A 64x48 green image: the bean gets the same width and height, and the size of the JPEG
        // actually written.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        File file = new File(FileUtil.getSdcardCacheDir(), "photo" + id + ".jpg");
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        LocalImageBean bean = new LocalImageBean(id, "photo" + id, "2026-01-01", file.length(), 64, 48, file.getPath());
        // Marked selected, so pressing upload includes the photo without any taps on the grid.
        bean.setmSelected(true);
        return bean;
    }

    /** Picks the photos in the older manager's image grid and presses upload. */
    private LocalImageActivity pickAndUpload(long... ids) throws Exception {
        ArrayList<LocalImageBean> photos = new ArrayList<>();
        for (long id : ids) {
            photos.add(photo(id));
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocalImageActivity.class)
                .putParcelableArrayListExtra(LocalImageActivity.LOCAL_IMAGE_LIST, photos);
        LocalImageActivity grid = Robolectric.buildActivity(LocalImageActivity.class, intent).setup().get();
        // The upload button sits in the action bar's custom view, not in the activity's own
        // layout.
        grid.getSupportActionBar().getCustomView().findViewById(R.id.actionbar_image_upload).performClick();
        return grid;
    }

    @Test
    public void pickedPhotosAreQueuedAndTheServiceUploadsThemToTheLibrary() throws Exception {
        LocalImageActivity grid = pickAndUpload(1, 2);
        // The navigation happens after the click returns, so the test waits for it before checking
        // the target and the queued count of 2.
        waitUntil(null, () -> shadowOf(grid).peekNextStartedActivity() != null);
        assertEquals(SitemainActivity.class.getName(), shadowOf(grid).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2, UploadServiceData.getInstance().getUploadTotal());

        // Only create() is called, with no start command, yet the test expects the uploads to
        // begin.
        service = Robolectric.buildService(UploadService.class).create();
        // Android refuses a foreground notification with id 0
        assertNotEquals(0, shadowOf(service.get()).getLastForegroundNotificationId());
        // This waits until both images are on the stub site and the in-memory list is empty;
        // photo1 is expected to arrive first.
        waitUntil(null, () -> site.images.size() == 2 && UploadServiceData.getInstance().mUploadList.isEmpty());
        assertEquals("photo1", site.images.get(0).name);
        // After the upload, the saved rows for this site are expected to be gone as well.
        assertTrue(ZhanDatabaseUtil.getInstance().queryUploadImageList(site.id).isEmpty());
    }

    @Test
    public void aBatchPastTheSitesImageQuotaIsRefused() throws Exception {
        // A quota of 1 against a batch of 2 must be refused as a whole: nothing is queued and a
        // dialog is shown.
        site.picTotal = 1;
        pickAndUpload(1, 2);
        waitUntil(null, () -> ShadowAlertDialog.getLatestAlertDialog() != null);

        assertEquals(0, UploadServiceData.getInstance().getUploadTotal());
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("图片数量已超过站点限制"));
    }

    @Test
    public void theQueueSurvivesARestartAndTheManagerStartsPausesAndDeletes() throws Exception {
        ArrayList<LocalImageBean> photos = new ArrayList<>();
        photos.add(photo(1));
        photos.add(photo(2));
        ZhanUploadManager.getInstance().addUploadTasks(photos);
        // onTerminate, followed by fresh singletons, acts as a process restart; only what was
        // saved can bring the tasks back.
        RuntimeEnvironment.getApplication().onTerminate();

        ZhanTestData.freshSingletons();
        openSite();
        waitUntil(null, () -> UploadServiceData.getInstance().getUploadTotal() == 2);
        // A restored task is expected to carry status 40.
        assertEquals(40, (int) UploadServiceData.getInstance().mUploadList.get(0).getStatus());

        UploadManagerActivity manager = Robolectric.buildActivity(UploadManagerActivity.class).setup().get();
        ListView tasks = (ListView) manager.findViewById(R.id.upload_listview);
        // Idling lets the adapter fill the list before its items are clicked.
        shadowOf(Looper.getMainLooper()).idle();
        // Each button acts on the item selected just before it: start moves item 0 to status 30,
        // and pause brings it back to 40.
        shadowOf(tasks).performItemClick(0);
        manager.findViewById(R.id.upload_start).performClick();
        assertEquals(30, (int) UploadServiceData.getInstance().mUploadList.get(0).getStatus());
        shadowOf(tasks).performItemClick(0);
        manager.findViewById(R.id.upload_pause).performClick();
        assertEquals(40, (int) UploadServiceData.getInstance().mUploadList.get(0).getStatus());

        shadowOf(tasks).performItemClick(1);
        manager.findViewById(R.id.upload_delete).performClick();
        // Delete asks for confirmation, and the removal runs only after the positive button is
        // pressed and the looper is idled.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, UploadServiceData.getInstance().mUploadList.size());
        assertEquals("photo1", UploadServiceData.getInstance().mUploadList.get(0).getTitle());
        // The list and the database each keep only photo1, so the delete reached both.
        assertEquals(1, ZhanDatabaseUtil.getInstance().queryUploadImageList(site.id).size());
    }
}
