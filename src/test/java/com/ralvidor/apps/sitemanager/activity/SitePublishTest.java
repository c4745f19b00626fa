/*
 * Tests taking a site online, both through the native identity and site-info steps and through the
 * web publish page in WebServiceActivity. Each test runs against a fresh stub server with one
 * logged-in account that owns the site created in setUp. PublishEndpoints, SdkEndpoints and
 * SiteEndpoints keep what the server received, and publishedOnServer reads the site's state back
 * through the API. Accounts without a phone must bind one first, through the verification-code
 * step driven by bindPhone. The web test talks to the page through a PageBridge, and tearDown
 * destroys that web activity before the server stops.
 */
package com.ralvidor.apps.sitemanager.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvidor.apps.sitemanager.SiteAccounts;
import com.sohu.sdk.RalviDor;
import com.sohu.sdk.models.PagingList;
import com.sohu.sdk.models.Site;
import com.sohu.sdk.models.User;
import com.sohu.sdk.oauth.OAuth2Token;
import com.sohu.zhan.zhanmanager.R;

import org.apache.cordova.engine.PageBridge;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;


import stubserver.PublishEndpoints;
import stubserver.SdkEndpoints;
import stubserver.SiteEndpoints;
import stubserver.StubServer;

/** Taking a site online: the native steps, and the web publish page in the web container. */
@RunWith(RobolectricTestRunner.class)
public class SitePublishTest {

    private StubServer server;
    private Site site;
    /**
     * Set only by the web page test; tearDown destroys it when it is present.
     */
    private ActivityController<WebServiceActivity> web;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        SiteAccounts.restartApp();
        SiteAccounts.registerAndLogIn();
        site = SiteAccounts.newSite("网店", "webshop");
    }

    @After
    public void tearDown() throws Exception {
        // Checked because only one test creates the web activity.
        if (web != null) {
            // a destroyed page cancels its load timeout, which would otherwise fire in a later test
            web.pause().stop().destroy();
        }
        server.stop();
    }

    private Intent withSite(Class<?> screen) {
        // Every publish screen reads the site from the parcelled "site" extra.
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("site", Parcels.wrap(site));
    }

    private boolean publishedOnServer() throws InterruptedException {
        // The account owns only the site made in setUp, so the first entry of the list returned
        // for arguments 1 and 150 is that site.
        PagingList<Site> sites = SiteAccounts.call(cb -> RalviDor.getInstance().getApiClient().getSiteService().getSiteList(1, 150, cb));
        return sites.list.get(0).isPublished;
    }

    /** Fills the identity form (an ID number ending in its check character X) and submits it. */
    private static void submitIdentity(SitePublishActivity publish) {
        ((EditText) publish.findViewById(R.id.et_personal_info_name)).setText("张三");
        ((EditText) publish.findViewById(R.id.et_personal_info_idcard)).setText("11010119900101123X");
        ((EditText) publish.findViewById(R.id.et_personal_info_qq)).setText("12345");
        // Submitting sends the identity to the server, and the screen moves on to the site info
        // step once it is accepted.
        publish.findViewById(R.id.bt_personal_info_submit).performClick();
    }

    @Test
    public void siteGoesOnlineThroughIdentityAndSiteInfo() throws Exception {
        SitePublishActivity publish = Robolectric.buildActivity(SitePublishActivity.class, withSite(SitePublishActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // A height above zero shows that the identity form was laid out and is visible, not just
        // inflated.
        assertTrue(publish.findViewById(R.id.bt_personal_info_submit).getHeight() > 0);
        submitIdentity(publish);
        SiteAccounts.waitFor(() -> publish.findViewById(R.id.bt_site_info_publish) != null);
        assertEquals("张三", PublishEndpoints.IDENTITIES.get(site.siteId).get("name"));

        publish.findViewById(R.id.bt_site_info_publish).performClick();
        // Without the agreement box checked, publish must not reach the server.
        assertTrue(!publishedOnServer());
        ((CheckBox) publish.findViewById(R.id.cb_agreement)).setChecked(true);
        publish.findViewById(R.id.bt_site_info_publish).performClick();
        // Once the server accepts the publish, the screen starts the main screen and finishes.
        SiteAccounts.waitFor(publish::isFinishing);

        assertEquals(SiteMainActivity.class.getName(), shadowOf(publish).getNextStartedActivity().getComponent().getClassName());
        assertTrue(publishedOnServer());
        // the dashboard shows the check as running
        SiteMainActivity main = Robolectric.buildActivity(SiteMainActivity.class).setup().get();
        TextView banner = (TextView) main.findViewById(R.id.tv_verification_header);
        SiteAccounts.waitFor(() -> banner.getText().length() > 0);
        // Right after publishing, the verification banner shows the running state.
        assertEquals("认证中", banner.getText().toString());
    }

    @Test
    public void identityAcceptedAfterTheScreenClosedChangesNothing() throws Exception {
        ActivityController<SitePublishActivity> screen = Robolectric.buildActivity(SitePublishActivity.class,
                withSite(SitePublishActivity.class)).setup();
        submitIdentity(screen.get());
        // The screen is destroyed before the server answers, so the reply arrives with no screen
        // to update.
        screen.pause().stop().destroy();
        SiteAccounts.waitFor(() -> PublishEndpoints.IDENTITIES.containsKey(site.siteId));
        // The pause and idle let any late callback run on the main looper after the destroy; the
        // stored identity must be the submitted one.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("11010119900101123X", PublishEndpoints.IDENTITIES.get(site.siteId).get("identity_num"));
    }

    @Test
    public void siteGoesOnlineOnThePublishPage() throws Exception {
        SitePublishFreightActivity freight = Robolectric.buildActivity(SitePublishFreightActivity.class,
                withSite(SitePublishFreightActivity.class)).setup().get();
        // The publish screen only forwards to the web container with the publish page URL and
        // finishes itself.
        Intent page = shadowOf(freight).getNextStartedActivity();
        assertEquals(StubServer.url() + "/mobile/site-publish", page.getStringExtra("url"));
        assertTrue(freight.isFinishing());

        web = Robolectric.buildActivity(WebServiceActivity.class, page).setup();
        // The bridge drives the page's native plugin calls inside the container, as page script
        // would.
        PageBridge bridge = new PageBridge((ViewGroup) web.get().findViewById(R.id.kz_web_container), page.getStringExtra("url"));
        String token = ((OAuth2Token) RalviDor.getInstance().getSessionManager().getActiveSession().getAuthToken()).getAccessToken();
        // Calls the KZHttp plugin's post with callback id "pub". The JSON carries the publish URL,
        // the session's access token as a header and the site id as data.
        bridge.exec("KZHttp", "post", "pub", "{\"url\":\"" + StubServer.url() + "/mobile/site-publish\",\"header\":"
                + "{\"X-KZ-Access-Token\":\"" + token + "\"},\"data\":{\"site_id\":\"" + site.siteId + "\"}}");
        SiteAccounts.waitFor(() -> {
            try {
                // The callback id appears in what the bridge received once the plugin has
                // answered.
                return bridge.received().contains("pub");
            } catch (Exception e) {
                return true;
            }
        });
        assertTrue(publishedOnServer());
        // Moves the publish time an hour earlier, as in the dashboard test, before the main screen
        // reads the banner.
        SiteEndpoints.SITES.get(site.siteId).publish_time -= 3600;
        SiteMainActivity main = Robolectric.buildActivity(SiteMainActivity.class).setup().get();
        TextView banner = (TextView) main.findViewById(R.id.tv_verification_header);
        SiteAccounts.waitFor(() -> banner.getText().length() > 0);
        assertEquals("站点未认证，剩余7日，快去认证", banner.getText().toString());

        // a long press on back offers to log out
        web.get().onKeyLongPress(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idle runs the logout that the dialog's positive button posted, which then starts the
        // login screen.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(web.get()).getNextStartedActivity().getComponent().getClassName());
        assertFalse(RalviDor.getInstance().isLogin());
    }

    /** Signs the account in again without a phone; returns its id. */
    private static long withoutAPhone() {
        User me = RalviDor.getInstance().getAccountManager().getActiveAccount();
        // Swaps in a user with the same id and email and an empty third field. The SDK then treats
        // the account as having no phone, while the server still knows it by its id.
        RalviDor.getInstance().getAccountManager().setActiveAccount(new User(me.getUserId(), me.getEmail(), "", 0, 0));
        return me.getUserId();
    }

    /** Fills the phone step with a code the server sent and goes on. */
    private static void bindPhone(android.app.Activity screen, String phone) throws Exception {
        ((EditText) screen.findViewById(R.id.et_update_phone_num)).setText(phone);
        // Requests a verification code; the stub records the code it issued under the phone
        // number.
        screen.findViewById(R.id.action_acquire_verify_code).performClick();
        SiteAccounts.waitFor(() -> SdkEndpoints.VCODES.containsKey(phone));
        int[] rounds = {0};
        // The condition turns true only on its 31st call, which holds the test for that many
        // rounds of waitFor before the code is typed.
        SiteAccounts.waitFor(() -> ++rounds[0] > 30);
        ((EditText) screen.findViewById(R.id.et_update_phone_verify_code)).setText(SdkEndpoints.VCODES.get(phone));
        screen.findViewById(R.id.bt_update_phone_next).performClick();
    }

    @Test
    public void anAccountWithoutAPhoneBindsOneBeforeThePublishPage() throws Exception {
        long me = withoutAPhone();
        SitePublishFreightActivity freight = Robolectric.buildActivity(SitePublishFreightActivity.class,
                withSite(SitePublishFreightActivity.class)).setup().get();
        // Without a phone, the publish screen stays on the phone step instead of opening the web
        // page.
        assertNull(shadowOf(freight).getNextStartedActivity());

        bindPhone(freight, "13700137000");
        SiteAccounts.waitFor(freight::isFinishing);

        // Binding stores the phone on the server's user, and the flow then goes on to the web
        // container.
        assertEquals("13700137000", SdkEndpoints.USERS.get(me).phone);
        assertEquals(WebServiceActivity.class.getName(), shadowOf(freight).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theNativeStepsAskForIdentityOnceAPhoneIsBound() throws Exception {
        long me = withoutAPhone();
        SitePublishActivity publish = Robolectric.buildActivity(SitePublishActivity.class, withSite(SitePublishActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Without a phone the identity form is not inflated at all; it appears only after binding.
        assertNull(publish.findViewById(R.id.bt_personal_info_submit));

        bindPhone(publish, "13922223333");
        SiteAccounts.waitFor(() -> publish.findViewById(R.id.bt_personal_info_submit) != null);
        assertEquals("13922223333", SdkEndpoints.USERS.get(me).phone);
        assertTrue(publish.findViewById(R.id.bt_personal_info_submit).isShown());
    }
}
