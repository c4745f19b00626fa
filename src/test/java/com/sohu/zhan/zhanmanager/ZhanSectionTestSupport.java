package com.sohu.zhan.zhanmanager;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ProgressBar;

import com.sohu.zhan.zhanmanager.model.SiteBean;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import stubserver.SdkEndpoints;
import stubserver.ZhanEndpoints;

/** Shared steps of the older manager's section tests (articles, shop, forums). */
public class ZhanSectionTestSupport {

    /** A signed-in user's site on the stub server (its shop is store 88), as the drawer hands it on. */
    public static SiteBean site() {
        SdkEndpoints.User user = ZhanTestData.user("owner@example.com", "secret");
        ZhanAccountManager.mAccessToken = ZhanTestData.token(user);
        ZhanEndpoints.Site server = ZhanEndpoints.addSite(user.id, "测试站");
        SiteBean site = new SiteBean();
        site.setmSiteId(String.valueOf(server.id));
        site.setmSiteName(server.name);
        site.setmStoreId("88");
        return site;
    }

    /**
     * Robolectric loads the spinner's framework drawable class through the wrong class loader when
     * an activity's dialog is the first to need it (robolectric issue 3939); one spinner made on
     * the application first avoids that.
     */
    public static void loadSpinnerDrawable() {
        new ProgressBar(RuntimeEnvironment.getApplication());
    }

    /** Idles the main looper until the condition holds (network callbacks arrive there). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Starts (and resumes) the activity that the given one asked to start. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(type.getName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
