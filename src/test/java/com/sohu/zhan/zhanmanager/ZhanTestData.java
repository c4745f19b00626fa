package com.sohu.zhan.zhanmanager;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;

import com.sohu.zhan.zhanmanager.dao.DaoMaster;
import com.sohu.zhan.zhanmanager.service.UploadService;
import com.sohu.zhan.zhanmanager.service.UploadServiceData;
import com.sohu.zhan.zhanmanager.sp.AccountSPUtils;
import com.sohu.zhan.zhanmanager.utils.ZhanDatabaseUtil;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import stubserver.SdkEndpoints;

/** Users, tokens and waiting for the older manager's tests. */
public final class ZhanTestData {

    /**
     * The older manager keeps its first context in static singletons; Robolectric gives each test
     * a new Application in the same class loader, so they are set up again for it.
     */
    public static void freshSingletons() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        AccountSPUtils.instance = null;
        ZhanUploadManager.mUploadManger = null;
        for (String name : new String[]{"daoMaster", "daoSession"}) {
            Field field = ZhanDatabaseUtil.class.getDeclaredField(name);
            field.setAccessible(true);
            if (field.get(null) instanceof DaoMaster) {
                ((DaoMaster) field.get(null)).getDatabase().close();
            }
            field.set(null, null);
        }
        ZhanDatabaseUtil.init(app);
        ZhanUploadManager.init(app);
        UploadServiceData.getInstance().reset(null);
        ZhanAccountManager.mAccessToken = null;
    }

    public static SdkEndpoints.User user(String email, String password) {
        SdkEndpoints.User user = new SdkEndpoints.User();
        user.id = 70001 + SdkEndpoints.USERS.size();
        user.email = email;
        user.password = password;
        user.phone = "1390000" + user.id;
        SdkEndpoints.USERS.put(user.id, user);
        return user;
    }

    /** A token the server accepts for the user. */
    public static String token(SdkEndpoints.User user) {
        SdkEndpoints.Token token = new SdkEndpoints.Token();
        token.access = UUID.randomUUID().toString();
        token.userId = user.id;
        token.expiresAt = System.currentTimeMillis() + 3600_000;
        SdkEndpoints.TOKENS.put(token.access, token);
        return token.access;
    }

    /** Destroys the started upload service and wakes its thread, which waits on the empty queue. */
    public static void destroy(ServiceController<UploadService> service) {
        if (service != null) {
            service.destroy();
            synchronized (UploadServiceData.getInstance().mUploadList) {
                UploadServiceData.getInstance().mUploadList.notifyAll();
            }
        }
    }

    /** Lets the main looper (and the drawn activity's view animations) run until the condition holds. */
    public static void waitUntil(Activity drawn, BooleanSupplier condition) throws InterruptedException {
        Canvas canvas = new Canvas(Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            if (drawn != null) {
                drawn.getWindow().getDecorView().draw(canvas);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue("condition not reached in time", condition.getAsBoolean());
    }
}
