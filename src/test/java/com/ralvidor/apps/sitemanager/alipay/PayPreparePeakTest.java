package com.ralvidor.apps.sitemanager.alipay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sohu.sdk.RalviDor;
import com.sohu.sdk.core.AuthCallback;
import com.sohu.sdk.core.Callback;
import com.sohu.sdk.core.RalviDorException;
import com.sohu.sdk.core.Result;
import com.sohu.sdk.models.FormToken;
import com.sohu.sdk.models.UserIdWrapper;
import com.sohu.sdk.oauth.OAuth2Token;
import com.sohu.sdk.session.Session;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import stubserver.SdkEndpoints;
import stubserver.StubServer;
import stubserver.WalletEndpoints;

/** Recharging through Alipay as the recharge screen starts it: the order is made, Alipay leaves it unpaid. */
@RunWith(RobolectricTestRunner.class)
public class PayPreparePeakTest {

    private StubServer server;
    private String userId;
    private Activity activity;
    private final AtomicReference<Message> paid = new AtomicReference<>();

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        Field instance = RalviDor.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        ((Application) RuntimeEnvironment.getApplication()).onCreate();
        session(cb -> RalviDor.getInstance().requestGuestToken(cb));
        FormToken form = call(cb -> RalviDor.getInstance().getApiClient().getPhoneService().getVerifyCode("13900139000", cb));
        PayPreparePeakTest.<UserIdWrapper>call(cb -> RalviDor.getInstance().getApiClient().getUserService().register(
                "pay@example.com", "secret1", "13900139000", SdkEndpoints.VCODES.get("13900139000"), form.formToken, cb));
        session(cb -> RalviDor.getInstance().login("pay@example.com", "secret1", cb));
        userId = String.valueOf(((OAuth2Token) RalviDor.getInstance().getSessionManager().getActiveSession().getAuthToken()).getUserId());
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
                paid.set(Message.obtain(msg));
            }
        });
    }

    @Test
    public void alipayRechargeWithAnInvoiceStaysUnpaid() throws Exception {
        payment().alipay2AccountNeedNormalInvoice(userId, "100", "北京市海淀区中关村1号", "张三", "13800138000", "某某公司", "100080");
        waitFor(() -> paid.get() != null);

        assertEquals(PayPreparePeak.SDK_PAY_FLAG, paid.get().what);
        assertTrue(((String) paid.get().obj).contains("resultStatus={6001}"));
        assertEquals(1, WalletEndpoints.ORDERS.size());
        WalletEndpoints.Order order = WalletEndpoints.ORDERS.get(0);
        assertEquals(0, order.status);
        assertEquals("某某公司", order.invoice.get("invoice_title"));
        assertEquals("张三", order.invoice.get("receiver"));
        assertEquals("北京市海淀区中关村1号", order.invoice.get("mail_address"));
        assertEquals("100080", order.invoice.get("post_code"));
        assertEquals(0f, WalletEndpoints.account(Long.parseLong(userId)), 0f);
    }

    @Test
    public void professionalInvoiceWithoutItsTaxFieldsIsRefused() throws Exception {
        payment().alipay2AccountNeedSpecialInvoice(userId, "100", "北京市海淀区中关村1号", "张三", "13800138000",
                "某某公司", "110108000000000", null, null, "6222000000000000", "工商银行", "100080");
        waitFor(() -> "专业发票信息填写错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("专业发票信息填写错误", ShadowToast.getTextOfLatestToast());
        assertTrue(WalletEndpoints.ORDERS.isEmpty());
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void session(Consumer<AuthCallback<Session>> request) throws InterruptedException {
        AtomicReference<Object> answer = new AtomicReference<>();
        request.accept(new AuthCallback<Session>() {
            @Override
            public void success(Result<Session> result) {
                answer.set(result);
            }

            @Override
            public void failure(RalviDorException e) {
                answer.set(e);
            }
        });
        waitFor(() -> answer.get() != null);
    }

    private static <T> T call(Consumer<Callback<T>> request) throws InterruptedException {
        AtomicReference<Object> answer = new AtomicReference<>();
        request.accept(new Callback<T>() {
            @Override
            public void success(Result<T> result) {
                answer.set(result.data == null ? new Object() : result.data);
            }

            @Override
            public void failure(RalviDorException e) {
                answer.set(e);
            }
        });
        waitFor(() -> answer.get() != null);
        @SuppressWarnings("unchecked") T data = (T) answer.get();
        return data;
    }
}
