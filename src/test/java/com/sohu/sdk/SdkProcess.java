package com.sohu.sdk;

import android.app.Application;
import android.os.AsyncTask;

import com.sohu.zhan.zhanmanager.utils.VerifycodeUtil;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * Robolectric gives each test a new Application but keeps static fields, so the SDK singleton
 * would still hold an earlier test's context and session, and an earlier code button's 60 s countdown.
 * restart() does what a new process does: the singleton and the countdown are gone and the
 * Application starts the SDK again. Call it in @Before.
 */
public class SdkProcess {

    public static void restart() throws Exception {
        Field instance = RalviDor.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Field countdown = VerifycodeUtil.class.getDeclaredField("task");
        countdown.setAccessible(true);
        if (countdown.get(null) != null) {
            ((AsyncTask<?, ?, ?>) countdown.get(null)).cancel(true);
            countdown.set(null, null);
        }
        ((Application) RuntimeEnvironment.getApplication()).onCreate();
    }
}
