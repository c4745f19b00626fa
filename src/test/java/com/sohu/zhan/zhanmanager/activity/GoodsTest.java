/*
 * Drives the shop's goods screens end to end against a local server started for each test. The
 * drawer's goods group opens the category list, its one category opens the goods list, and the
 * list's add menu or a row opens the edit screen, whose save posts the good to the server. The
 * assertions read that good back from the server's goods map. Gallery photos come from a content
 * resolver row that points at a temporary JPEG file. Each step idles the main looper until a list
 * has no footer view left or a screen is finishing, because network replies arrive on that looper.
 */
package com.sohu.zhan.zhanmanager.activity;

import static com.sohu.zhan.zhanmanager.ZhanSectionTestSupport.loadSpinnerDrawable;
import static com.sohu.zhan.zhanmanager.ZhanSectionTestSupport.next;
import static com.sohu.zhan.zhanmanager.ZhanSectionTestSupport.site;
import static com.sohu.zhan.zhanmanager.ZhanSectionTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.sohu.zhan.zhanmanager.R;
import com.sohu.zhan.zhanmanager.model.SiteBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import javax.imageio.ImageIO;

import stubserver.ShopEndpoints;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GoodsTest {

    private StubServer server;

    /**
     * The server starts before each test, and the spinner drawable is loaded before any screen's
     * dialog needs it.
     */
    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        loadSpinnerDrawable();
    }

    @After
    public void tearDown() {
        // Stops the server started in setUp, so each test's start is paired with a stop.
        server.stop();
    }

    /** Picks a photo from the device's gallery for the cover (button) or as an extra image. */
    private static void pickPhoto(final GoodEditActivity edit, final int button, int n) throws Exception {
        // The button opens a chooser dialog, and item 1 is taken as the gallery choice; the
        // gallery intent is then the activity the edit screen asked to start.
        edit.findViewById(button).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent gallery = shadowOf(edit).getNextStartedActivity();
        // An 80×60 JPEG is written to a temporary file, so the path the cursor returns points at a
        // readable image.
        File photo = File.createTempFile("photo", ".jpg");
        ImageIO.write(new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        // Each pick gets its own content uri through n, and setCursor binds the row to that uri
        // only.
        Uri uri = Uri.parse("content://gallery.test/photo/" + n);
        RoboCursor row = new RoboCursor();
        // The single row holds the photo's file path in the media store's DATA column.
        row.setColumnNames(Collections.singletonList(MediaStore.Images.Media.DATA));
        row.setResults(new Object[][]{{photo.getPath()}});
        shadowOf(edit.getContentResolver()).setCursor(uri, row);
        // The child count of linear3 is read before the result is delivered, so an extra image is
        // detected by the count growing past it.
        final int views = ((ViewGroup) edit.findViewById(R.id.linear3)).getChildCount();
        shadowOf(edit).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(uri));
        // A cover pick is done when good_logo becomes visible; a pick from any other button is
        // done when linear3 gains a child.
        waitFor(() -> button == R.id.good_logo_button
                ? edit.findViewById(R.id.good_logo).getVisibility() == View.VISIBLE
                : ((ViewGroup) edit.findViewById(R.id.linear3)).getChildCount() > views);
    }

    /** The drawer's goods section, its one category opened. */
    private static GoodListActivity goodList() throws Exception {
        // site() signs a user in and gives the site store 88, so adding the category to store "88"
        // puts exactly one row in the category list.
        SiteBean site = site();
        ShopEndpoints.addCategory("88", "香皂");
        ArrayList<SiteBean> sites = new ArrayList<>();
        sites.add(site);
        // The drawer gets the site list and the chosen site under the extras it reads.
        final SitemainActivity main = Robolectric.buildActivity(SitemainActivity.class, new Intent()
                .putParcelableArrayListExtra("site_info_list", sites).putExtra("site_info", site)).setup().get();
        main.findViewById(R.id.group_goods).performClick();
        // Waits until the category list exists and has no footer left, then clicks position 0, the
        // only category.
        waitFor(() -> main.findViewById(R.id.goodcategory_listview) != null
                && ((ListView) main.findViewById(R.id.goodcategory_listview)).getFooterViewsCount() == 0);
        ((ListView) main.findViewById(R.id.goodcategory_listview)).performItemClick(null, 0, 0);
        // next checks that the started intent targets GoodListActivity and builds the screen from
        // that intent.
        final GoodListActivity list = next(main, GoodListActivity.class);
        waitFor(() -> ((ListView) list.findViewById(R.id.good_listview)).getFooterViewsCount() == 0);
        return list;
    }

    @Test
    public void aGoodCreatedWithImagesFoundInItsCategoryAndEdited() throws Exception {
        // Creates a good with a cover and two extra images, deletes one extra from the full-screen
        // view, and sees two invalid forms refused. It then saves the good and edits its price
        // from a freshly loaded list.
        GoodListActivity list = goodList();
        shadowOf(list).clickMenuItem(R.id.action_stufflist_add);
        final GoodEditActivity create = next(list, GoodEditActivity.class);
        // The n values 1, 2 and 3 give the three picks distinct content uris.
        pickPhoto(create, R.id.good_logo_button, 1);
        pickPhoto(create, R.id.good_add_logo_button, 2);
        pickPhoto(create, R.id.good_add_logo_button, 3);
        // the second extra image, viewed full screen and deleted there
        ViewGroup images = (ViewGroup) create.findViewById(R.id.linear3);
        // Child 1 of linear3 is clicked. The view intent is peeked before next consumes it, so its
        // extras can be checked and it can be passed back with the result.
        images.getChildAt(1).findViewById(R.id.good_image_item).performClick();
        Intent view = shadowOf(create).peekNextStartedActivity();
        GoodImageShowActivity show = next(create, GoodImageShowActivity.class);
        // The full-screen view gets both extra images, 2 in all, and opens at position 1.
        assertEquals(2, view.getStringArrayListExtra("good_image_list").size());
        assertEquals(1, view.getIntExtra("good_image_position", -1));
        shadowOf(show).clickMenuItem(R.id.action_goodimageshow_delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The back key finishes the view screen; its result intent is fed to the create screen
        // under the original request.
        show.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(create).receiveResult(view, Activity.RESULT_OK, shadowOf(show).getResultIntent());
        assertEquals(2, images.getChildCount());
        ((EditText) create.findViewById(R.id.good_name)).setText("玫瑰手工皂");
        ((EditText) create.findViewById(R.id.good_price)).setText("19.9");
        ((EditText) create.findViewById(R.id.good_inventory)).setText("1000");
        create.findViewById(R.id.good_ok).performClick();
        // A refusal sends nothing, so there is no event to wait for: a 300 ms sleep and an idle
        // give any request time to show in the log. Inventory 1000 is over 999.
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse("stock over 999 is refused", server.log.contains("POST /api/upload/img"));
        ((EditText) create.findViewById(R.id.good_price)).setText("19.999");
        ((EditText) create.findViewById(R.id.good_inventory)).setText("50");
        // Same check with inventory 50 but price 19.999, three decimals.
        create.findViewById(R.id.good_ok).performClick();
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse("a price of three decimals is refused", server.log.contains("POST /api/upload/img"));
        ((EditText) create.findViewById(R.id.good_price)).setText("19.9");
        // The price 19.9 and inventory 50 pass both checks, so this save is expected to finish the
        // screen.
        create.findViewById(R.id.good_ok).performClick();
        waitFor(create::isFinishing);

        // The server holds one good, so the map's first value is the one just created.
        ShopEndpoints.Goods goods = ShopEndpoints.GOODS.values().iterator().next();
        assertEquals("玫瑰手工皂", goods.goods_name);
        assertEquals(50, goods.goods_inventory);
        // The cover URL lies under the server's /api/img/ path, so the cover was uploaded rather
        // than sent as a local path.
        assertTrue(goods.goods_index_img.startsWith(StubServer.url() + "/api/img/"));
        // One extra image remains after one of the two was deleted.
        assertEquals(1, goods.goods_img_list.size());

        // a fresh list of the category finds it on the server; editing it changes its price
        final GoodListActivity again = Robolectric.buildActivity(GoodListActivity.class, list.getIntent()).setup().get();
        final ListView goodsList = (ListView) again.findViewById(R.id.good_listview);
        waitFor(() -> goodsList.getFooterViewsCount() == 0);
        assertEquals(1, goodsList.getAdapter().getCount());
        // Row 0 is the only good, and clicking it opens the edit screen with its fields filled.
        goodsList.performItemClick(null, 0, 0);
        final GoodEditActivity edit = next(again, GoodEditActivity.class);
        assertEquals("玫瑰手工皂", ((EditText) edit.findViewById(R.id.good_name)).getText().toString());
        ((EditText) edit.findViewById(R.id.good_price)).setText("15");
        edit.findViewById(R.id.good_ok).performClick();
        waitFor(edit::isFinishing);
        // Reads again the entry fetched before the edit, so it passes only if the server updates
        // that entry in place.
        assertEquals(15f, goods.goods_price, 0.001);
        // The cover is kept even though the edit only changed the price.
        assertFalse(goods.goods_index_img.isEmpty());
    }

    @Test
    public void aGoodJustCreatedIsEditedFromTheSameList() throws Exception {
        // The create screen's result goes back to the list that started it, and row 0 of that same
        // list is then edited without reopening the list.
        GoodListActivity list = goodList();
        shadowOf(list).clickMenuItem(R.id.action_stufflist_add);
        // Peeked before next consumes it, so the create request's intent can be paired with the
        // returned result.
        Intent createIntent = shadowOf(list).peekNextStartedActivity();
        final GoodEditActivity create = next(list, GoodEditActivity.class);
        pickPhoto(create, R.id.good_logo_button, 1);
        ((EditText) create.findViewById(R.id.good_name)).setText("玫瑰手工皂");
        ((EditText) create.findViewById(R.id.good_price)).setText("19.9");
        ((EditText) create.findViewById(R.id.good_inventory)).setText("50");
        create.findViewById(R.id.good_ok).performClick();
        waitFor(create::isFinishing);
        // Hands the finished create screen's result intent to the list.
        shadowOf(list).receiveResult(createIntent, Activity.RESULT_OK, shadowOf(create).getResultIntent());

        ((ListView) list.findViewById(R.id.good_listview)).performItemClick(null, 0, 0);
        final GoodEditActivity edit = next(list, GoodEditActivity.class);
        ((EditText) edit.findViewById(R.id.good_price)).setText("15");
        edit.findViewById(R.id.good_ok).performClick();
        waitFor(edit::isFinishing);
        // Only one good exists, so the map's first value is the edited one.
        assertEquals(15f, ShopEndpoints.GOODS.values().iterator().next().goods_price, 0.001);
    }
}
