package com.sohu.zhan.zhanmanager.fragment;

import static com.sohu.zhan.zhanmanager.ZhanTestData.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;
import android.widget.ListView;

import com.sohu.zhan.zhanmanager.R;
import com.sohu.zhan.zhanmanager.ZhanTestData;
import com.sohu.zhan.zhanmanager.activity.GoodImageShowActivity;
import com.sohu.zhan.zhanmanager.activity.SitemainActivity;
import com.sohu.zhan.zhanmanager.activity.SplashActivityTest;
import com.sohu.zhan.zhanmanager.model.StuffListBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

import stubserver.StubServer;
import stubserver.ZhanEndpoints;

@RunWith(RobolectricTestRunner.class)
public class StufflistFragmentTest {

    private StubServer server;
    private ZhanEndpoints.Site site;
    private SitemainActivity main;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        ZhanTestData.freshSingletons();
        Intent intent = SplashActivityTest.signedInDrawerIntent();
        site = ZhanEndpoints.SITES.values().iterator().next();
        ZhanEndpoints.addImage(site, "garden", new byte[]{1, 2, 3});
        ZhanEndpoints.addImage(site, "teapot", new byte[]{4, 5});
        main = Robolectric.buildActivity(SitemainActivity.class, intent).setup().get();

        main.findViewById(R.id.group_stuff).performClick();
        waitUntil(null, () -> main.findViewById(R.id.stufflist) != null
                && ((ListView) main.findViewById(R.id.stufflist)).getAdapter() != null
                && ((ListView) main.findViewById(R.id.stufflist)).getAdapter().getCount() >= 2
                && ((ListView) main.findViewById(R.id.stufflist)).getAdapter().getItem(1) != null);
        list = (ListView) main.findViewById(R.id.stufflist);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private StuffListBean row(int position) {
        return (StuffListBean) list.getAdapter().getItem(position);
    }

    @Test
    public void listsTheSitesImagesNewestFirst() {
        assertEquals("teapot", row(0).getmStuffName());
        assertEquals("garden", row(1).getmStuffName());
    }

    @Test
    public void theFullScreenViewerGetsTheImagesAndWhatItDeletesIsDeletedOnTheServer() throws Exception {
        list.getChildAt(1).findViewById(R.id.stufflist_logo).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity.IntentForResult viewer = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(GoodImageShowActivity.class.getName(), viewer.intent.getComponent().getClassName());
        ArrayList<String> urls = viewer.intent.getStringArrayListExtra(GoodImageShowActivity.GOOD_IMAGE_LIST);
        assertEquals(row(1).getmStuffURL(), urls.get(viewer.intent.getIntExtra(GoodImageShowActivity.GOOD_IMAGE_POSITION, -1)));

        urls.remove(0);
        shadowOf(main).receiveResult(viewer.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(GoodImageShowActivity.GOOD_IMAGE_LIST_RET, urls));
        waitUntil(null, () -> "garden".equals(row(0).getmStuffName()));
        assertEquals(1, site.images.size());
    }

    @Test
    public void renamesTheSelectedImage() throws Exception {
        shadowOf(list).performItemClick(1);
        main.findViewById(R.id.stufflist_update).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(StuffRenameFragment.TAG);
        ((EditText) dialog.getDialog().findViewById(R.id.dialog_rename)).setText("flowers");
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitUntil(null, () -> "flowers".equals(row(1).getmStuffName()));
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
}
