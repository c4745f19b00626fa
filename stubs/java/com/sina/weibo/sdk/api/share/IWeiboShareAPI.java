// Stand-in for the Weibo SDK (old 3.x share API, not served here): only what the app calls;
// no Weibo client is installed, so authorizing reports that and nothing is sent.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

public interface IWeiboShareAPI {
    boolean registerApp();

    boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler);

    boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request);
}
