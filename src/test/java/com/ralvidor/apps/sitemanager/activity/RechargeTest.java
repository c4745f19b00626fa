package com.ralvidor.apps.sitemanager.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvidor.apps.sitemanager.SiteAccounts;
import com.ralvidor.apps.sitemanager.model.InvoiceUploadImgValue;
import com.ralvidor.apps.sitemanager.widget.TextEditView;
import com.sohu.sdk.models.Site;
import com.sohu.sdk.models.User;
import com.sohu.zhan.zhanmanager.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import stubserver.WalletEndpoints;

/** Recharging from the wallet: by Alipay (orders stay unpaid), with an invoice, or a site from the wallet's balance. */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest {

    private StubServer server;
    private User user;
    private Site site;
    private PocketActivity wallet;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        SiteAccounts.restartApp();
        user = SiteAccounts.registerAndLogIn();
        site = SiteAccounts.newSite("Recharge", "rechargesite");
        WalletEndpoints.ACCOUNTS.put(user.getUserId(), 50f);
        wallet = WalletTest.openWallet("50.0");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The site row's recharge button, or the account's in the header, opens the recharge screen. */
    private RechargeActivity recharge(boolean forSite) {
        View row = WalletTest.siteRow(wallet);
        (forSite ? row.findViewById(R.id.tv_site_balance_in) : wallet.findViewById(R.id.bt_recharge)).performClick();
        return Robolectric.buildActivity(RechargeActivity.class, shadowOf(wallet).getNextStartedActivity()).setup().get();
    }

    private static void pay(RechargeActivity recharge, String amount) {
        ((EditText) recharge.findViewById(R.id.et_amount)).setText(amount);
        recharge.findViewById(R.id.button_pay_now).performClick();
    }

    private static void fill(View form, int id, String text) {
        ((TextEditView) form.findViewById(id)).setEditText(text);
    }

    /** Picks a tax image through the album (mode 3), as uploaded to the invoice image store. */
    private static void taxImage(ReceiptActivity receipt, int bar, String url) {
        receipt.findViewById(bar).performClick();
        Intent toAlbum = shadowOf(receipt).getNextStartedActivity();
        assertEquals(LocalAlbumActivity.class.getName(), toAlbum.getComponent().getClassName());
        assertEquals(3, toAlbum.getIntExtra("image_extra", 0));
        InvoiceUploadImgValue image = new InvoiceUploadImgValue();
        image.url = url;
        shadowOf(receipt).receiveResult(toAlbum, Activity.RESULT_OK, new Intent().putExtra("local_image_list", image));
    }

    @Test
    public void anAccountRechargeByAlipayStaysUnpaid() throws Exception {
        RechargeActivity recharge = recharge(false);
        assertEquals(user.getEmail(), ((TextView) recharge.findViewById(R.id.tv_name)).getText().toString());
        pay(recharge, "30");
        SiteAccounts.waitFor(recharge::isFinishing);
        assertTrue(recharge.isFinishing());
        WalletEndpoints.Order order = WalletEndpoints.ORDERS.get(0);
        assertNull(order.site_id);
        assertEquals("30", order.money);
        assertEquals(0, order.status);
        assertEquals(50f, WalletEndpoints.account(user.getUserId()), 0f);
    }

    @Test
    public void aSiteRechargeCarriesTheProfessionalInvoiceAskedFor() throws Exception {
        RechargeActivity recharge = recharge(true);
        ((EditText) recharge.findViewById(R.id.et_amount)).setText("100");
        recharge.findViewById(R.id.rl_invoice).performClick();
        Intent toReceipt = shadowOf(recharge).getNextStartedActivity();
        ReceiptActivity receipt = Robolectric.buildActivity(ReceiptActivity.class, toReceipt).setup().get();
        receipt.getSupportActionBar().getCustomView().findViewById(R.id.right).performClick();
        receipt.menuPopup.getContentView().findViewById(R.id.tv_pro_receipt).performClick();
        WalletTest.drawFrame();
        View form = receipt.getSupportFragmentManager().findFragmentByTag("ProfessionalReceiptFragment").getView();
        assertEquals("100", ((TextView) form.findViewById(R.id.tv_pro_receipt_num)).getText().toString());

        fill(form, R.id.tev_receipt, "某某公司");
        fill(form, R.id.tev_name, "张三");
        fill(form, R.id.tev_phone, "13800138000");
        fill(form, R.id.tev_post_code, "100080");
        fill(form, R.id.tev_post_address, "北京市海淀区中关村1号");
        fill(form, R.id.tev_tax_num, "110108000000000");
        fill(form, R.id.tev_bank, "工商银行");
        fill(form, R.id.tev_credit_num, "6222000000000000");
        form.findViewById(R.id.bt_finish).performClick();
        assertEquals("税务登记扫描件", ShadowToast.getTextOfLatestToast());
        taxImage(receipt, R.id.rl_tax_pic, StubServer.url() + "/images/tax1");
        taxImage(receipt, R.id.rl_tax_persion, StubServer.url() + "/images/tax2");
        form.findViewById(R.id.bt_finish).performClick();
        assertTrue(receipt.isFinishing());

        shadowOf(recharge).receiveResult(toReceipt, Activity.RESULT_OK, shadowOf(receipt).getResultIntent());
        recharge.findViewById(R.id.button_pay_now).performClick();
        SiteAccounts.waitFor(recharge::isFinishing);
        WalletEndpoints.Order order = WalletEndpoints.ORDERS.get(0);
        assertEquals(site.siteId, order.site_id);
        assertEquals(0, order.status);
        assertEquals("1", order.invoice.get("type"));
        assertEquals("某某公司", order.invoice.get("invoice_title"));
        assertEquals("北京市海淀区中关村1号", order.invoice.get("mail_address"));
        assertEquals("110108000000000", order.invoice.get("invoice_no"));
        assertEquals(StubServer.url() + "/images/tax1", order.invoice.get("img_url"));
        assertEquals(StubServer.url() + "/images/tax2", order.invoice.get("tax_img"));
        assertEquals("6222000000000000", order.invoice.get("card_no"));
        assertEquals(0f, WalletEndpoints.site(site.siteId), 0f);
    }

    @Test
    public void aSitePaidFromTheWalletTakesTheAccountsBalance() throws Exception {
        RechargeActivity recharge = recharge(true);
        recharge.findViewById(R.id.tv_change_pay_way).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        assertEquals(View.GONE, recharge.findViewById(R.id.ll_invoice_whole).getVisibility());

        pay(recharge, "60");
        assertEquals("钱包余额不足", ShadowToast.getTextOfLatestToast());
        // spent elsewhere since the wallet loaded: the server refuses, the screen stays
        WalletEndpoints.ACCOUNTS.put(user.getUserId(), 10f);
        int served = server.log.size();
        pay(recharge, "20");
        SiteAccounts.waitFor(() -> server.log.size() > served);
        assertFalse(recharge.isFinishing());
        assertEquals(0f, WalletEndpoints.site(site.siteId), 0f);

        WalletEndpoints.ACCOUNTS.put(user.getUserId(), 50f);
        pay(recharge, "20");
        SiteAccounts.waitFor(recharge::isFinishing);
        assertTrue(recharge.isFinishing());
        assertEquals(30f, WalletEndpoints.account(user.getUserId()), 0f);
        assertEquals(20f, WalletEndpoints.site(site.siteId), 0f);
    }

    @Test
    public void onlyWholeAmountsArePaidAndAnInvoiceNeedsAHundred() throws Exception {
        RechargeActivity recharge = recharge(true);
        for (String amount : new String[]{"", "0", "012", "12.5"}) {
            pay(recharge, amount);
            assertEquals(recharge.getString(R.string.recharge_amount_error), ShadowToast.getTextOfLatestToast());
        }
        ((EditText) recharge.findViewById(R.id.et_amount)).setText("99");
        recharge.findViewById(R.id.rl_invoice).performClick();
        assertEquals(recharge.getString(R.string.recharge_invoice_100), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(recharge).getNextStartedActivity());
        assertFalse(recharge.isFinishing());
        assertTrue(WalletEndpoints.ORDERS.isEmpty());
    }
}
