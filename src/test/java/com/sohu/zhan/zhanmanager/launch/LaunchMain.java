package com.sohu.zhan.zhanmanager.launch;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/** A plain main for the README's start command: runs LaunchApp under the Robolectric runner. */
public class LaunchMain {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(LaunchApp.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
