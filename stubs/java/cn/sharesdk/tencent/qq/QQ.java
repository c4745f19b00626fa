// Stand-in for ShareSDK (a share service distributed outside Maven): only what the app calls;
// it shares nothing.
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

public class QQ {
    public static final String NAME = "QQ";

    public static class ShareParams extends Platform.ShareParams {
    }
}
