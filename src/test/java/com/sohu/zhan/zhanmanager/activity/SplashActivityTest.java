/*
 * Tests where the splash screen sends the user, under Robolectric, with a fresh stub server and
 * reset singletons for each test. routeFromSplash builds the splash, waits until it finishes and
 * returns the intent it started; other test classes reuse it. signedInDrawerIntent first creates a
 * user with two sites and stores that user's token, so the same run ends on the site drawer. With
 * no token, or one the server refuses, the splash opens login. Pressing back once the logo shows
 * leaves no screen started afterwards.
 */
package com.sohu.zhan.zhanmanager.activity;

import static com.sohu.zhan.zhanmanager.ZhanTestData.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.sohu.zhan.zhanmanager.R;
import com.sohu.zhan.zhanmanager.ZhanTestData;
import com.sohu.zhan.zhanmanager.model.SiteBean;
import com.sohu.zhan.zhanmanager.sp.AccountSPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stubserver.SdkEndpoints;
import stubserver.StubServer;
import stubserver.ZhanEndpoints;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        ZhanTestData.freshSingletons();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Runs the splash from the launcher to the screen it opens next. */
    public static Intent routeFromSplash() throws Exception {
        // setup() takes the activity through create, start and resume, which starts the splash's
        // timed sequence.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitUntil(splash, () -> splash.isFinishing());
        // The splash finishes when it has routed, so its last started intent is the next screen.
        return shadowOf(splash).getNextStartedActivity();
    }

    /** Signs a user with two sites in through a stored token; the splash's intent to the drawer. */
    public static Intent signedInDrawerIntent() throws Exception {
        SdkEndpoints.User user = ZhanTestData.user("owner@example.com", "secret1");
        // Sites are added in the order Tea House, then Book Shop; the drawer is expected to open
        // on Tea House, the first one.
        ZhanEndpoints.addSite(user.id, "Tea House");
        ZhanEndpoints.addSite(user.id, "Book Shop");
        // The token must be stored before the splash is built, since the routing run starts with
        // setup().
        AccountSPUtils.getInstance(RuntimeEnvironment.getApplication()).putToken(ZhanTestData.token(user));
        return routeFromSplash();
    }

    @Test
    public void showsItsViewsAfterTheBackgroundFadesIn() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TextView copyright = (TextView) splash.findViewById(R.id.splash_copyright);
        // The logo becoming visible marks the end of the fade-in; the other views are checked only
        // after that.
        waitUntil(splash, () -> splash.findViewById(R.id.splash_logo).getVisibility() == View.VISIBLE);

        assertEquals(View.VISIBLE, splash.findViewById(R.id.splash_blur).getVisibility());
        assertEquals(View.VISIBLE, copyright.getVisibility());
        assertEquals(splash.getString(R.string.splash_copyright), copyright.getText().toString());
        assertTrue(copyright.getTypeface() != null);
    }

    @Test
    public void anAcceptedTokenOpensTheDrawerOnTheFirstSite() throws Exception {
        Intent next = signedInDrawerIntent();

        assertEquals(SitemainActivity.class.getName(), next.getComponent().getClassName());
        SiteBean site = next.getParcelableExtra("site_info");
        assertEquals("Tea House", site.getmSiteName());
        assertEquals(2, next.getParcelableArrayListExtra("site_info_list").size());
    }

    @Test
    public void backDuringTheSplashOpensNoScreenAfterwards() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitUntil(splash, () -> splash.findViewById(R.id.splash_logo).getVisibility() == View.VISIBLE);
        // Back is sent after the fade-in; the real sleep and the three seconds of main-looper time
        // give any delayed routing a chance to run before asserting that nothing was started.
        splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void aMissingOrRefusedTokenOpensLogin() throws Exception {
        // No token is stored yet, so the first run goes to login.
        assertEquals(LoginActivity.class.getName(), routeFromSplash().getComponent().getClassName());

        AccountSPUtils.getInstance(RuntimeEnvironment.getApplication()).putToken("expired-token");
        assertEquals(LoginActivity.class.getName(), routeFromSplash().getComponent().getClassName());
        // The server log shows that the stored token was sent to the user-info endpoint and
        // refused there before the second run chose login.
        assertTrue(server.log.contains("POST /mobile/get-user-info"));
    }
}
