/*
 * Tests the image library section against the stub server, seeded with two images on the first
 * stub site: "garden" and then "teapot". setUp signs in through SplashActivityTest's drawer
 * intent, opens the section and waits for both rows. The tests cover list order, deleting from the
 * full-screen viewer, edits saved while an upload runs, rename, delete, and a single reload when
 * the upload queue finishes. Uploads are queued on the ZhanUploadManager singleton, and then
 * UploadService is created; tearDown destroys the service before stopping the server. Where a test
 * checks that something does not happen, it uses fixed sleeps and idles the main looper instead of
 * polling.
 */
package com.sohu.zhan.zhanmanager.fragment;

import static com.sohu.zhan.zhanmanager.ZhanSectionTestSupport.loadSpinnerDrawable;
import static com.sohu.zhan.zhanmanager.ZhanTestData.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.sohu.zhan.zhanmanager.R;
import com.sohu.zhan.zhanmanager.ZhanTestData;
import com.sohu.zhan.zhanmanager.ZhanUploadManager;
import com.sohu.zhan.zhanmanager.activity.GoodImageShowActivity;
import com.sohu.zhan.zhanmanager.activity.SitemainActivity;
import com.sohu.zhan.zhanmanager.activity.SplashActivityTest;
import com.sohu.zhan.zhanmanager.model.LocalImageBean;
import com.sohu.zhan.zhanmanager.model.StuffListBean;
import com.sohu.zhan.zhanmanager.service.UploadService;
import com.sohu.zhan.zhanmanager.utils.FileUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import stubserver.StubServer;
import stubserver.ZhanEndpoints;

@RunWith(RobolectricTestRunner.class)
public class StufflistFragmentTest {

    private StubServer server;
    private ZhanEndpoints.Site site;
    private ActivityController<SitemainActivity> drawer;
    private SitemainActivity main;
    private ListView list;
    private ServiceController<UploadService> service;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        loadSpinnerDrawable();
        // This is called before the sign-in intent and the drawer are built.
        ZhanTestData.freshSingletons();
        Intent intent = SplashActivityTest.signedInDrawerIntent();
        site = ZhanEndpoints.SITES.values().iterator().next();
        ZhanEndpoints.addImage(site, "garden", new byte[]{1, 2, 3});
        ZhanEndpoints.addImage(site, "teapot", new byte[]{4, 5});
        drawer = Robolectric.buildActivity(SitemainActivity.class, intent).setup();
        main = drawer.get();

        main.findViewById(R.id.group_stuff).performClick();
        // Waits until the adapter has at least two rows and row 1 is filled in, since both seeded
        // images must be listed.
        waitUntil(null, () -> main.findViewById(R.id.stufflist) != null
                && ((ListView) main.findViewById(R.id.stufflist)).getAdapter() != null
                && ((ListView) main.findViewById(R.id.stufflist)).getAdapter().getCount() >= 2
                && ((ListView) main.findViewById(R.id.stufflist)).getAdapter().getItem(1) != null);
        list = (ListView) main.findViewById(R.id.stufflist);
    }

    @After
    public void tearDown() {
        ZhanTestData.destroy(service);
        server.stop();
    }

    private StuffListBean row(int position) {
        return (StuffListBean) list.getAdapter().getItem(position);
    }

    @Test
    public void listsTheSitesImagesNewestFirst() {
        // "teapot" was added last and is listed first.
        assertEquals("teapot", row(0).getmStuffName());
        assertEquals("garden", row(1).getmStuffName());
    }

    private static File jpeg(String name) throws Exception {
        // The JPEG is 64x48 and is written into the app's sdcard cache directory.
        File file = new File(FileUtil.getSdcardCacheDir(), name);
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    /** One photo as the image grid's upload queues it. */
    private static ArrayList<LocalImageBean> photo() throws Exception {
        File photo = jpeg("photo.jpg");
        ArrayList<LocalImageBean> photos = new ArrayList<>();
        // The size and the 64x48 dimensions given match the file just written.
        photos.add(new LocalImageBean(1, "photo", "2026-01-01", photo.length(), 64, 48, photo.getPath()));
        return photos;
    }

    /** The image grid's upload of one photo; the library lists it when the queue is done. */
    private void uploadAPhoto() throws Exception {
        ZhanUploadManager.getInstance().addUploadTasks(photo());
        drawer.pause().resume();
        service = Robolectric.buildService(UploadService.class).create();
        // The 2 seeded images plus the uploaded photo make 3 rows.
        waitUntil(null, () -> list.getAdapter().getCount() == 3);
    }

    /**
     * Set by openViewer and read by closeViewer, so the viewer's result goes back to the drawer
     * under the request it was started with.
     */
    private ShadowActivity.IntentForResult viewer;

    private GoodImageShowActivity openViewer(int position) {
        list.getChildAt(position).findViewById(R.id.stufflist_logo).performClick();
        // Draining the looper first ensures the click's start-for-result has been recorded.
        shadowOf(Looper.getMainLooper()).idle();
        viewer = shadowOf(main).getNextStartedActivityForResult();
        return Robolectric.buildActivity(GoodImageShowActivity.class, viewer.intent).setup().get();
    }

    private void closeViewer(GoodImageShowActivity show) {
        shadowOf(Looper.getMainLooper()).idle();
        // The back key makes the viewer set its result; the drawer receives it by hand afterwards.
        show.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(main).receiveResult(viewer.intent, Activity.RESULT_OK, shadowOf(show).getResultIntent());
    }

    @Test
    public void theFullScreenViewerGetsTheImagesAndWhatItDeletesIsDeletedOnTheServer() throws Exception {
        GoodImageShowActivity show = openViewer(0);
        ArrayList<String> urls = viewer.intent.getStringArrayListExtra(GoodImageShowActivity.GOOD_IMAGE_LIST);
        // The position extra indexes into the URL list and must point at row 0's image.
        assertEquals(row(0).getmStuffURL(), urls.get(viewer.intent.getIntExtra(GoodImageShowActivity.GOOD_IMAGE_POSITION, -1)));

        shadowOf(show).clickMenuItem(R.id.action_goodimageshow_delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        closeViewer(show);
        waitUntil(null, () -> "garden".equals(row(0).getmStuffName()));
        // The server's image list drops from 2 to 1.
        assertEquals(1, site.images.size());
    }

    @Test
    public void anImageEditedInTheViewerIsAddedBesideItsOriginalAndUploadsItNeverHadStay() throws Exception {
        GoodImageShowActivity show = openViewer(0);
        // a photo is uploaded while the viewer is open
        uploadAPhoto();

        // Activities the viewer started earlier are cleared, so the wait below only sees the
        // editor started by the edit item.
        shadowOf(show).clearNextStartedActivities();
        shadowOf(show).clickMenuItem(R.id.action_goodimageshow_edit);
        waitUntil(null, () -> shadowOf(show).peekNextStartedActivity() != null);
        shadowOf(show).receiveResult(shadowOf(show).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("bitmap_output_uri", Uri.fromFile(jpeg("edited.jpg"))));
        closeViewer(show);

        // The 2 seeded images, the upload and the edit make 4 rows.
        waitUntil(null, () -> list.getAdapter().getCount() == 4);
        // The wait and looper idle give any late duplicate add time to land before the server
        // count is checked.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, site.images.size());
        // the edit goes in above its original, under the same name
        assertEquals("teapot", row(1).getmStuffName());
        assertEquals("teapot", row(2).getmStuffName());
    }

    @Test
    public void anEditSavedAfterTheQueueFinishedIsUploadedBesideItsOriginal() throws Exception {
        // The row is selected first, so the edit button below acts on "teapot".
        shadowOf(list).performItemClick(0);
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.stufflist_edit).performClick();
        waitUntil(null, () -> shadowOf(main).peekNextStartedActivityForResult() != null);
        Intent editor = shadowOf(main).getNextStartedActivityForResult().intent;
        // a photo is uploaded while the editor is open, and the library reloads
        uploadAPhoto();

        // The editor's result arrives only after the upload queue has finished and the list has
        // reloaded.
        shadowOf(main).receiveResult(editor, Activity.RESULT_OK,
                new Intent().putExtra("bitmap_output_uri", Uri.fromFile(jpeg("edited.jpg"))));
        waitUntil(null, () -> list.getAdapter().getCount() == 4);
        assertEquals(4, site.images.size());
        assertEquals("teapot", row(1).getmStuffName());
        assertEquals("teapot", row(2).getmStuffName());
    }

    @Test
    public void renamesTheSelectedImage() throws Exception {
        shadowOf(list).performItemClick(1);
        main.findViewById(R.id.stufflist_update).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The rename dialog is a DialogFragment found by StuffRenameFragment.TAG once the looper
        // has run.
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(StuffRenameFragment.TAG);
        ((EditText) dialog.getDialog().findViewById(R.id.dialog_rename)).setText("flowers");
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitUntil(null, () -> "flowers".equals(row(1).getmStuffName()));
        // The list shows the newest first, so row 1, "garden", is the first image in the server's
        // list.
        assertEquals("flowers", site.images.get(0).name);
    }

    @Test
    public void deletesTheSelectedImage() throws Exception {
        shadowOf(list).performItemClick(0);
        main.findViewById(R.id.stufflist_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitUntil(null, () -> "garden".equals(row(0).getmStuffName()));
        assertEquals(1, site.images.size());
    }

    @Test
    public void anUploadedImageIsListedOnceWhenTheQueueIsDone() throws Exception {
        // A one-element array lets the anonymous observer change the count the lambda reads.
        final int[] loads = {0};
        list.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                loads[0]++;
            }
        });
        // what the image grid's upload does; the library comes back to the front
        ZhanUploadManager.getInstance().addUploadTasks(photo());
        drawer.pause().resume();
        service = Robolectric.buildService(UploadService.class).create();
        waitUntil(null, () -> loads[0] > 0);

        // once a second the service finds nothing to upload and reports the queue done again
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, loads[0]);
        assertEquals(3, list.getAdapter().getCount());
    }
}
