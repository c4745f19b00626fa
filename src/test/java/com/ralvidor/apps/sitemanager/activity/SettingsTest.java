/*
 * Robolectric tests of the settings screen and the service tab, run against a fresh stub server
 * with a newly registered, logged-in user. The first test writes a 2048-byte file into the app's
 * cache dir and follows the size label from 2.0KB to 0B after clearing. It then checks the share
 * text and the network-test screen. The second test checks that the service tab's web view loads
 * the chat page from the stub server.
 */
package com.ralvidor.apps.sitemanager.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ralvidor.apps.sitemanager.SiteAccounts;
import com.ralvidor.apps.sitemanager.utils.FileUtil;
import com.sohu.sdk.models.User;
import com.sohu.zhan.zhanmanager.R;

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

import stubserver.StubServer;

/** Settings (cache, sharing the app, the network test) and the customer-service tab. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private StubServer server;
    private User user;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        SiteAccounts.restartApp();
        user = SiteAccounts.registerAndLogIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void cacheIsMeasuredAndClearedAndTheToolsOpen() throws Exception {
        // 2048 bytes is shown as 2.0KB, the label the test waits for.
        File cached = new File(FileUtil.getCacheDir(RuntimeEnvironment.getApplication()), "page.html");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[2048]);
        }
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), SettingActivity.class).putExtra("user", Parcels.wrap(user))).setup().get();
        TextView size = (TextView) settings.findViewById(R.id.cache_size);
        // The label is polled because it may not be set yet when setup returns.
        SiteAccounts.waitFor(() -> "2.0KB".equals(size.getText().toString()));
        assertEquals("2.0KB", size.getText().toString());

        settings.findViewById(R.id.rl_setting_fragment_clear_cache).performClick();
        // Clearing must leave the label at 0B and the file deleted.
        SiteAccounts.waitFor(() -> "0B".equals(size.getText().toString()));
        assertEquals("0B", size.getText().toString());
        assertFalse(cached.exists());

        settings.findViewById(R.id.rl_setting_fragment_share_app).performClick();
        // The share goes through a chooser, so the send intent itself is nested under
        // EXTRA_INTENT.
        Intent share = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The share text is a fixed label followed by the download page's URL on the stub server.
        assertEquals("站长助手 " + StubServer.url() + "/manager/download", share.getStringExtra(Intent.EXTRA_TEXT));
        settings.findViewById(R.id.rl_setting_fragment_test_net).performClick();
        Intent netTest = shadowOf(settings).getNextStartedActivity();
        assertEquals(NetTestActivity.class.getName(), netTest.getComponent().getClassName());
        // The network test targets the server's /time/ path, passed in the url extra.
        assertEquals(StubServer.url() + "/time/", netTest.getStringExtra("url"));
        NetTestActivity net = Robolectric.buildActivity(NetTestActivity.class, netTest).setup().get();
        // The left title button is the back action, and it finishes the screen.
        assertTrue(net.findViewById(R.id.left).isShown());
        net.findViewById(R.id.left).performClick();
        assertTrue(net.isFinishing());
    }

    @Test
    public void serviceTabLoadsTheChatPage() throws Exception {
        SiteMainActivity main = Robolectric.buildActivity(SiteMainActivity.class).setup().get();
        ((RadioButton) main.findViewById(R.id.tab_service)).setChecked(true);
        // The chat fragment's view exists only after the tab is checked and the looper has run.
        SiteAccounts.waitFor(() -> main.chatFragment.getView() != null);
        // The URL is matched by prefix, so anything after index.html, such as query parameters,
        // still passes.
        String loaded = shadowOf((android.webkit.WebView) main.chatFragment.getView().findViewById(R.id.wv_fragment_web)).getLastLoadedUrl();
        assertTrue(loaded.startsWith(StubServer.url() + "/chat/h5/index.html"));
    }
}
