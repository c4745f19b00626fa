/*
 * Tests the wallet screens opened directly from hand-built intents, without going through
 * navigation, against a stub server that holds 50 in the user's account and 20 in the site's
 * balance. openRecharge passes the pay type, user, site and shown balance the recharge screen
 * reads as extras. Each test then acts on a screen and checks toasts, finishing and the stub's
 * account, site balance and order records. The bills test creates its records through the pocket
 * service before opening the list.
 */
package com.ralvidor.apps.sitemanager.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvidor.apps.sitemanager.SiteAccounts;
import com.ralvidor.apps.sitemanager.model.Invoice;
import com.ralvidor.apps.sitemanager.widget.TextEditView;
import com.sohu.sdk.RalviDor;
import com.sohu.sdk.models.Peak;
import com.sohu.sdk.models.Site;
import com.sohu.zhan.zhanmanager.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import stubserver.StubServer;
import stubserver.WalletEndpoints;

/** The wallet from the "me" tab: balances, moving a site's out, paying a site, recharging, invoices, bills. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    private StubServer server;
    private long userId;
    private Site site;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        SiteAccounts.restartApp();
        userId = SiteAccounts.registerAndLogIn().getUserId();
        site = SiteAccounts.newSite("网店", "webshop");
        WalletEndpoints.ACCOUNTS.put(userId, 50f);
        // The site starts with 20, so moving it out takes the wallet from 50 to 70.
        WalletEndpoints.SITE_BALANCES.put(site.siteId, 20f);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private RechargeActivity openRecharge(int type) {
        // The shown balance of "50.0" matches the seeded account, so the screen's own check and
        // the server agree.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RechargeActivity.class)
                .putExtra(RechargeActivity.EXTRA_CURRENT_TYPE, type)
                .putExtra(RechargeActivity.EXTRA_USER_ID, String.valueOf(userId))
                .putExtra(RechargeActivity.EXTRA_SITE_ID, site.siteId)
                .putExtra(RechargeActivity.EXTRA_BALANCE, "50.0");
        return Robolectric.buildActivity(RechargeActivity.class, intent).setup().get();
    }

    @Test
    public void walletShowsBalancesAndMovesASiteBalanceOut() throws Exception {
        ArrayList<Site> sites = new ArrayList<>();
        sites.add(site);
        // The pocket screen is given its site list as an extra here instead of loading it through
        // the me tab.
        PocketActivity pocket = Robolectric.buildActivity(PocketActivity.class,
                new Intent().putExtra(PocketActivity.SITES_EXTRA, sites)).setup().get();
        assertNotNull(((ImageView) pocket.findViewById(R.id.left)).getDrawable());
        TextView total = (TextView) pocket.findViewById(R.id.tv_pocket_balance);
        SiteAccounts.waitFor(() -> "50.0".equals(total.getText().toString()));
        assertEquals("50.0", total.getText().toString());

        ListView list = (ListView) pocket.findViewById(R.id.lv_site_balance_list);
        // Measuring and laying out the list by hand gives it children without a frame; child 0 is
        // the header, child 1 the single site's row.
        list.measure(0, 0);
        list.layout(0, 0, 720, 1280);
        list.getChildAt(1).findViewById(R.id.tv_site_balance_out).performClick();
        // Moving the site's 20 out gives 50 + 20 = 70.0, and the stub then shows the site at 0.
        SiteAccounts.waitFor(() -> "70.0".equals(total.getText().toString()));
        assertEquals("70.0", total.getText().toString());
        assertEquals(0f, WalletEndpoints.site(site.siteId), 0f);
    }

    @Test
    public void siteIsPaidFromTheWallet() throws Exception {
        RechargeActivity recharge = openRecharge(RechargeActivity.PAY_TYPE_SITE);
        recharge.findViewById(R.id.tv_change_pay_way).performClick();
        AlertDialog ways = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 0 is the wallet, so 30 moves from the account (50 to 20) into the site (20 to 50).
        ways.getListView().performItemClick(null, 0, 0);
        ((EditText) recharge.findViewById(R.id.et_amount)).setText("30");
        recharge.findViewById(R.id.button_pay_now).performClick();
        SiteAccounts.waitFor(recharge::isFinishing);

        assertTrue(recharge.isFinishing());
        assertEquals(20f, WalletEndpoints.account(userId), 0f);
        assertEquals(50f, WalletEndpoints.site(site.siteId), 0f);
    }

    @Test
    public void alipayRechargeTakesWholeYuanAndEndsUnpaid() throws Exception {
        RechargeActivity recharge = openRecharge(RechargeActivity.TYPE_DEFAULT);
        EditText amount = (EditText) recharge.findViewById(R.id.et_amount);
        // Empty, zero, a fraction and a negative amount are each refused with the same toast and
        // the screen stays open.
        for (String wrong : new String[]{"", "0", "12.5", "-3"}) {
            amount.setText(wrong);
            recharge.findViewById(R.id.button_pay_now).performClick();
            assertEquals(recharge.getString(R.string.recharge_amount_error), ShadowToast.getTextOfLatestToast());
        }
        amount.setText("100");
        recharge.findViewById(R.id.button_pay_now).performClick();
        SiteAccounts.waitFor(recharge::isFinishing);

        assertTrue(recharge.isFinishing());
        // One order is recorded with status 0, unpaid, and the wallet keeps its 50, since this
        // recharge is not paid from it.
        assertEquals(1, WalletEndpoints.ORDERS.size());
        assertEquals(0, WalletEndpoints.ORDERS.get(0).status);
        assertEquals(50f, WalletEndpoints.account(userId), 0f);
    }

    @Test
    public void invoiceFormReturnsItsFieldsToTheRecharge() throws Exception {
        // The receipt screen gets an empty Invoice and the amount it will show, the same extras
        // the recharge screen sends.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReceiptActivity.class)
                .putExtra(RechargeActivity.EXTRA_INVOICE, Parcels.wrap(new Invoice()))
                .putExtra(RechargeActivity.EXTRA_PAY_AMOUNT, "100");
        ReceiptActivity receipt = Robolectric.buildActivity(ReceiptActivity.class, intent).setup().get();
        assertNotNull(((ImageView) receipt.findViewById(R.id.left)).getDrawable());
        ((TextEditView) receipt.findViewById(R.id.tev_receipt)).setEditText("某某公司");
        ((TextEditView) receipt.findViewById(R.id.tev_name)).setEditText("张三");
        ((TextEditView) receipt.findViewById(R.id.tev_phone)).setEditText("13800138000");
        ((TextEditView) receipt.findViewById(R.id.tev_post_code)).setEditText("1000");
        receipt.findViewById(R.id.bt_finish).performClick();
        // With a four-digit post code and no address yet, the form does not finish.
        assertTrue(!receipt.isFinishing());

        ((TextEditView) receipt.findViewById(R.id.tev_post_code)).setEditText("100080");
        ((TextEditView) receipt.findViewById(R.id.tev_post_address)).setEditText("北京市海淀区中关村1号");
        receipt.findViewById(R.id.bt_finish).performClick();
        assertTrue(receipt.isFinishing());
        Invoice invoice = Parcels.unwrap(org.robolectric.Shadows.shadowOf(receipt).getResultIntent()
                .getParcelableExtra(RechargeActivity.EXTRA_INVOICE));
        // Type 0 is the normal invoice, since the professional form was never chosen.
        assertEquals(0, invoice.type);
        assertEquals("某某公司", invoice.invoiceTitle);
        assertEquals("100080", invoice.postCode);
    }

    @Test
    public void billsComeTenToAPage() throws Exception {
        // Twelve records are created through the pocket service, two more than the first page
        // shows.
        for (int i = 0; i < 12; i++) {
            SiteAccounts.<Peak>call(cb -> RalviDor.getInstance().getApiClient().getPocketService().alipay2Account(
                    String.valueOf(userId), 370, "10", false, -1, null, null, null, null, null, null, null, null, null, null, cb));
        }
        BillDetailsActivity bills = Robolectric.buildActivity(BillDetailsActivity.class).setup().get();
        RecyclerView list = (RecyclerView) bills.findViewById(R.id.recylerview);
        // The first page loads 10 records even though 12 exist.
        SiteAccounts.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 10);
        assertEquals(10, list.getAdapter().getItemCount());

        list.measure(0, 0);
        // A 400-pixel-high list cannot show all ten, so scrolling by 2000 reaches its end and
        // loads the next page, bringing the count to 12.
        list.layout(0, 0, 720, 400);
        list.scrollBy(0, 2000);
        SiteAccounts.waitFor(() -> list.getAdapter().getItemCount() == 12);
        assertEquals(12, list.getAdapter().getItemCount());
    }
}
