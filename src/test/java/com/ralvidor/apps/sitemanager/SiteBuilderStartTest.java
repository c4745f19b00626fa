/*
 * Robolectric tests of the app's start. Each test starts a fresh stub server and resets the app.
 * They check that the splash guide leads to login when there is no session and to the main screen
 * when there is one, and that the login screen turns away an empty or wrong password before it
 * accepts the right one.
 */
package com.ralvidor.apps.sitemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ralvidor.apps.sitemanager.activity.LoginActivity;
import com.ralvidor.apps.sitemanager.activity.SiteMainActivity;
import com.ralvidor.apps.sitemanager.activity.SplashActivity;
import com.sohu.sdk.RalviDor;
import com.sohu.zhan.zhanmanager.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The site builder's start: the guide, then login or the main screen; logging in. */
@RunWith(RobolectricTestRunner.class)
public class SiteBuilderStartTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        // Clears process statics so no session or selection from an earlier test carries over.
        SiteAccounts.restartApp();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Pages through the five-page guide, checking that the dot indicator follows the pager. It
     * then taps setup and returns the intent the splash screen started, which shows where the
     * guide leads.
     */
    private static Intent pageThroughGuide() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        ViewPager pager = (ViewPager) splash.findViewById(R.id.splash_viewpager);
        LinearLayout dots = (LinearLayout) splash.findViewById(R.id.splash_dot);
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(5, dots.getChildCount());
        assertTrue(dots.getChildAt(0).isSelected());
        for (int page = 1; page < 5; page++) {
            pager.setCurrentItem(page, false);
            // Idles the looper so the page-change handling runs before the dots are checked.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertTrue(dots.getChildAt(page).isSelected());
            assertTrue(!dots.getChildAt(page - 1).isSelected());
        }
        splash.findViewById(R.id.splash_setup).performClick();
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void guideLeadsToLoginWithoutSessionAndToMainScreenWithOne() throws Exception {
        // The restarted app has no session yet, so the guide must lead to login.
        assertEquals(LoginActivity.class.getName(), pageThroughGuide().getComponent().getClassName());

        SiteAccounts.registerAndLogIn();
        // A second splash screen in the same test, now started with a logged-in session.
        assertEquals(SiteMainActivity.class.getName(), pageThroughGuide().getComponent().getClassName());
    }

    @Test
    public void loginOpensMainScreenAndRefusesEmptyOrWrongPassword() throws Exception {
        SiteAccounts.registerAndLogIn();
        // Logs out so the screen starts without a session while the account still exists on the
        // stub server.
        RalviDor.getInstance().logout();
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        EditText account = (EditText) login.findViewById(R.id.et_login_account);
        EditText password = (EditText) login.findViewById(R.id.et_login_password);

        account.setText(SiteAccounts.EMAIL);
        login.findViewById(R.id.bt_login).performClick();
        // The empty password is turned away at once: the toast is read right after the click, with
        // no wait.
        assertEquals(login.getString(R.string.login_empty), ShadowToast.getTextOfLatestToast());

        password.setText("wrong");
        login.findViewById(R.id.bt_login).performClick();
        // Waits until the button is enabled again, which the test takes as the sign that the
        // rejected login has returned.
        SiteAccounts.waitFor(() -> login.findViewById(R.id.bt_login).isEnabled());
        assertEquals(login.getString(R.string.error_incorrect_username_or_password), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertTrue(!RalviDor.getInstance().isLogin());

        password.setText(SiteAccounts.PASSWORD);
        login.findViewById(R.id.bt_login).performClick();
        SiteAccounts.waitFor(login::isFinishing);
        assertEquals(SiteMainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals(SiteAccounts.EMAIL, RalviDor.getInstance().getAccountManager().getActiveAccount().getEmail());
    }
}
