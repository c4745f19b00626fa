/*
 * Tests the sign-in screen against a local server. Each test starts the server, resets the older
 * manager's static singletons for the new Application, registers one user who owns one site, and
 * builds the login screen. submit fills both fields and clicks the button. The tests then check
 * the server's request log, the next started intent, the stored token and the toast window.
 */
package com.sohu.zhan.zhanmanager.activity;

import static com.sohu.zhan.zhanmanager.ZhanTestData.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.github.johnpersano.supertoasts.SuperToast;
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
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import stubserver.SdkEndpoints;
import stubserver.StubServer;
import stubserver.ZhanEndpoints;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private StubServer server;
    private LoginActivity login;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        // Runs before the activity is built, so the screen finds singletons set up for this test's
        // Application.
        ZhanTestData.freshSingletons();
        // The password secret1 and the site name "Tea House" are what the success test signs in
        // with and expects in the drawer's intent.
        SdkEndpoints.User user = ZhanTestData.user("owner@example.com", "secret1");
        ZhanEndpoints.addSite(user.id, "Tea House");
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void submit(String name, String password) {
        ((EditText) login.findViewById(R.id.login_username)).setText(name);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_button).performClick();
    }

    @Test
    public void theRightPasswordKeepsTheTokenAndOpensTheDrawer() throws Exception {
        submit("owner@example.com", "secret1");
        // No activity is drawn, so null is passed and only the looper is idled until the screen
        // finishes.
        waitUntil(null, () -> login.isFinishing());

        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(SitemainActivity.class.getName(), next.getComponent().getClassName());
        // The site handed on is the user's only site.
        assertEquals("Tea House", ((SiteBean) next.getParcelableExtra("site_info")).getmSiteName());
        // The stored token must be one the server issued.
        assertTrue(SdkEndpoints.TOKENS.containsKey(AccountSPUtils.getInstance(login).getToken()));
    }

    @Test
    public void anEmptyFieldOrAWrongPasswordStays() throws Exception {
        // An empty password is checked without waiting: no token request appears in the log.
        submit("owner@example.com", "");
        assertFalse(server.log.contains("POST /oauth/token"));

        submit("owner@example.com", "wrong");
        // Waits until the token request is logged and the button is enabled again. Only then are
        // the unchanged screen, the missing started activity and the missing token asserted.
        waitUntil(null, () -> server.log.contains("POST /oauth/token") && login.findViewById(R.id.login_button).isEnabled());
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(AccountSPUtils.getInstance(login).getToken());
    }

    @Test
    public void anAccountWithoutSitesStaysAndSaysItHasNoSite() throws Exception {
        SuperToast.cancelAllSuperToasts(); // an earlier test's toast would stay first in the library's queue
        // This user owns no site, so a correct password still leads to the no-site message.
        ZhanTestData.user("newcomer@example.com", "secret2");
        submit("newcomer@example.com", "secret2");
        // The toast is added as a window, so it is looked for among the window manager's views by
        // its message text view.
        ShadowWindowManagerImpl windows = Shadow.extract(login.getWindowManager());
        waitUntil(null, () -> windows.getViews().stream().anyMatch(v -> v.findViewById(R.id.message_textview) != null));

        // Takes the first window view that has the message text view.
        TextView toast = windows.getViews().stream().map(v -> (TextView) v.findViewById(R.id.message_textview))
                .filter(v -> v != null).findFirst().get();
        assertEquals(login.getString(R.string.home_no_site), toast.getText().toString());
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void itLinksToRegisteringAndToResettingThePassword() {
        // The register link only starts RegisterActivity; nothing else is checked for it.
        login.findViewById(R.id.login_register).performClick();
        assertEquals(RegisterActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        login.findViewById(R.id.login_forget_password).performClick();
        Intent reset = shadowOf(login).getNextStartedActivity();
        assertEquals(ResetPasswordActivity.class.getName(), reset.getComponent().getClassName());
        // The reset screen gets the server's forget-password page URL.
        assertEquals(StubServer.url() + "/mobile/passport-forget-pwd", reset.getStringExtra("extra_key_url"));
        // The default true makes the check fail if the extra is missing, so the flag must be sent
        // as false.
        assertFalse(reset.getBooleanExtra("extra_key_need_session", true));
    }
}
