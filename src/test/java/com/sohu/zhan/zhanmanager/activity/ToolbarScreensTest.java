/*
 * Exercises the manager's toolbar screens through their own activities and receivers under
 * Robolectric: registration, the home list, the site dashboard and data detail, the web container,
 * settings, the daily push alarm and the update prompt. Each test starts a stub server and
 * restarts the SDK process. Accounts and sites are created with SiteAccounts, the same calls the
 * app's register and site builder make. The stub maps in SdkEndpoints, SiteEndpoints and
 * ToolbarEndpoints are read or edited directly to set up or check server state. await drives the
 * main looper until a condition holds; row lays out a RecyclerView at a fixed size so the holder
 * for a position exists before it is read or clicked. site turns a stub site into the SDK Site
 * model, which openDashboard wraps into the dashboard's intent.
 */
package com.sohu.zhan.zhanmanager.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralvidor.apps.sitemanager.SiteAccounts;
import com.sohu.sdk.RalviDor;
import com.sohu.sdk.models.Site;
import com.sohu.zhan.zhanmanager.R;
import com.sohu.zhan.zhanmanager.reveiver.AlarmReceiver;
import com.sohu.zhan.zhanmanager.reveiver.BootReceiver;
import com.sohu.zhan.zhanmanager.utils.ACache;
import com.sohu.zhan.zhanmanager.utils.SessionUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.concurrent.Callable;

import stubserver.SdkEndpoints;
import stubserver.SiteEndpoints;
import stubserver.StubServer;
import stubserver.ToolbarEndpoints;

/** The older manager's toolbar screens (T1-T9) through their own code, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class ToolbarScreensTest {

    /**
     * Typed into both the password and confirm fields during registration.
     */
    private static final String PASSWORD = "secret1";

    private StubServer server;
    private Context app;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        com.sohu.sdk.SdkProcess.restart();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (at most 5 s). */
    private static void await(Callable<Boolean> condition) throws Exception {
        // Checks the condition before each round; at most 500 rounds of idling the main looper
        // plus a 10 ms sleep, about 5 s, with the sleep giving work on other threads time to
        // finish.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Checked once more after the loop, so a timeout fails with "timed out" rather than
        // passing silently.
        assertTrue("timed out", condition.call());
    }

    /** A registered, signed-in account (the register screen's calls, without its countdown). */
    private static SdkEndpoints.User signIn() throws Exception {
        // The account registerAndLogIn returns carries the user id that keys SdkEndpoints.USERS.
        return SdkEndpoints.USERS.get(SiteAccounts.registerAndLogIn().getUserId());
    }

    /** A new site of the signed-in account, made as the site builder makes it (SiteService.newSite). */
    private static SiteEndpoints.Site newSite(String name) throws Exception {
        // The site path is the lowercased name plus "site", e.g. "TeaHouse" gives "teahousesite";
        // the returned siteId looks up the stub's own record.
        return SiteEndpoints.SITES.get(SiteAccounts.newSite(name, name.toLowerCase() + "site").siteId);
    }

    /**
     * Copies only the fields the dashboard reads, including verification status, type and time
     * left, which decide its badge.
     */
    private static Site site(SiteEndpoints.Site s) {
        Site site = new Site();
        site.siteId = s.site_id;
        site.siteName = s.site_name;
        site.siteUrl = s.site_url;
        site.verifyStatus = s.verification_status;
        site.verifyType = s.verification_type;
        site.timeLeft = s.verification_time_left;
        return site;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Each round measures and lays out the list at exactly 1080 by 4000 px so it binds holders for
     * the visible positions, and waits until the holder for the position exists.
     */
    private static View row(RecyclerView list, int position) throws Exception {
        await(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 4000);
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void t1RegisterWithTheSmsCodeLogsInAndOpensTheHome() throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((TextView) register.findViewById(R.id.email)).setText("new@example.com");
        ((TextView) register.findViewById(R.id.mobile)).setText("13900139000");
        // Requesting the code makes the screen store a formToken from the server; the wait on that
        // private field ensures the stub has recorded the SMS code read back from
        // SdkEndpoints.VCODES.
        register.findViewById(R.id.action_acquire_verify_code).performClick();
        Field formToken = RegisterActivity.class.getDeclaredField("formToken");
        formToken.setAccessible(true);
        await(() -> formToken.get(register) != null);
        ((TextView) register.findViewById(R.id.verify_code)).setText(SdkEndpoints.VCODES.get("13900139000"));
        ((TextView) register.findViewById(R.id.password)).setText(PASSWORD);
        ((TextView) register.findViewById(R.id.confirm_password)).setText(PASSWORD);
        register.findViewById(R.id.sign_up_button).performClick();

        // peekNextStartedActivity leaves the intent in place, so getNextStartedActivity can still
        // return it.
        await(() -> shadowOf(register).peekNextStartedActivity() != null);
        Intent home = shadowOf(register).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(register.isFinishing());
        assertTrue(SessionUtil.checkToken(app));
        assertEquals("13900139000", RalviDor.getInstance().getAccountManager().getActiveAccount().getPhone());
        // the code button's 60 s countdown holds up no other task: the dashboard shows yesterday's data
        SiteEndpoints.Site s = newSite("TeaHouse");
        // The first dashboard row shows yesterday's data; one visit by ann passed 1 is expected to
        // appear there as 1 visitor.
        ToolbarEndpoints.visit(s.site_id, "", "ann", 1);
        RecyclerView rows = (RecyclerView) openDashboard(s).findViewById(R.id.rvData);
        await(() -> text(row(rows, 0), R.id.tv_uv).equals("1"));
    }

    @Test
    public void t2HomeListsTheSitesAndTheLimitHidesTheCreateLink() throws Exception {
        SdkEndpoints.User user = signIn();
        newSite("TeaHouse");

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = (RecyclerView) home.findViewById(R.id.recyclerView);
        // One site gives two rows: the site and, after it, the row holding the create link.
        await(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("TeaHouse", text(row(list, 0), R.id.tv_site_title));
        assertNotNull(row(list, 1).findViewById(R.id.rl_create));
        await(() -> text(row(list, 0), R.id.tv_balance).startsWith("站点余额"));
        // Loading the home also caches the banner list under cache_key_banner_list; the stub
        // serves three banners.
        java.util.List<?> banners = (java.util.List<?>) ACache.get(app).getAsObject("cache_key_banner_list");
        assertEquals(3, banners.size());

        for (String name : new String[]{"BookShop", "Bakery", "Florist", "Garage"}) {
            newSite(name);
        }
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView full = (RecyclerView) again.findViewById(R.id.recyclerView);
        // At the limit the item count equals MAX_SITES, with no create row: the last position
        // holds a site.
        await(() -> full.getAdapter().getItemCount() == SiteEndpoints.MAX_SITES);
        assertNull(row(full, SiteEndpoints.MAX_SITES - 1).findViewById(R.id.rl_create));

        row(full, 0).performClick();
        Intent dashboard = shadowOf(again).getNextStartedActivity();
        // The dashboard gets the clicked site as a Parcels-wrapped Site under extra_key_site_info,
        // the same key openDashboard uses.
        assertEquals("TeaHouse", ((Site) Parcels.unwrap(dashboard.getParcelableExtra("extra_key_site_info"))).siteName);

        // with the server away the home shows the list it cached, without the create link
        server.stop();
        // With the server stopped, the list is asserted without waiting, so the home fills it from
        // its cache during setup.
        MainActivity offline = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView cached = (RecyclerView) offline.findViewById(R.id.recyclerView);
        assertEquals(SiteEndpoints.MAX_SITES, cached.getAdapter().getItemCount());
        assertEquals("Garage", text(row(cached, SiteEndpoints.MAX_SITES - 1), R.id.tv_site_title));
    }

    @Test
    public void homeWithoutSitesShowsTheEmptyStateAndPagesThroughMany() throws Exception {
        SdkEndpoints.User user = signIn();
        MainActivity empty = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> empty.findViewById(R.id.ll_no_site).getVisibility() == View.VISIBLE);

        // an older account holds more sites than today's quota lets one create
        for (int i = 0; i < 12; i++) {
            // Sites are put straight into the stub map, bypassing newSite, so the account can hold
            // more sites than the creation limit allows; their ids run from 9000 to 9011.
            SiteEndpoints.Site old = new SiteEndpoints.Site();
            old.site_id = String.valueOf(9000 + i);
            old.owner = user.id;
            old.site_name = "Site " + i;
            SiteEndpoints.SITES.put(old.site_id, old);
        }
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = (RecyclerView) home.findViewById(R.id.recyclerView);
        // The first page shows 10 of the 12 sites plus one extra row.
        await(() -> list.getAdapter().getItemCount() == 10 + 1);
        // A 600 px tall layout and a large scroll reach the end of the list, which loads the next
        // page: 12 sites plus the extra row.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 600);
        list.scrollBy(0, 10000);
        await(() -> list.getAdapter().getItemCount() == 12 + 1);
        assertEquals("Site 11", text(row(list, 11), R.id.tv_site_title));
    }

    private SiteManagerActivity openDashboard(SiteEndpoints.Site s) throws Exception {
        Intent intent = new Intent(app, SiteManagerActivity.class);
        // Each call builds a new dashboard from the stub site's fields at that moment, so edits to
        // the stub site show only on the next open.
        intent.putExtra("extra_key_site_info", Parcels.wrap(site(s)));
        return Robolectric.buildActivity(SiteManagerActivity.class, intent).setup().get();
    }

    @Test
    public void t3T4DashboardShowsBalanceAndYesterdaysFiguresAndTheDetail() throws Exception {
        SdkEndpoints.User user = signIn();
        SiteEndpoints.Site s = newSite("TeaHouse");
        // Balance 12.34 and today's spend 1.5; the dashboard is expected to show them as text
        // containing "12.3" and "1.5".
        ToolbarEndpoints.setBalance(s.site_id, 12.34, 1.5);
        // Only the three visits passed 1 (ann twice, bob once) match the first row's expected 2
        // visitors and 3 page views.
        ToolbarEndpoints.visit(s.site_id, "", "ann", 1);
        ToolbarEndpoints.visit(s.site_id, "/2", "ann", 1);
        ToolbarEndpoints.visit(s.site_id, "/forum/1", "bob", 1);
        ToolbarEndpoints.visit(s.site_id, "", "ann", 2);
        ToolbarEndpoints.visit(s.site_id, "/app", "cat", 3);

        SiteManagerActivity dashboard = openDashboard(s);
        await(() -> text(dashboard.getWindow().getDecorView(), R.id.tv_balance).contains("12.3"));
        assertTrue(text(dashboard.getWindow().getDecorView(), R.id.tv_today_consumption).contains("1.5"));
        RecyclerView rows = (RecyclerView) dashboard.findViewById(R.id.rvData);
        await(() -> text(row(rows, 0), R.id.tv_uv).equals("2"));
        assertEquals("3", text(row(rows, 0), R.id.tv_pv));
        // Index 2 of getCompoundDrawables is the right-hand drawable, expected to be the up arrow.
        assertEquals(R.drawable.ic_jiantou_up, shadowOf(((TextView) row(rows, 0).findViewById(R.id.tv_uv_hint))
                .getCompoundDrawables()[2]).getCreatedFromResId());

        row(rows, 4).performClick();
        Intent detail = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(4, detail.getIntExtra("extra_key_position", -1));
        DataDetailActivity page = Robolectric.buildActivity(DataDetailActivity.class, detail).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // "android:switcher:<pager id>:<position>" is the tag FragmentPagerAdapter gives its
        // pages, so this is the page at position 4, the one the row click opened.
        View app4 = page.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":4").getView();
        assertEquals(page.getString(R.string.add), text(app4, R.id.tv_uv_header));
        ((android.view.ViewGroup) page.findViewById(R.id.tab_layout)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((android.support.v4.view.ViewPager) page.findViewById(R.id.view_pager)).getCurrentItem());
    }

    private static void assertPageOnServer(Intent web) throws Exception {
        String url = web.getStringExtra("extra_key_url");
        // Each link must point at the stub server and answer 200 there, so the test fails on any
        // target the stub does not serve.
        assertTrue(url, url.startsWith(StubServer.url()));
        assertEquals(200, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());
    }

    @Test
    public void t2T3HomeLinksAndDashboardToolsOpenPagesOnTheServer() throws Exception {
        signIn();
        SiteEndpoints.Site s = newSite("TeaHouse");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int link : new int[]{R.id.btn_create, R.id.ll_university, R.id.ll_kefu}) {
            home.findViewById(link).performClick();
            assertPageOnServer(shadowOf(home).getNextStartedActivity());
        }
        SiteManagerActivity dashboard = openDashboard(s);
        RecyclerView tools = (RecyclerView) dashboard.findViewById(R.id.rvType);
        // The tools are clicked from index 1 on; each must open a page on the stub server.
        for (int i = 1; i < tools.getAdapter().getItemCount(); i++) {
            row(tools, i).performClick();
            assertPageOnServer(shadowOf(dashboard).getNextStartedActivity());
        }
    }

    @Test
    public void dashboardBadgeFollowsTheVerificationState() throws Exception {
        SdkEndpoints.User user = signIn();
        SiteEndpoints.Site s = newSite("TeaHouse");
        // Status 0 with 3600 left is expected to show the probation text formatted with 1; with no
        // time left it shows not verified, and type 3 hides the badge.
        s.verification_status = 0;
        s.verification_time_left = 3600;
        assertEquals(app.getString(R.string.probation_period, 1), text(openDashboard(s).getWindow().getDecorView(), R.id.tv_verify_status));
        s.verification_time_left = 0;
        assertEquals(app.getString(R.string.no_authed), text(openDashboard(s).getWindow().getDecorView(), R.id.tv_verify_status));
        s.verification_type = 3;
        assertEquals(View.GONE, openDashboard(s).findViewById(R.id.tv_verify_status).getVisibility());
    }

    @Test
    public void t5WebContainerOpensThePageSignedIn() throws Exception {
        SdkEndpoints.User user = signIn();
        SiteEndpoints.Site s = newSite("TeaHouse");
        String page = StubServer.url() + "/preview/?site_id=" + s.site_id + "&from=site-list#mobile_view";
        Intent intent = new Intent(app, WebActivity.class).putExtra("extra_key_url", page);
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();

        await(() -> shadowOf(web.webView).getLastLoadedUrl() != null);
        String login = shadowOf(web.webView).getLastLoadedUrl();
        // The container first loads the server's login URL with an authcode rather than the page
        // itself.
        assertTrue(login.startsWith(StubServer.url() + "/open/login?authcode="));
        HttpURLConnection c = (HttpURLConnection) new URL(login).openConnection();
        // With redirects off, the 302's Location can be read and must equal the requested page,
        // query and fragment included.
        c.setInstanceFollowRedirects(false);
        assertEquals(302, c.getResponseCode());
        assertEquals(page, c.getHeaderField("Location"));

        web.findViewById(R.id.fl_right).performClick();
        // The menu button opens a popup whose content view is the menu list; its row 2 opens
        // settings.
        RecyclerView menu = (RecyclerView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        row(menu, 2).performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void webContainerWhoseSignOnFailsOpensThePageItself() throws Exception {
        signIn();
        // Clearing the stub's tokens after sign-in makes the server refuse the stored session, so
        // the container falls back to loading the page directly.
        SdkEndpoints.TOKENS.clear();
        String page = StubServer.url() + "/mobile/passport-forget-pwd";
        WebActivity web = Robolectric.buildActivity(WebActivity.class,
                new Intent(app, WebActivity.class).putExtra("extra_key_url", page)).setup().get();
        await(() -> shadowOf(web.webView).getLastLoadedUrl() != null);
        assertEquals(page, shadowOf(web.webView).getLastLoadedUrl());
    }

    @Test
    public void webContainerWithoutSessionGoesToLoginUnlessThePageIsPublic() throws Exception {
        String page = StubServer.url() + "/mobile/passport-forget-pwd";
        WebActivity web = Robolectric.buildActivity(WebActivity.class,
                new Intent(app, WebActivity.class).putExtra("extra_key_url", page)).setup().get();
        // With no session, the container opens login and finishes instead of loading the page.
        assertEquals(LoginActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
        assertTrue(web.isFinishing());

        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class,
                new Intent(app, ResetPasswordActivity.class).putExtra("extra_key_url", page)
                        .putExtra("extra_key_need_session", false)).setup().get();
        assertEquals(page, shadowOf(reset.webView).getLastLoadedUrl());
        Object bridge = shadowOf(reset.webView).getJavascriptInterface("android");
        // getDeclaredMethod finds only methods declared on the bridge's own class; calling
        // resetPasswordSuccess, as the page's script would, must finish the screen.
        java.lang.reflect.Method done = bridge.getClass().getDeclaredMethod("resetPasswordSuccess");
        done.setAccessible(true);
        done.invoke(bridge);
        assertTrue(reset.isFinishing());
    }

    @Test
    public void t6SettingsShowsTheAccountClearsTheCacheAndLogsOut() throws Exception {
        signIn();
        ACache.get(app).put("cache_key_site_exceed", Boolean.TRUE);
        // The home is created first so the test can check that logging out from settings also
        // finishes it.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(SiteAccounts.EMAIL, text(settings.getWindow().getDecorView(), R.id.tv_account));

        settings.findViewById(R.id.rl_share).performClick();
        android.widget.GridView channels = (android.widget.GridView) ShadowDialog.getLatestDialog().findViewById(R.id.share_gridView);
        // Channel 5 of the share grid copies the download link to the clipboard.
        channels.performItemClick(null, 5, 5);
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://app.sitebuilder.example/manager/download", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        settings.findViewById(R.id.rl_fankui).performClick();
        assertEquals(StubServer.url() + "/clubv2/forums/VIk9iSUgWjLKn1do/pub",
                shadowOf(settings).getNextStartedActivity().getStringExtra("extra_key_url"));

        settings.findViewById(R.id.rl_huancun).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_huancun_finish).performClick();
        // Confirming the cache dialog removes the entry put in the cache at the start of the test.
        assertNull(ACache.get(app).getAsObject("cache_key_site_exceed"));

        settings.findViewById(R.id.rl_logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_exit_finish).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
        assertFalse(SessionUtil.checkToken(app));
    }

    @Test
    public void t7PushSwitchArmsTheDailyAlarmWhichSurvivesAReboot() throws Exception {
        signIn();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        View pushSwitch = settings.findViewById(R.id.push_switch);

        // The first click turns push off and asks for confirmation; once confirmed, no alarm is
        // scheduled, and a reboot does not arm one either.
        pushSwitch.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_close_push_finish).performClick();
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNull(shadowOf(alarms).getNextScheduledAlarm());

        pushSwitch.performClick();
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
        // The alarm the switch set is cleared, so the alarm found afterwards can only come from
        // the boot receiver.
        shadowOf(alarms).getScheduledAlarms().clear();
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        java.util.Calendar at = java.util.Calendar.getInstance();
        at.setTimeInMillis(shadowOf(alarms).getNextScheduledAlarm().getTriggerAtMs());
        // Calendar.getInstance uses the default time zone, so the re-armed alarm must fire at 7:30
        // local time.
        assertEquals(7, at.get(java.util.Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(java.util.Calendar.MINUTE));
    }

    @Test
    public void t7TheAlarmsNotificationOpensTheDetailOfTheBestSite() throws Exception {
        SdkEndpoints.User user = signIn();
        newSite("QuietSite");
        SiteEndpoints.Site busy = newSite("BusySite");
        // Only BusySite has a visit, so it is expected to be the site the notification opens.
        ToolbarEndpoints.visit(busy.site_id, "", "ann", 1);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        new AlarmReceiver().onReceive(app, new Intent());
        await(() -> shadowOf(nm).getAllNotifications().size() == 1);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(DataDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("BusySite", open.getStringExtra("extra_key_activity_title"));
        // Handling the alarm also schedules the next one.
        assertNotNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());

        RalviDor.getInstance().logout();
        new AlarmReceiver().onReceive(app, new Intent());
        // After logout the same receiver posts a notification that opens login instead.
        Intent login = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    }

    @Test
    public void t8TheHomeOffersTheUpdate() throws Exception {
        signIn();
        String[] storage = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE};
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(storage);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Request code 1 with both storage permissions denied is fed in directly; two seconds of
        // main-looper time then let the update check bring up the changelog dialog.
        home.onRequestPermissionsResult(1, storage, new int[]{android.content.pm.PackageManager.PERMISSION_DENIED,
                android.content.pm.PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.title_changelog), shadowOf(dialog).getTitle().toString());
        // without the storage permission the download is refused with a message
        int toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().size();
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(toasts + 1, shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().size());
        assertEquals(app.getString(R.string.no_write_permission), ((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(R.id.tv_toast)).getText().toString());
    }
}
