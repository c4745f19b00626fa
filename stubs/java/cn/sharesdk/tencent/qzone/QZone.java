// Stand-in for ShareSDK (a share service distributed outside Maven): only what the app calls;
// it shares nothing.
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

public class QZone {
    public static final String NAME = "QZone";

    public static class ShareParams extends Platform.ShareParams {
    }
}
