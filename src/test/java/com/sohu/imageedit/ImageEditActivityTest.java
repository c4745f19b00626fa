/*
 * Runs ImageEditActivity on a solid-colour 200 by 100 PNG and checks each edit through the bitmap
 * shown in original_display: rotate, crop, black-and-white filter, then save. Native graphics mode
 * makes Bitmap, compress and decode do real pixel work, so the sizes and pixel values asserted are
 * real ones. The buttons of the action modes live in the window's decor view and appear only after
 * the main looper has run, which is why idle() comes before each click on them.
 */
package com.sohu.imageedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import com.sohu.zhan.zhanmanager.R;
import com.sohu.zhan.zhanmanager.utils.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageEditActivityTest {

    private static Uri writeImage(int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // One opaque colour everywhere, with red 200 and blue 40, so a filter that makes red equal
        // blue shows at any pixel.
        bitmap.eraseColor(Color.rgb(200, 120, 40));
        // The input is written to the cache directory from FileUtil and passed to the editor as a
        // file URI.
        File file = new File(FileUtil.getSdcardCacheDir(), "input.png");
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return Uri.fromFile(file);
    }

    private static Bitmap shown(Activity editor) {
        return ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.original_display)).getDrawable()).getBitmap();
    }

    @Test
    public void rotatesCropsAndReturnsTheFile() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageEditActivity.class)
                .putExtra(ImageEditActivity.BITMAP_INPUT_URI, writeImage(200, 100));
        ImageEditActivity editor = Robolectric.buildActivity(ImageEditActivity.class, intent).setup().get();

        editor.findViewById(R.id.rotate).performClick();
        // Rotation swaps the sides: 200x100 becomes 100x200.
        assertEquals(100, shown(editor).getWidth());
        assertEquals(200, shown(editor).getHeight());

        editor.findViewById(R.id.clip).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        editor.getWindow().getDecorView().findViewById(R.id.action_imageedit_ok).performClick();
        // the crop frame starts a tenth in from each side
        assertEquals(80, shown(editor).getWidth());
        assertEquals(160, shown(editor).getHeight());

        editor.findViewById(R.id.filter).performClick();
        editor.findViewById(R.id.filter_bw).performClick();
        int grey = shown(editor).getPixel(10, 10);
        // Red now equals blue in a pixel that started with red 200 and blue 40, so the
        // black-and-white filter was applied.
        assertEquals(Color.red(grey), Color.blue(grey));
        // confirmed, it stays when filter mode is opened again and left without a choice
        shadowOf(Looper.getMainLooper()).idle();
        editor.getWindow().getDecorView().findViewById(R.id.action_imageedit_ok).performClick();
        editor.findViewById(R.id.filter).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        editor.getWindow().getDecorView().findViewById(R.id.action_mode_close_button).performClick();
        assertEquals(grey, shown(editor).getPixel(10, 10));

        // Saving finishes the activity and puts the output file's URI in its result intent.
        editor.findViewById(R.id.actionbar_imageedit_save).performClick();
        assertTrue(editor.isFinishing());
        Uri output = shadowOf(editor).getResultIntent().getParcelableExtra(ImageEditActivity.BITMAP_OUTPUT_URI);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Bounds-only decoding reads the saved file's size without loading its pixels.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(output.getPath(), bounds);
        // The saved file has the cropped 80x160 size, not the input's 200x100.
        assertEquals(80, bounds.outWidth);
        assertEquals(160, bounds.outHeight);
    }
}
