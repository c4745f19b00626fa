package com.ralvidor.apps.sitemanager.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ralvidor.apps.sitemanager.SiteAccounts;
import com.sohu.sdk.RalviDor;
import com.sohu.sdk.models.Site;
import com.sohu.sdk.models.User;
import com.sohu.zhan.zhanmanager.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.StubServer;
import stubserver.WalletEndpoints;

/** The wallet from the me tab: the balances the server holds, a site's balance moved out, the bills page by page. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    private StubServer server;
    private User user;
    private Site site;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        SiteAccounts.restartApp();
        user = SiteAccounts.registerAndLogIn();
        site = SiteAccounts.newSite("Wallet", "walletsite");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The me tab's wallet row opens the wallet on the main screen's sites; waits for the balance to show. */
    static PocketActivity openWallet(String balance) throws InterruptedException {
        SiteMainActivity main = Robolectric.buildActivity(SiteMainActivity.class).setup().get();
        SiteAccounts.waitFor(() -> main.sites != null && !main.sites.isEmpty());
        ((RadioButton) main.findViewById(R.id.tab_me)).setChecked(true);
        main.findViewById(R.id.ll_me_wallet).performClick();
        PocketActivity wallet = Robolectric.buildActivity(PocketActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        TextView total = (TextView) wallet.findViewById(R.id.tv_pocket_balance);
        SiteAccounts.waitFor(() -> balance.equals(total.getText().toString()));
        assertEquals(balance, total.getText().toString());
        return wallet;
    }

    /** Lets the screen draw a frame (the main looper's clock moves on), so lists lay out their rows. */
    static void drawFrame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** The first site's row, below the balance header. */
    static View siteRow(PocketActivity wallet) {
        drawFrame();
        return ((ListView) wallet.findViewById(R.id.lv_site_balance_list)).getChildAt(1);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void aSiteBalanceMovesOutToTheAccount() throws Exception {
        WalletEndpoints.ACCOUNTS.put(user.getUserId(), 50f);
        WalletEndpoints.SITE_BALANCES.put(site.siteId, 30f);
        PocketActivity wallet = openWallet("50.0");
        assertEquals("Wallet", text(siteRow(wallet), R.id.tv_site_name));
        assertEquals("30.0", text(siteRow(wallet), R.id.tv_site_balance));

        siteRow(wallet).findViewById(R.id.tv_site_balance_out).performClick();
        TextView total = (TextView) wallet.findViewById(R.id.tv_pocket_balance);
        SiteAccounts.waitFor(() -> "80.0".equals(total.getText().toString()));
        assertEquals("80.0", total.getText().toString());
        assertEquals("0.0", text(siteRow(wallet), R.id.tv_site_balance));
        assertEquals(80f, WalletEndpoints.account(user.getUserId()), 0f);
        assertEquals(0f, WalletEndpoints.site(site.siteId), 0f);

        // an empty site's balance is not sent out at all
        siteRow(wallet).findViewById(R.id.tv_site_balance_out).performClick();
        assertEquals("该站点无余额，无法转出", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void billsShowNewestFirstAndTheNextPageOnScroll() throws Exception {
        WalletEndpoints.ACCOUNTS.put(user.getUserId(), 20f);
        String userId = String.valueOf(user.getUserId());
        for (int i = 0; i < 12; i++) {
            SiteAccounts.<Object>call(cb -> RalviDor.getInstance().getApiClient().getPocketService()
                    .transfer(userId, 1f, site.siteId, 0, cb));
        }
        PocketActivity wallet = openWallet("8.0");
        wallet.getSupportActionBar().getCustomView().findViewById(R.id.right).performClick();
        BillDetailsActivity bills = Robolectric.buildActivity(BillDetailsActivity.class,
                shadowOf(wallet).getNextStartedActivity()).setup().get();
        RecyclerView list = (RecyclerView) bills.findViewById(R.id.recylerview);
        SiteAccounts.waitFor(() -> list.getAdapter() != null);
        drawFrame();
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals("Wallet", text(list.getChildAt(0), R.id.tv_bill_detail_name));
        assertEquals("-1.0", text(list.getChildAt(0), R.id.tv_bill_detail_change));

        list.scrollBy(0, 10000);
        drawFrame();
        SiteAccounts.waitFor(() -> list.getAdapter().getItemCount() == 12);
        assertEquals(12, list.getAdapter().getItemCount());
    }
}
