/*
 * Drives PayPreparePeak against a stub server with a freshly registered, logged-in user. It checks
 * two things: what reaches the Handler it was given, and which orders the wallet endpoints
 * recorded. setUp starts the server first, then restarts the app and registers, and tearDown stops
 * the server after each test. The handler copies every message into paid, and each test polls that
 * reference, or the latest toast, through SiteAccounts.waitFor before asserting.
 */
package com.ralvidor.apps.sitemanager.alipay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ralvidor.apps.sitemanager.SiteAccounts;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

import stubserver.StubServer;
import stubserver.WalletEndpoints;

/** Recharging through Alipay as the recharge screen starts it: the order is made, Alipay leaves it unpaid. */
@RunWith(RobolectricTestRunner.class)
public class PayPreparePeakTest {

    private StubServer server;
    private String userId;
    private Activity activity;
    /**
     * Holds a copy of the message the payment handler last received. It stays null until then, and
     * that null is what the tests wait on to change.
     */
    private final AtomicReference<Message> paid = new AtomicReference<>();

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        SiteAccounts.restartApp();
        // The user id comes back as a number and is passed to the payment calls as a string; the
        // balance check at the end parses it back to a long.
        userId = String.valueOf(SiteAccounts.registerAndLogIn().getUserId());
        // setup() runs the plain Activity through create to resume, so it is a live host for
        // PayPreparePeak.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private PayPreparePeak payment() {
        return new PayPreparePeak(activity, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The looper recycles a Message once handleMessage returns, so only a copy made by
                // Message.obtain keeps its what and obj for the assertions.
                paid.set(Message.obtain(msg));
            }
        });
    }

    @Test
    public void alipayRechargeWithAnInvoiceStaysUnpaid() throws Exception {
        payment().alipay2AccountNeedNormalInvoice(userId, "100", "北京市海淀区中关村1号", "张三", "13800138000", "某某公司", "100080");
        // The outcome arrives through the handler rather than as a return value, so the test polls
        // until paid is set.
        SiteAccounts.waitFor(() -> paid.get() != null);

        assertEquals(PayPreparePeak.SDK_PAY_FLAG, paid.get().what);
        assertTrue(((String) paid.get().obj).contains("resultStatus={6001}"));
        // Exactly one order exists, and its invoice map carries the title, receiver, address and
        // post code under the keys the order request uses; the phone is not checked.
        assertEquals(1, WalletEndpoints.ORDERS.size());
        WalletEndpoints.Order order = WalletEndpoints.ORDERS.get(0);
        assertEquals(0, order.status);
        assertEquals("某某公司", order.invoice.get("invoice_title"));
        assertEquals("张三", order.invoice.get("receiver"));
        assertEquals("北京市海淀区中关村1号", order.invoice.get("mail_address"));
        assertEquals("100080", order.invoice.get("post_code"));
        // Float compare with zero tolerance: the recharge of 100 never reached the account, since
        // the order stayed at status 0.
        assertEquals(0f, WalletEndpoints.account(Long.parseLong(userId)), 0f);
    }

    @Test
    public void professionalInvoiceWithoutItsTaxFieldsIsRefused() throws Exception {
        // The two nulls sit where the professional invoice takes its tax fields, while every other
        // argument is filled in.
        payment().alipay2AccountNeedSpecialInvoice(userId, "100", "北京市海淀区中关村1号", "张三", "13800138000",
                "某某公司", "110108000000000", null, null, "6222000000000000", "工商银行", "100080");
        SiteAccounts.waitFor(() -> "专业发票信息填写错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("专业发票信息填写错误", ShadowToast.getTextOfLatestToast());
        // No order was recorded, so the refusal toast comes before any order request reaches the
        // server.
        assertTrue(WalletEndpoints.ORDERS.isEmpty());
    }
}
