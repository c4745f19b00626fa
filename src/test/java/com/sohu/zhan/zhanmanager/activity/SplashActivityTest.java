package com.sohu.zhan.zhanmanager.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.sohu.zhan.zhanmanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void showsItsViewsAfterTheBackgroundFadesIn() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TextView copyright = (TextView) splash.findViewById(R.id.splash_copyright);

        // view animations advance when their views are drawn
        Canvas canvas = new Canvas(Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 200 && splash.findViewById(R.id.splash_logo).getVisibility() != View.VISIBLE; i++) {
            splash.getWindow().getDecorView().draw(canvas);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }

        assertEquals(View.VISIBLE, splash.findViewById(R.id.splash_blur).getVisibility());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.splash_logo).getVisibility());
        assertEquals(View.VISIBLE, copyright.getVisibility());
        assertEquals(splash.getString(R.string.splash_copyright), copyright.getText().toString());
        assertTrue(copyright.getTypeface() != null);
    }
}
