/*
 * Runs the forum section end to end against the stub server. A forum is created in
 * ForumSettingActivity with a picked avatar, found in the drawer's forum list, and opened in
 * ForumDetailActivity to show its members. It is then edited from the detail's settings item and
 * deleted. Checks read the stub's FORUMS store directly, and the same Forum object is checked
 * after the edit, so the stub changes it in place.
 */
package com.sohu.zhan.zhanmanager.fragment;

import static com.sohu.zhan.zhanmanager.ZhanSectionTestSupport.next;
import static com.sohu.zhan.zhanmanager.ZhanSectionTestSupport.site;
import static com.sohu.zhan.zhanmanager.ZhanSectionTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sohu.zhan.zhanmanager.R;
import com.sohu.zhan.zhanmanager.activity.ForumDetailActivity;
import com.sohu.zhan.zhanmanager.activity.ForumSettingActivity;
import com.sohu.zhan.zhanmanager.activity.SitemainActivity;
import com.sohu.zhan.zhanmanager.model.SiteBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import stubserver.ArticleEndpoints;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ForumTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void createListEditAndDeleteAForum() throws Exception {
        SiteBean site = site();
        // create, with an avatar picked from the device
        final ForumSettingActivity create = Robolectric.buildActivity(ForumSettingActivity.class,
                new Intent().putExtra("site_info", site)).setup().get();
        ((EditText) create.findViewById(R.id.forum_setting_name)).setText("摄影交流");
        // Tapping the logo starts a picker activity. The test answers it with RESULT_OK and the
        // URI of a 64x64 JPEG written to a temp file.
        create.findViewById(R.id.forum_setting_logo).performClick();
        File picture = File.createTempFile("avatar", ".jpg");
        ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "jpg", picture);
        shadowOf(create).receiveResult(shadowOf(create).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        create.findViewById(R.id.forum_setting_ok).performClick();
        waitFor(create::isFinishing);
        // The store holds just this forum, so the first value is the one created.
        ArticleEndpoints.Forum forum = ArticleEndpoints.FORUMS.values().iterator().next();
        assertEquals("摄影交流", forum.title);
        // No openness option was touched, giving 100; clicking openness_1 later turns it into 200.
        assertEquals(100, forum.openness);
        // The picked avatar was uploaded, so the stored image URL points under the stub's
        // /mbbs/pic/ path.
        assertTrue(forum.imageUrl.startsWith(StubServer.url() + "/mbbs/pic/"));
        // A member is added on the server side only, so the detail view must fetch it.
        ArticleEndpoints.joinForum(forum.id, "小明", "");

        // the drawer's forum section lists it; its detail shows the members
        ArrayList<SiteBean> sites = new ArrayList<>();
        sites.add(site);
        SitemainActivity main = Robolectric.buildActivity(SitemainActivity.class, new Intent()
                .putParcelableArrayListExtra("site_info_list", sites).putExtra("site_info", site)).setup().get();
        main.findViewById(R.id.group_changquan).performClick();
        // The forum list view appears only after the section is opened, and the footer count is
        // read only once it exists.
        waitFor(() -> main.findViewById(R.id.forum_listview) != null
                && ((ListView) main.findViewById(R.id.forum_listview)).getFooterViewsCount() == 0);
        assertEquals(1, ((ListView) main.findViewById(R.id.forum_listview)).getAdapter().getCount());
        ListView forums = (ListView) main.findViewById(R.id.forum_listview);
        forums.performItemClick(forums.getChildAt(0), 0, 0);
        ForumDetailActivity detail = next(main, ForumDetailActivity.class);
        final ListView users = (ListView) detail.findViewById(R.id.user_listview);
        // The detail lists three rows, and the joined member is at index 2.
        waitFor(() -> users.getAdapter().getCount() == 3);
        assertEquals("小明", ((TextView) users.getAdapter().getView(2, null, users).findViewById(R.id.name)).getText().toString());

        // edit it from the detail's settings item, then delete it there
        shadowOf(detail).clickMenuItem(R.id.action_settings);
        final ForumSettingActivity edit = next(detail, ForumSettingActivity.class);
        ((EditText) edit.findViewById(R.id.forum_setting_name)).setText("摄影之家");
        edit.findViewById(R.id.forum_setting_openness_1).performClick();
        edit.findViewById(R.id.forum_setting_ok).performClick();
        waitFor(edit::isFinishing);
        assertEquals("摄影之家", forum.title);
        assertEquals(200, forum.openness);

        // The delete runs in a fresh settings screen, given the first forum from the detail's
        // "forum_list" extra.
        final ForumSettingActivity delete = Robolectric.buildActivity(ForumSettingActivity.class, new Intent()
                .putExtra("site_info", site).putExtra("forum_info", detail.getIntent()
                        .getParcelableArrayListExtra("forum_list").get(0))).setup().get();
        delete.findViewById(R.id.forum_setting_delete).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(delete::isFinishing);
        assertTrue(ArticleEndpoints.FORUMS.isEmpty());
    }
}
