/*
 * Runs the whole app once under Robolectric and records where it ends up, rather than checking
 * results. The stub server answers the app's network calls. Because of the paused looper mode, the
 * main looper only runs tasks when this code idles it. Control goes from resolving a launcher, to
 * start(), through a fixed number of clock steps, and then to dump() and a render of the last
 * activity's decor view. The output goes to standard out and a PNG file, and the only assertion is
 * that a launcher was found.
 */
package com.sohu.zhan.zhanmanager.launch;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import stubserver.StubServer;

/**
 * Starts the app under Robolectric against the stub server: builds the Application from the
 * manifest, resolves a LAUNCHER activity the way a home screen does (-Dlauncher= part of its class
 * name, the first one otherwise), drives it to RESUMED, lets -Dlaunch.seconds= of time pass while
 * following every activity the app starts, then prints the view tree of the screen it reached and
 * writes a PNG of it to -Dlaunch.png= (target/launch.png). Not a *Test: run it on purpose
 * (README: mvn -B -q test-compile exec:exec@launch).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        // Started before any activity exists, so requests made during onCreate already reach the
        // stub.
        StubServer server = StubServer.start();
        System.out.println("Stub server: " + StubServer.url());
        Context app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());

        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(main, 0);
        // The default empty string is contained in every name, so with no -Dlauncher the first
        // LAUNCHER activity wins.
        String wanted = System.getProperty("launcher", "");
        Intent launch = null;
        for (ResolveInfo info : launchers) {
            System.out.println("Launcher: " + info.activityInfo.name);
            // The launch == null check keeps the first match, while the loop still prints every
            // launcher found.
            if (launch == null && info.activityInfo.name.contains(wanted)) {
                launch = new Intent(main).setClassName(app, info.activityInfo.name);
            }
        }
        assertNotNull("no LAUNCHER activity matches '" + wanted + "'", launch);

        Activity activity = start(launch);
        long seconds = Long.getLong("launch.seconds", 5);
        // Each step advances the main looper's clock by 100 ms, so the default of 5 gives 50 steps
        // and 5 s of app time. The 20 ms sleep gives other threads about 1 s of real time over
        // those 50 steps.
        for (long i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            // This consumes the recorded intent, so each start is followed once; the newly built
            // activity is the one watched from then on.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                activity = start(next);
            }
        }
        System.out.println("Reached: " + activity.getClass().getName() + " title=" + activity.getTitle());

        View root = activity.getWindow().getDecorView();
        dump(root, "");
        // An unlaid-out decor view reports 0; 720x1280 is the configured 360dp x 640dp at xhdpi's
        // density of 2.
        int w = root.getWidth() > 0 ? root.getWidth() : 720;
        int h = root.getHeight() > 0 ? root.getHeight() : 1280;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // Real pixels are drawn only because of NATIVE graphics mode.
        root.draw(new Canvas(bitmap));
        File out = new File(System.getProperty("launch.png", "target/launch.png"));
        try (FileOutputStream fos = new FileOutputStream(out)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("Screenshot: " + out.getAbsolutePath() + " (" + w + "x" + h + ")");
        server.stop();
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) throws ClassNotFoundException {
        // The intent needs an explicit component; its class name is loaded, and the cast is
        // unchecked.
        Class<? extends Activity> cls =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        System.out.println("Started: " + cls.getName());
        // setup() takes the activity through create, start, post-create, resume and visible.
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        // This runs tasks posted during startup at the current clock time, without advancing it.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void dump(View v, String indent) {
        // Invisible and gone views are skipped along with their whole subtree.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String extra = v instanceof TextView ? " text=\"" + ((TextView) v).getText() + "\"" : "";
        String id = "";
        if (v.getId() != View.NO_ID) {
            // Ids generated at runtime have no resource entry, so the lookup throws and the id
            // part stays empty.
            try {
                id = " id=" + v.getResources().getResourceEntryName(v.getId());
            } catch (Exception ignored) {
            }
        }
        System.out.println(indent + v.getClass().getSimpleName() + id + extra
                + " [" + v.getWidth() + "x" + v.getHeight() + "]");
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                // Each level of nesting adds two spaces of indent.
                dump(g.getChildAt(i), indent + "  ");
            }
        }
    }
}
