/*
 * Drives the wallet through its real navigation in Robolectric against a local stub server. Before
 * each test, setUp logs in a new user, creates one site, seeds the user's wallet account with 50,
 * opens the main screen, switches to the me tab and builds the pocket screen from the intent that
 * tab started. Each later screen is built from the intent its parent just started, and its answer
 * goes back through receiveResult, so every helper must follow the click that starts its screen.
 * Tests check toasts and view state on screen, and the stub's recorded orders and balances in
 * WalletEndpoints.
 */
package com.ralvidor.apps.sitemanager.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ralvidor.apps.sitemanager.SiteAccounts;
import com.ralvidor.apps.sitemanager.model.Invoice;
import com.ralvidor.apps.sitemanager.model.InvoiceUploadImgValue;
import com.ralvidor.apps.sitemanager.widget.TextEditView;
import com.sohu.sdk.models.Site;
import com.sohu.sdk.models.User;
import com.sohu.zhan.zhanmanager.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.StubServer;
import stubserver.WalletEndpoints;

/** The wallet as the screens reach it: from the me tab, a site's row to its recharge, the invoice form, the refusals. */
@RunWith(RobolectricTestRunner.class)
public class WalletScreensTest {

    /**
     * Started fresh for each test and stopped in tearDown; its log grows by one entry per request
     * served, which the refusal test uses to know when a payment request has arrived.
     */
    private StubServer server;
    private User user;
    private Site site;
    /**
     * The pocket screen reached through the me tab in setUp; siteRow and rechargeSite read its
     * list and its started intents.
     */
    private PocketActivity wallet;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        SiteAccounts.restartApp();
        user = SiteAccounts.registerAndLogIn();
        site = SiteAccounts.newSite("Recharge", "rechargesite");
        // Only the user's account is seeded, so the site's own balance starts unset and its row
        // shows 0.0 in the first test.
        WalletEndpoints.ACCOUNTS.put(user.getUserId(), 50f);
        SiteMainActivity main = Robolectric.buildActivity(SiteMainActivity.class).setup().get();
        // Waits until the main screen holds at least one site from the stub before switching tabs
        // and opening the wallet.
        SiteAccounts.waitFor(() -> main.sites != null && !main.sites.isEmpty());
        ((RadioButton) main.findViewById(R.id.tab_me)).setChecked(true);
        main.findViewById(R.id.ll_me_wallet).performClick();
        // Built from the intent the me tab's wallet entry started, so the pocket screen gets
        // whatever extras that click put on it.
        wallet = Robolectric.buildActivity(PocketActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        TextView total = (TextView) wallet.findViewById(R.id.tv_pocket_balance);
        // 50.0 is the seeded 50f as the screen prints it; waiting here means every test starts
        // with the balance already loaded.
        SiteAccounts.waitFor(() -> "50.0".equals(total.getText().toString()));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The site's row as the wallet lays it out, below the balance header (a frame passes first). */
    private View siteRow() {
        // Letting the main looper run for 50 ms gives the ListView its layout pass; before that it
        // has no children and getChildAt returns null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // Child 0 is the header, so with the single site created in setUp its row is child 1.
        return ((ListView) wallet.findViewById(R.id.lv_site_balance_list)).getChildAt(1);
    }

    /** The site row's recharge button opens the recharge screen for that site. */
    private RechargeActivity rechargeSite() {
        siteRow().findViewById(R.id.tv_site_balance_in).performClick();
        // Must run right after the click: getNextStartedActivity takes the intent that click
        // started, and the recharge screen is built from it.
        return Robolectric.buildActivity(RechargeActivity.class, shadowOf(wallet).getNextStartedActivity()).setup().get();
    }

    /**
     * Only types and taps; nothing here waits, so callers wait on finishing or on the server log
     * themselves.
     */
    private static void pay(RechargeActivity recharge, String amount) {
        ((EditText) recharge.findViewById(R.id.et_amount)).setText(amount);
        recharge.findViewById(R.id.button_pay_now).performClick();
    }

    /** Picks a tax image through the album (mode 3), as uploaded to the invoice image store. */
    private static void taxImage(ReceiptActivity receipt, View form, int bar, String url) {
        form.findViewById(bar).performClick();
        Intent toAlbum = shadowOf(receipt).getNextStartedActivity();
        assertEquals(LocalAlbumActivity.class.getName(), toAlbum.getComponent().getClassName());
        // A missing extra would read as 0 and fail here, so this checks the form asked for mode 3
        // explicitly.
        assertEquals(3, toAlbum.getIntExtra("image_extra", 0));
        InvoiceUploadImgValue image = new InvoiceUploadImgValue();
        image.url = url;
        // The result is delivered straight to the receipt screen with an already-uploaded image
        // value, so no real picking or upload takes place.
        shadowOf(receipt).receiveResult(toAlbum, Activity.RESULT_OK, new Intent().putExtra("local_image_list", image));
    }

    @Test
    public void theMeTabsWalletListsTheSiteAndKeepsAnEmptyBalanceIn() {
        // The row shows the site name from setUp and 0.0, since only the user's account was
        // seeded.
        assertEquals("Recharge", ((TextView) siteRow().findViewById(R.id.tv_site_name)).getText().toString());
        assertEquals("0.0", ((TextView) siteRow().findViewById(R.id.tv_site_balance)).getText().toString());
        siteRow().findViewById(R.id.tv_site_balance_out).performClick();
        // With nothing in the site, tapping transfer out ends in this toast.
        assertEquals("该站点无余额，无法转出", ShadowToast.getTextOfLatestToast());
    }

    /** Switches the receipt screen to the professional form through its menu; returns the form. */
    private static View professionalForm(ReceiptActivity receipt) {
        // The title bar's right button opens the menu popup; its professional entry swaps the
        // form.
        receipt.getSupportActionBar().getCustomView().findViewById(R.id.right).performClick();
        receipt.menuPopup.getContentView().findViewById(R.id.tv_pro_receipt).performClick();
        // Idling lets the fragment change finish before the fragment is looked up by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        return receipt.getSupportFragmentManager().findFragmentByTag("ProfessionalReceiptFragment").getView();
    }

    private static void fillProfessionalForm(ReceiptActivity receipt, View form) {
        // Pairs of view id name and value; ids are found by name at run time, so a misspelled name
        // resolves to 0 and finds no view.
        String[][] fields = {{"tev_receipt", "某某公司"}, {"tev_name", "张三"}, {"tev_phone", "13800138000"},
                {"tev_post_code", "100080"}, {"tev_post_address", "北京市海淀区中关村1号"},
                {"tev_tax_num", "110108000000000"}, {"tev_bank", "工商银行"}, {"tev_credit_num", "6222000000000000"}};
        for (String[] field : fields) {
            int id = receipt.getResources().getIdentifier(field[0], "id", receipt.getPackageName());
            ((TextEditView) form.findViewById(id)).setEditText(field[1]);
        }
    }

    @Test
    public void aRecreatedProfessionalFormKeepsTheTaxImagesUploaded() throws Exception {
        RechargeActivity recharge = rechargeSite();
        ((EditText) recharge.findViewById(R.id.et_amount)).setText("100");
        recharge.findViewById(R.id.rl_invoice).performClick();
        ActivityController<ReceiptActivity> controller = Robolectric.buildActivity(ReceiptActivity.class,
                shadowOf(recharge).getNextStartedActivity()).setup();
        View form = professionalForm(controller.get());
        taxImage(controller.get(), form, R.id.rl_tax_pic, StubServer.url() + "/images/tax1");
        taxImage(controller.get(), form, R.id.rl_tax_persion, StubServer.url() + "/images/tax2");

        // recreate destroys the screen and builds a new one from its saved state; the old form
        // view is gone, so the fragment is looked up again.
        ReceiptActivity receipt = controller.recreate().get();
        form = receipt.getSupportFragmentManager().findFragmentByTag("ProfessionalReceiptFragment").getView();
        // The text fields are filled only after recreate, so the test shows that just the tax
        // images had to survive it.
        fillProfessionalForm(receipt, form);
        form.findViewById(R.id.bt_finish).performClick();
        assertTrue(receipt.isFinishing());
        // The invoice comes back wrapped by Parceler under the same extra key the recharge screen
        // uses.
        Invoice invoice = Parcels.unwrap(shadowOf(receipt).getResultIntent().getParcelableExtra(RechargeActivity.EXTRA_INVOICE));
        assertEquals(StubServer.url() + "/images/tax1", invoice.taxRegisterImg);
        assertEquals(StubServer.url() + "/images/tax2", invoice.taxPersonImg);
    }

    @Test
    public void aSiteRechargeCarriesTheProfessionalInvoiceAskedFor() throws Exception {
        RechargeActivity recharge = rechargeSite();
        ((EditText) recharge.findViewById(R.id.et_amount)).setText("99");
        recharge.findViewById(R.id.rl_invoice).performClick();
        // Below 100 the invoice entry only shows this toast and starts no screen.
        assertEquals(recharge.getString(R.string.recharge_invoice_100), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(recharge).getNextStartedActivity());

        ((EditText) recharge.findViewById(R.id.et_amount)).setText("100");
        recharge.findViewById(R.id.rl_invoice).performClick();
        Intent toReceipt = shadowOf(recharge).getNextStartedActivity();
        ReceiptActivity receipt = Robolectric.buildActivity(ReceiptActivity.class, toReceipt).setup().get();
        View form = professionalForm(receipt);
        // The professional form shows the amount carried over from the recharge screen.
        assertEquals("100", ((TextView) form.findViewById(R.id.tv_pro_receipt_num)).getText().toString());
        assertTrue(receipt.getSupportFragmentManager().findFragmentByTag("NormalReceiptFragment").isHidden());

        fillProfessionalForm(receipt, form);
        form.findViewById(R.id.bt_finish).performClick();
        // With all text fields set but no tax images, finishing is refused with this toast and the
        // form stays open.
        assertEquals("税务登记扫描件", ShadowToast.getTextOfLatestToast());
        taxImage(receipt, form, R.id.rl_tax_pic, StubServer.url() + "/images/tax1");
        taxImage(receipt, form, R.id.rl_tax_persion, StubServer.url() + "/images/tax2");
        form.findViewById(R.id.bt_finish).performClick();
        assertTrue(receipt.isFinishing());

        // The recharge screen gets the receipt's result under the same request intent, so the pay
        // tap that follows carries the invoice.
        shadowOf(recharge).receiveResult(toReceipt, Activity.RESULT_OK, shadowOf(receipt).getResultIntent());
        recharge.findViewById(R.id.button_pay_now).performClick();
        // Paying is asynchronous; the screen finishes once the order is placed.
        SiteAccounts.waitFor(recharge::isFinishing);
        assertTrue(recharge.isFinishing());
        // This test places a single order, so it is at index 0; status 0 marks it unpaid.
        WalletEndpoints.Order order = WalletEndpoints.ORDERS.get(0);
        assertEquals(site.siteId, order.site_id);
        assertEquals(0, order.status);
        // Type "1" is the professional invoice, the one chosen through the menu above.
        assertEquals("1", order.invoice.get("type"));
        assertEquals("某某公司", order.invoice.get("invoice_title"));
        assertEquals("北京市海淀区中关村1号", order.invoice.get("mail_address"));
        assertEquals("110108000000000", order.invoice.get("invoice_no"));
        assertEquals(StubServer.url() + "/images/tax1", order.invoice.get("img_url"));
        assertEquals(StubServer.url() + "/images/tax2", order.invoice.get("tax_img"));
        assertEquals("6222000000000000", order.invoice.get("card_no"));
        // The order is unpaid, so nothing reaches the site's balance.
        assertEquals(0f, WalletEndpoints.site(site.siteId), 0f);
    }

    @Test
    public void aWalletPaymentBeyondTheBalanceIsRefused() throws Exception {
        RechargeActivity recharge = rechargeSite();
        recharge.findViewById(R.id.tv_change_pay_way).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        // Paying from the wallet hides the whole invoice section.
        assertEquals(View.GONE, recharge.findViewById(R.id.ll_invoice_whole).getVisibility());

        // 60 is more than the 50 the screen loaded, so it is refused on the screen with this
        // toast.
        pay(recharge, "60");
        assertEquals("钱包余额不足", ShadowToast.getTextOfLatestToast());
        // spent elsewhere since the wallet loaded: the server refuses, the screen stays
        WalletEndpoints.ACCOUNTS.put(user.getUserId(), 10f);
        // The screen still believes it holds 50, so 20 passes its own check and goes to the
        // server, whose account now holds only 10.
        int served = server.log.size();
        pay(recharge, "20");
        // Waits until the payment request has reached the stub, then checks that the screen stayed
        // open and neither balance moved.
        SiteAccounts.waitFor(() -> server.log.size() > served);
        assertFalse(recharge.isFinishing());
        assertEquals(10f, WalletEndpoints.account(user.getUserId()), 0f);
        assertEquals(0f, WalletEndpoints.site(site.siteId), 0f);
    }
}
