// Stand-in for ShareSDK (a share service distributed outside Maven): only what the app calls;
// it shares nothing.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
    public static void initSDK(Context context) {
    }

    public static void initSDK(Context context, String appKey) {
    }

    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
