package com.sohu.sdk;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * Robolectric gives each test a new Application but keeps static fields, so the SDK singleton
 * would still hold an earlier test's context and session. restart() does what a new process does:
 * the singleton is gone and the Application starts the SDK again. Call it in @Before.
 */
public class SdkProcess {

    public static void restart() throws Exception {
        Field instance = RalviDor.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        ((Application) RuntimeEnvironment.getApplication()).onCreate();
    }
}
