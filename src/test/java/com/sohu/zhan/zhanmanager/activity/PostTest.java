/*
 * Tests the article section against a local server. Posts are written in the editor, published or
 * saved into the server's post map, then listed by category, shown, edited, taken offline and
 * deleted. Images come from the site's library, the device gallery and the image editor. setUp
 * signs a site in, registers category 501 on the server and builds the list the list screen
 * receives: the real category, then entries -1 and -2. posts(index) selects these by position: 0
 * is the category, 1 the offline posts, 2 the drafts. Each list opened waits until its list view
 * has no footer left.
 */
package com.sohu.zhan.zhanmanager.activity;

import static com.sohu.zhan.zhanmanager.ZhanSectionTestSupport.loadSpinnerDrawable;
import static com.sohu.zhan.zhanmanager.ZhanSectionTestSupport.next;
import static com.sohu.zhan.zhanmanager.ZhanSectionTestSupport.site;
import static com.sohu.zhan.zhanmanager.ZhanSectionTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.ContextMenu;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sohu.imageedit.ImageEditActivity;
import com.sohu.zhan.zhanmanager.R;
import com.sohu.zhan.zhanmanager.event.PostListFragmentEvent;
import com.sohu.zhan.zhanmanager.fragment.PostListFragment;
import com.sohu.zhan.zhanmanager.model.CategoryBean;
import com.sohu.zhan.zhanmanager.model.PostListBean;
import com.sohu.zhan.zhanmanager.model.SiteBean;
import com.sohu.zhan.zhanmanager.model.StuffListBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

import stubserver.ArticleEndpoints;
import stubserver.StubServer;
import stubserver.ZhanEndpoints;

@RunWith(RobolectricTestRunner.class)
public class PostTest {

    private StubServer server;
    private SiteBean site;
    /**
     * Handed to every list screen as category_list; its order fixes which index selects which
     * entry.
     */
    private ArrayList<CategoryBean> categories;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        loadSpinnerDrawable();
        site = site();
        // Category 501 exists on the server under this site, so posts published to position 0 land
        // in it.
        ArticleEndpoints.Category news = new ArticleEndpoints.Category();
        news.siteId = site.getmSiteId();
        news.id = "501";
        news.name = "新闻";
        ArticleEndpoints.CATEGORIES.add(news);
        // what the category list hands on: the categories, then the offline and draft entries
        categories = new ArrayList<>();
        // Each pair is an id and a name; -1 and -2 are the offline and draft entries.
        String[][] entries = {{"501", "新闻"}, {"-1", "已下线"}, {"-2", "草稿箱"}};
        for (String[] entry : entries) {
            CategoryBean category = new CategoryBean();
            category.setmCategoryId(entry[0]);
            category.setmCategoryName(entry[1]);
            categories.add(category);
        }
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds a fresh list screen each call, with select_index choosing the entry, and returns once
     * loading has left no footer.
     */
    private PostListActivity posts(int index) throws Exception {
        final PostListActivity list = Robolectric.buildActivity(PostListActivity.class, new Intent()
                .putExtra("site_info", site).putParcelableArrayListExtra("category_list", categories)
                .putExtra("select_index", index)).setup().get();
        waitFor(() -> listView(list).getFooterViewsCount() == 0);
        return list;
    }

    private static ListView listView(PostListActivity list) {
        return (ListView) list.findViewById(R.id.postlist_listview);
    }

    private static void contextItem(PostListActivity list, int id) {
        ((PostListFragment) list.getSupportFragmentManager().findFragmentById(R.id.container))
                .onContextItemSelected(new RoboMenuItem(id) {
                    @Override
                    public ContextMenu.ContextMenuInfo getMenuInfo() {
                        return new AdapterView.AdapterContextMenuInfo(null, 0, 0);
                    }
                });
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void aPostWithTextAndALibraryImagePublishedViewedEditedTakenOfflineAndDeleted() throws Exception {
        // the library's "write an article" with one selected image
        StuffListBean image = new StuffListBean();
        // A library image with id 9; its URL ends in the "-200-200" form used for library images.
        image.setmStuffURL(StubServer.url() + "/img/9-200-200");
        image.setmStuffName("海报");
        image.setmStuffImageId("9");
        ArrayList<StuffListBean> stuff = new ArrayList<>();
        stuff.add(image);
        ArrayList<SiteBean> sites = new ArrayList<>();
        sites.add(site);
        // The editor opened as the library's "write an article" is, with site_list and stuff_list
        // extras.
        final PostEditActivity write = Robolectric.buildActivity(PostEditActivity.class, new Intent()
                .putParcelableArrayListExtra("site_list", sites).putParcelableArrayListExtra("stuff_list", stuff))
                .setup().get();
        final LinearLayout content = (LinearLayout) write.findViewById(R.id.postedit_content);
        // Waits until the selected image has been placed as the first content block.
        waitFor(() -> content.getChildAt(0) != null && content.getChildAt(0).findViewById(R.id.component_image) != null);
        ((EditText) write.findViewById(R.id.postedit_title)).setText("开业公告");
        ((EditText) content.getChildAt(0).findViewById(R.id.component_bottom)).setText("本店今日开业");
        write.findViewById(R.id.actionbar_post_publish).performClick();
        waitFor(write::isFinishing);
        ArticleEndpoints.Post post = ArticleEndpoints.POSTS.values().iterator().next();
        // 501 is the only real category, so the post is published there.
        assertEquals("501", post.categoryId);
        // Two blocks are expected: the image first, then the text typed below it as richtext.
        assertEquals(2, post.content.size());
        assertEquals(image.getmStuffURL(), post.content.get(0).getAsJsonObject().getAsJsonObject("value").get("image").getAsString());
        assertEquals("本店今日开业", post.content.get(1).getAsJsonObject().getAsJsonObject("value").get("richtext").getAsString());

        // found in its category, shown, edited from the show screen (a list opened while the
        // editor's "reload this category" mark is set loads twice and may show the post twice)
        PostListFragmentEvent.CATEGORY_ID = null;
        // Index 0 opens category 501, which holds the one published post.
        PostListActivity list = posts(0);
        assertEquals(1, listView(list).getAdapter().getCount());
        listView(list).performItemClick(null, 0, 0);
        final PostShowActivity show = next(list, PostShowActivity.class);
        final TextView title = (TextView) show.findViewById(R.id.postshow_title);
        // The title arrives from the server, so the wait holds until it is shown.
        waitFor(() -> "开业公告".equals(title.getText().toString()));
        assertEquals(2, ((LinearLayout) show.findViewById(R.id.postshow_content)).getChildCount());
        shadowOf(show).clickMenuItem(R.id.action_postshow_edit);
        // Peeked so the edit request's intent can later be paired with the edit screen's result.
        Intent editIntent = shadowOf(show).peekNextStartedActivity();
        final PostEditActivity edit = next(show, PostEditActivity.class);
        assertEquals("开业公告", ((EditText) edit.findViewById(R.id.postedit_title)).getText().toString());
        ((EditText) edit.findViewById(R.id.postedit_title)).setText("开业大吉");
        edit.findViewById(R.id.actionbar_post_publish).performClick();
        waitFor(edit::isFinishing);
        // The entry fetched earlier must show the new title, so the server updates posts in place.
        assertEquals("开业大吉", post.title);
        // A RESULT_OK with no data is enough for the show screen to load the post again and show
        // the new title.
        shadowOf(show).receiveResult(editIntent, Activity.RESULT_OK, null);
        waitFor(() -> "开业大吉".equals(title.getText().toString()));

        // taken offline: gone from the category, found among the offline posts, deleted there
        contextItem(list, R.id.menu_post_offline);
        // After the offline action the category list empties and the post's status becomes 4.
        waitFor(() -> listView(list).getAdapter().getCount() == 0);
        assertEquals(4, post.status);
        // Index 1 opens the offline entry, where the post now appears.
        PostListActivity offline = posts(1);
        assertEquals(1, listView(offline).getAdapter().getCount());
        contextItem(offline, R.id.menu_post_delete);
        // Deleting from the offline list removes the post from the server.
        waitFor(() -> ArticleEndpoints.POSTS.isEmpty());
    }

    @Test
    public void aDraftIsSavedAndFoundAmongTheDrafts() throws Exception {
        PostListActivity list = posts(0);
        shadowOf(list).clickMenuItem(R.id.action_postlist_new);
        final PostEditActivity write = next(list, PostEditActivity.class);
        ((EditText) write.findViewById(R.id.postedit_title)).setText("草稿一篇");
        ((EditText) write.findViewById(R.id.component_editholder)).setText("还没写完");
        // Save rather than publish keeps the post as a draft.
        write.findViewById(R.id.actionbar_post_save).performClick();
        waitFor(write::isFinishing);
        ArticleEndpoints.Post draft = ArticleEndpoints.POSTS.values().iterator().next();
        // A saved draft has status 3, against 4 for a post taken offline.
        assertEquals(3, draft.status);
        // The draft is not listed in its category; index 2 opens the drafts, where it is.
        assertEquals(0, listView(posts(0)).getAdapter().getCount());
        PostListActivity drafts = posts(2);
        assertEquals(1, listView(drafts).getAdapter().getCount());
        assertEquals("草稿一篇", ((PostListBean) listView(drafts).getAdapter().getItem(0)).getmPostTitle());
    }

    @Test
    public void imagesFromTheLibraryPickerAndTheDeviceGoIntoAPostOneEdited() throws Exception {
        // A 40×30 JPEG becomes the site's first library image, index 0 of serverSite.images, so
        // the uploads later land at indexes 1 and 2.
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        ZhanEndpoints.Site serverSite = ZhanEndpoints.SITES.get(Long.valueOf(site.getmSiteId()));
        ZhanEndpoints.addImage(serverSite, "海报", jpeg.toByteArray());
        PostListActivity list = posts(0);
        shadowOf(list).clickMenuItem(R.id.action_postlist_new);
        final PostEditActivity write = next(list, PostEditActivity.class);
        ((EditText) write.findViewById(R.id.postedit_title)).setText("两张图");
        // the cursor in the body (Robolectric's activity reports the focus it is told)
        shadowOf(write).setCurrentFocus(write.findViewById(R.id.component_editholder));

        // from the library, through its picker
        write.findViewById(R.id.insert_stuff).performClick();
        // Peeked so the picker's request can be paired with its result.
        Intent pick = shadowOf(write).peekNextStartedActivity();
        final StuffSelectActivity select = next(write, StuffSelectActivity.class);
        final ListView images = (ListView) select.findViewById(R.id.stuffselect_listview);
        waitFor(() -> images.getFooterViewsCount() == 0);
        // Clicks row 0 with a row view built by the adapter, then confirms the selection.
        images.performItemClick(images.getAdapter().getView(0, null, images), 0, 0);
        shadowOf(select).clickMenuItem(R.id.action_stuffselect_ok);
        // The selected library image goes back to the editor as the picker's result.
        shadowOf(write).receiveResult(pick, Activity.RESULT_OK, shadowOf(select).getResultIntent());

        // from the device's gallery, below the first image: uploaded when the post is published
        shadowOf(write).setCurrentFocus(((LinearLayout) write.findViewById(R.id.postedit_content))
                .getChildAt(0).findViewById(R.id.component_bottom));
        // Focus is on the first block's lower text, so the gallery image goes below the library
        // image.
        write.findViewById(R.id.insert_local).performClick();
        // This one gallery intent is answered twice, first with a refused provider and then with a
        // usable one.
        Intent gallery = shadowOf(write).getNextStartedActivity();
        // a provider without a file path (downloads, a cloud gallery) is refused with a message
        Uri download = Uri.parse("content://downloads.test/document/7");
        // The row has only a display name and no DATA path column.
        RoboCursor noPath = new RoboCursor();
        noPath.setColumnNames(Arrays.asList(OpenableColumns.DISPLAY_NAME));
        noPath.setResults(new Object[][]{{"photo.jpg"}});
        shadowOf(write.getContentResolver()).setCursor(download, noPath);
        shadowOf(write).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(download));
        // The refused image adds no block, so the content still has the one library image.
        assertEquals(1, ((LinearLayout) write.findViewById(R.id.postedit_content)).getChildCount());
        File photo = File.createTempFile("photo", ".jpg");
        ImageIO.write(new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        Uri uri = Uri.parse("content://gallery.test/photo/1");
        RoboCursor row = new RoboCursor();
        // This row has both a file path and a title, and the image is added as the second block.
        row.setColumnNames(Arrays.asList(MediaStore.Images.Media.DATA, MediaStore.Images.Media.TITLE));
        row.setResults(new Object[][]{{photo.getPath(), "门店"}});
        shadowOf(write.getContentResolver()).setCursor(uri, row);
        shadowOf(write).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(uri));
        LinearLayout content = (LinearLayout) write.findViewById(R.id.postedit_content);
        assertEquals(2, content.getChildCount());

        // the library image goes through the image editor: downloaded, edited, put back
        content.getChildAt(0).findViewById(R.id.component_image).performClick();
        // Item 2 of the image's dialog is taken as the edit choice.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        // The editor is started only after the library image is downloaded, so the test polls for
        // the started intent.
        waitFor(() -> shadowOf(write).peekNextStartedActivity() != null);
        Intent editor = shadowOf(write).getNextStartedActivity();
        assertEquals(ImageEditActivity.class.getName(), editor.getComponent().getClassName());
        File edited = File.createTempFile("edited", ".jpg");
        ImageIO.write(new BufferedImage(30, 40, BufferedImage.TYPE_INT_RGB), "jpg", edited);
        // The edited 30×40 file comes back through the bitmap_output_uri extra, as an image editor
        // result would.
        shadowOf(write).receiveResult(editor, Activity.RESULT_OK,
                new Intent().putExtra("bitmap_output_uri", Uri.fromFile(edited)));

        write.findViewById(R.id.actionbar_post_publish).performClick();
        waitFor(write::isFinishing);
        ArticleEndpoints.Post post = ArticleEndpoints.POSTS.values().iterator().next();
        // the edited image and the device's are uploaded to the library, in the post's order
        assertEquals(3, serverSite.images.size());
        // The two blocks are the edited library image and the gallery image, in that order.
        assertEquals(2, post.content.size());
        for (int i = 0; i < 2; i++) {
            String url = post.content.get(i).getAsJsonObject().getAsJsonObject("value").get("image").getAsString();
            // The trailing "-width-height" part is stripped before comparing. For example,
            // ".../img/9-200-200" becomes ".../img/9". Block i must point at library image i + 1,
            // so the block order matches the upload order.
            assertEquals(StubServer.url() + "/img/" + serverSite.images.get(i + 1).id, url.replaceAll("-\\d+-\\d+$", ""));
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void thePublishButtonShowsOnTheActionBar() {
        PostEditActivity write = Robolectric.buildActivity(PostEditActivity.class, new Intent()
                .putParcelableArrayListExtra("site_list", new ArrayList<>(Arrays.asList(site)))).setup().get();
        ImageView publish = (ImageView) write.findViewById(R.id.actionbar_post_publish);
        Bitmap art = ((BitmapDrawable) publish.getDrawable()).getBitmap();
        // The centre pixel of the publish icon must differ from the primary colour, so the icon is
        // not drawn in the action bar's own colour.
        assertNotEquals(write.getResources().getColor(R.color.primary), art.getPixel(art.getWidth() / 2, art.getHeight() / 2));
    }
}
