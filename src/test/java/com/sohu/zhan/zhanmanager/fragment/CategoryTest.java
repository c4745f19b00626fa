/*
 * Drives the drawer's category section in SitemainActivity against the local stub server, checking
 * each add, rename or delete both in the list and in the stub's CATEGORIES store. setUp starts the
 * server and builds the drawer for a one-site list. It then opens the category section and waits
 * until the list exists and has no footer view; tearDown stops the server. Dialogs are read back
 * through ShadowAlertDialog's latest dialog, so each answer must come right after the menu call
 * that opened it. The last test puts the post editor in front of the paused drawer and checks that
 * publishing a draft updates the counts in the list behind it.
 */
package com.sohu.zhan.zhanmanager.fragment;

import static com.sohu.zhan.zhanmanager.ZhanSectionTestSupport.loadSpinnerDrawable;
import static com.sohu.zhan.zhanmanager.ZhanSectionTestSupport.site;
import static com.sohu.zhan.zhanmanager.ZhanSectionTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcelable;
import android.view.ContextMenu;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.JsonParser;
import com.sohu.zhan.zhanmanager.R;
import com.sohu.zhan.zhanmanager.activity.PostEditActivity;
import com.sohu.zhan.zhanmanager.activity.SitemainActivity;
import com.sohu.zhan.zhanmanager.model.CategoryBean;
import com.sohu.zhan.zhanmanager.model.PostListBean;
import com.sohu.zhan.zhanmanager.model.SiteBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

import stubserver.ArticleEndpoints;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CategoryTest {

    private StubServer server;
    private SiteBean site;
    private ArrayList<SiteBean> sites;
    private ActivityController<SitemainActivity> drawer;
    private SitemainActivity main;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        site = site();
        sites = new ArrayList<>();
        sites.add(site);
        // setup() takes the activity through create, start and resume; the two extras carry the
        // single site both as the list and as the current site.
        drawer = Robolectric.buildActivity(SitemainActivity.class, new Intent()
                .putParcelableArrayListExtra("site_info_list", sites).putExtra("site_info", site)).setup();
        main = drawer.get();
        main.findViewById(R.id.group_category).performClick();
        // list() is null until the fragment has inflated its view, so the null check must come
        // before the footer count is read.
        waitFor(() -> list() != null && list().getFooterViewsCount() == 0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The view is looked up again on every call, so it returns null before the section is shown
     * and never holds a stale reference.
     */
    private ListView list() {
        return (ListView) main.findViewById(R.id.category_listview);
    }

    private CategoryListFragment fragment() {
        return (CategoryListFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Answers the dialog that the add item or the rename item opened with the name. */
    private void answer(String name) {
        // Only the most recent dialog is reached, so a call that opens no dialog leaves this
        // method to answer the previous one.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.dialog_rename)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Gives onContextItemSelected an AdapterContextMenuInfo that carries only the position; its
     * target view is null and its id is 0.
     */
    private static RoboMenuItem contextItem(int id, final int position) {
        return new RoboMenuItem(id) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(null, position, 0);
            }
        };
    }

    @Test
    public void createRenameAndDeleteACategory() throws Exception {
        // the offline and draft entries; a divider parts them from the categories
        assertEquals(2, list().getAdapter().getCount());
        fragment().onOptionsItemSelected(new RoboMenuItem(R.id.action_stufflist_add));
        answer("新闻");
        waitFor(() -> ArticleEndpoints.CATEGORIES.size() == 1);
        // Two fixed entries, plus the divider, plus the one new category make 4 rows.
        waitFor(() -> list().getAdapter().getCount() == 4);

        // Position 0 is passed here, and the rename is checked on the stub's first category.
        fragment().onContextItemSelected(contextItem(R.id.category_rename, 0));
        answer("公司新闻");
        waitFor(() -> "公司新闻".equals(ArticleEndpoints.CATEGORIES.get(0).name));

        fragment().onContextItemSelected(contextItem(R.id.category_delete, 0));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // When the last category goes, the divider goes with it, so the count drops from 4 back to
        // 2 rather than 3.
        waitFor(() -> ArticleEndpoints.CATEGORIES.isEmpty() && list().getAdapter().getCount() == 2);
    }

    @Test
    public void namesOf2To5LettersAndAtMost12Categories() throws Exception {
        fragment().onOptionsItemSelected(new RoboMenuItem(R.id.action_stufflist_add));
        // A one-letter name and a six-letter name are refused; only the two-letter name below is
        // added, which the count of 4 confirms.
        answer("新");
        fragment().onOptionsItemSelected(new RoboMenuItem(R.id.action_stufflist_add));
        answer("新闻资讯栏目");
        fragment().onOptionsItemSelected(new RoboMenuItem(R.id.action_stufflist_add));
        answer("新闻");
        waitFor(() -> list().getAdapter().getCount() == 4);
        // the server refuses a name the site already has
        fragment().onOptionsItemSelected(new RoboMenuItem(R.id.action_stufflist_add));
        answer("新闻");
        // A refused name changes nothing that could be polled for. A fixed wait followed by
        // draining the main looper lets any reply land before the two counts are checked.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ArticleEndpoints.CATEGORIES.size());
        assertEquals(4, list().getAdapter().getCount());

        // with the offline and draft entries the list counts 12: no dialog opens any more
        for (int i = 2; i <= 10; i++) {
            fragment().onOptionsItemSelected(new RoboMenuItem(R.id.action_stufflist_add));
            answer("栏目" + i);
            // The lambda needs an effectively final copy of the loop counter.
            final int n = i;
            waitFor(() -> ArticleEndpoints.CATEGORIES.size() == n);
        }
        // 2 fixed entries, the divider and 10 categories make 13 rows.
        waitFor(() -> list().getAdapter().getCount() == 13);
        AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
        fragment().onOptionsItemSelected(new RoboMenuItem(R.id.action_stufflist_add));
        // The latest dialog is still the one from the last add, so this add opened none.
        assertSame(last, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aPostSavedInTheEditorReloadsTheCounts() throws Exception {
        // a draft written on the site's web pages since the list was loaded, edited in the app
        ArticleEndpoints.Post draft = new ArticleEndpoints.Post();
        // The draft is written straight into the stub's POSTS map under its id, with status 3, so
        // the app only sees it when it asks the server.
        draft.siteId = site.getmSiteId();
        draft.id = "601";
        draft.status = 3;
        draft.content = JsonParser.parseString("[{\"eid\":16,\"value\":{\"richtext\":\"还没写完\"}}]").getAsJsonArray();
        ArticleEndpoints.POSTS.put(draft.id, draft);
        PostListBean summary = new PostListBean();
        summary.setmPostId(draft.id);
        summary.setmPostTitle("草稿一篇");
        ArrayList<CategoryBean> categories = new ArrayList<>();
        // Every adapter row is copied as a CategoryBean and handed to the editor as its category
        // list.
        for (int i = 0; i < list().getAdapter().getCount(); i++) {
            categories.add((CategoryBean) list().getAdapter().getItem(i));
        }

        // the editor in front of the drawer, as the drafts list opens it
        drawer.pause().stop();
        loadSpinnerDrawable();
        final PostEditActivity edit = Robolectric.buildActivity(PostEditActivity.class, new Intent()
                .putExtra("post_summary", (Parcelable) summary).putParcelableArrayListExtra("site_list", sites)
                .putParcelableArrayListExtra("category_list", categories)).setup().get();
        final LinearLayout content = (LinearLayout) edit.findViewById(R.id.postedit_content);
        // The publish button is only pressed once the post's content has been loaded into the
        // content layout.
        waitFor(() -> content.getChildCount() > 0);
        edit.findViewById(R.id.actionbar_post_publish).performClick();
        waitFor(edit::isFinishing);
        // Row 1 is the draft entry, whose post count must reach 1 without the drawer being
        // resumed.
        waitFor(() -> ((CategoryBean) list().getAdapter().getItem(1)).getmPostNumber() == 1);
    }
}
