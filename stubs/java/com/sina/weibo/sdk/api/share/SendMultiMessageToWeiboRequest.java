// Stand-in for the Weibo SDK (old 3.x share API, not served here): only what the app calls;
// no Weibo client is installed, so authorizing reports that and nothing is sent.
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class SendMultiMessageToWeiboRequest {
    public String transaction;
    public WeiboMultiMessage multiMessage;
}
