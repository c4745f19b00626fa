// Stand-in for the Weibo SDK (old 3.x share API, not served here): only what the app calls;
// no Weibo client is installed, so authorizing reports that and nothing is sent.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

public interface WeiboAuthListener {
    void onComplete(Bundle values);

    void onWeiboException(WeiboException e);

    void onCancel();
}
