/*
 * Robolectric tests of the local image picker: the album screen, its image grid, and what the grid
 * returns for each value of the image_extra mode. albumImages builds the grid's intent from a
 * caller's extras plus one real PNG. pick drives the grid through one selection and done, then
 * returns the result intent. The tests expect a compressed file for mode 1, an uploaded URL for
 * mode 2, and upload value objects for modes 0 and 3. Each test starts with a stub server, a
 * registered user and a new site.
 */
package com.ralvidor.apps.sitemanager.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.ralvidor.apps.sitemanager.SiteAccounts;
import com.ralvidor.apps.sitemanager.model.ImageUpLoadValue;
import com.ralvidor.apps.sitemanager.model.InvoiceUploadImgValue;
import com.sohu.sdk.models.Site;
import com.sohu.sdk.models.User;
import com.sohu.zhan.zhanmanager.R;
import com.sohu.zhan.zhanmanager.model.LocalImageBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import stubserver.SiteEndpoints;
import stubserver.StubServer;

/** Pick an image from an album and return, compress or upload it; a site's logo from it. */
@RunWith(RobolectricTestRunner.class)
public class LocalImagePickTest {

    private StubServer server;
    private User user;
    private Site site;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        SiteAccounts.restartApp();
        user = SiteAccounts.registerAndLogIn();
        site = SiteAccounts.newSite("Logo", "logosite");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The album's extras plus one image of the device's store, as the album hands them on. */
    private static Intent albumImages(Intent fromAlbum) throws Exception {
        // A real 40x30 PNG is written so compression and upload have bytes to read; the bean
        // carries only its path.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        LocalImageBean image = new LocalImageBean();
        image.setmUploadFileUri(photo.getAbsolutePath());
        ArrayList<LocalImageBean> images = new ArrayList<>();
        images.add(image);
        // Copying fromAlbum keeps its extras, such as mode and site, while the target becomes the
        // grid and the one-image list is added.
        return new Intent(fromAlbum).setClass(RuntimeEnvironment.getApplication(), LocalImageActivity.class)
                .putParcelableArrayListExtra(LocalImageActivity.EXTRA_LOCAL_IMAGE_LIST, images);
    }

    /** Picks the first image, taps done and waits for the screen's result. */
    private static Intent pick(Intent intent) throws Exception {
        LocalImageActivity grid = Robolectric.buildActivity(LocalImageActivity.class, intent).setup().get();
        GridView gridView = (GridView) grid.findViewById(R.id.localimage_gridview);
        // Idles so the grid's cells exist before the first child is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View cell = gridView.getChildAt(0);
        gridView.performItemClick(cell, 0, 0);
        CheckBox tick = (CheckBox) cell.findViewById(R.id.localimage_image_selected);
        assertTrue(tick.isShown() && tick.isChecked());
        // the picked photo's mask covers it
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View logo = cell.findViewById(R.id.localiamge_logo);
        // The image view must have a real height before the mask's height is compared with it.
        assertTrue(logo.getHeight() > 1);
        assertEquals(logo.getHeight(), cell.findViewById(R.id.localiamge_mask).getHeight());
        // and fills its column
        assertEquals(cell.getWidth(), logo.getWidth());
        // Taps done. The wait lets any compression or upload finish before the result is read.
        grid.findViewById(R.id.right).performClick();
        SiteAccounts.waitFor(grid::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(grid).getResultCode());
        return shadowOf(grid).getResultIntent();
    }

    private Intent forSite(int mode) {
        // The site is wrapped with Parceler under the site key.
        return new Intent().putExtra("image_extra", mode).putExtra("site", Parcels.wrap(site));
    }

    /** The device's image store: two photos in one album. */
    public static class PhotoStore extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Only a query for exactly nine columns gets rows; any other projection gets null.
            if (projection == null || projection.length != 9) {
                return null;
            }
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = 1; i <= 2; i++) {
                // Both rows share one bucket. The values are positional, so they follow the order
                // of the projection the album screen asks for.
                cursor.addRow(new Object[]{i, "b1", "Camera", "photo" + i, 0L, 100L, 40, 30, "/sdcard/photo" + i + ".jpg"});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void albumHandsItsImagesAndTheModeOnToTheGrid() throws Exception {
        // Registers PhotoStore under the authority media, so the album screen's queries reach it.
        Robolectric.setupContentProvider(PhotoStore.class, "media");
        LocalAlbumActivity album = Robolectric.buildActivity(LocalAlbumActivity.class, forSite(2)
                .setClass(RuntimeEnvironment.getApplication(), LocalAlbumActivity.class)).setup().get();
        ListView albums = (ListView) album.findViewById(R.id.localalbum_listview);
        // The two photos share one bucket, so they form a single album row.
        SiteAccounts.waitFor(() -> albums.getAdapter().getCount() == 1);
        assertTrue(albums.getHeight() > 0);
        albums.performItemClick(null, 0, 0);
        Intent toGrid = shadowOf(album).getNextStartedActivity();
        assertEquals(LocalImageActivity.class.getName(), toGrid.getComponent().getClassName());
        // The album passes the mode on unchanged and hands both of its photos to the grid.
        assertEquals(2, toGrid.getIntExtra("image_extra", 0));
        assertEquals(2, toGrid.getParcelableArrayListExtra(LocalImageActivity.EXTRA_LOCAL_IMAGE_LIST).size());
        // FORWARD_RESULT, together with the album finishing, sends the grid's result straight to
        // whoever started the album.
        assertTrue((toGrid.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
        assertTrue(album.isFinishing());
    }

    @Test
    public void eachModeReturnsCompressesOrUploads() throws Exception {
        // Mode 1 returns a file URI to a non-empty compressed copy.
        Uri compressed = pick(albumImages(forSite(1))).getData();
        assertEquals("file", compressed.getScheme());
        assertTrue(new File(compressed.getPath()).length() > 0);

        String uploaded = pick(albumImages(forSite(2))).getData().toString();
        assertTrue(uploaded.startsWith(StubServer.url() + "/images/"));

        // Mode 0 returns an ImageUpLoadValue in the list extra. After this, the server holds two
        // images, so mode 1 uploaded nothing.
        ImageUpLoadValue siteImage = (ImageUpLoadValue) pick(albumImages(forSite(0)))
                .getSerializableExtra(LocalImageActivity.EXTRA_LOCAL_IMAGE_LIST);
        assertTrue(siteImage.image.startsWith(StubServer.url() + "/images/"));
        assertEquals(2, SiteEndpoints.IMAGES.size());

        // Mode 3 is the invoice path: no site, but a tax flag and the user id as a string. It
        // makes the third upload.
        Intent invoice = new Intent().putExtra("image_extra", 3).putExtra("TAX_IMAGE_UPDATE_FLAG", true)
                .putExtra("USER_ID", String.valueOf(user.getUserId()));
        InvoiceUploadImgValue tax = (InvoiceUploadImgValue) pick(albumImages(invoice))
                .getSerializableExtra(LocalImageActivity.EXTRA_LOCAL_IMAGE_LIST);
        assertTrue(tax.url.startsWith(StubServer.url() + "/images/"));
        assertEquals(3, SiteEndpoints.IMAGES.size());
    }

    @Test
    public void aSecondPhotoPickedTakesTheTickFromTheFirstAndATapAgainUnpicksIt() throws Exception {
        // Adds an empty second bean so the grid has two cells; only the first points to a real
        // file.
        Intent intent = albumImages(forSite(1));
        intent.getParcelableArrayListExtra(LocalImageActivity.EXTRA_LOCAL_IMAGE_LIST).add(new LocalImageBean());
        GridView gridView = (GridView) Robolectric.buildActivity(LocalImageActivity.class, intent).setup().get()
                .findViewById(R.id.localimage_gridview);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        gridView.performItemClick(gridView.getChildAt(0), 0, 0);
        // Picking cell 1 moves the tick off cell 0, as the checks below show.
        gridView.performItemClick(gridView.getChildAt(1), 1, 1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(!((CheckBox) gridView.getChildAt(0).findViewById(R.id.localimage_image_selected)).isChecked());
        assertTrue(((CheckBox) gridView.getChildAt(1).findViewById(R.id.localimage_image_selected)).isChecked());
        ImageView mask = (ImageView) gridView.getChildAt(1).findViewById(R.id.localiamge_mask);
        // A picked cell's mask holds a GradientDrawable and an unpicked one holds a ColorDrawable,
        // which is how the test tells the two states apart.
        assertTrue(mask.getDrawable() instanceof GradientDrawable);

        // Tapping the picked cell again unpicks it and brings back the plain mask.
        gridView.performItemClick(gridView.getChildAt(1), 1, 1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(!((CheckBox) gridView.getChildAt(1).findViewById(R.id.localimage_image_selected)).isChecked());
        assertTrue(mask.getDrawable() instanceof ColorDrawable);
    }

    @Test
    public void anExistingSiteTakesTheLogoUploadedForIt() throws Exception {
        SiteConfigActivity config = Robolectric.buildActivity(SiteConfigActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SiteConfigActivity.class)
                        .putExtra("site", Parcels.wrap(site))).setup().get();
        // Tapping the logo bar opens the album in mode 2.
        config.findViewById(R.id.rl_site_logo_bar).performClick();
        Intent toAlbum = shadowOf(config).getNextStartedActivity();
        assertEquals(LocalAlbumActivity.class.getName(), toAlbum.getComponent().getClassName());
        assertEquals(2, toAlbum.getIntExtra("image_extra", 0));

        Intent result = pick(albumImages(toAlbum));
        // Feeds the grid's result back to the config screen as its album result. The screen then
        // updates the site on the server, so the test waits until the stored logo_url matches.
        shadowOf(config).receiveResult(toAlbum, Activity.RESULT_OK, result);
        SiteAccounts.waitFor(() -> result.getData().toString().equals(SiteEndpoints.SITES.get(site.siteId).logo_url));
        assertEquals(result.getData().toString(), SiteEndpoints.SITES.get(site.siteId).logo_url);
    }
}
