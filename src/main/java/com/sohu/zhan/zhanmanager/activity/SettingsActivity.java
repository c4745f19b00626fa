/*
 * Settings screen for the signed-in account: push on or off, cache clearing, a feedback page,
 * logout and sharing an app download link. Each row's tap reaches the one onClick switch, which
 * opens a confirm dialog or runs the action directly. Push state is kept in shared preferences
 * under "push_status" and mirrored by the switch, the "closed" label and the AlarmUtils alarm.
 * Sharing goes through a grid dialog to WeChat, ShareSDK (QQ, QZone), Weibo or the clipboard.
 * Weibo first needs SSO authorisation, whose result comes back through onActivityResult, and its
 * share result comes back through onNewIntent to onResponse.
 */
package com.sohu.zhan.zhanmanager.activity;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;

import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sohu.sdk.RalviDor;
import com.sohu.zhan.zhanmanager.R;
import com.sohu.zhan.zhanmanager.activity.base.BaseActivity;
import com.sohu.zhan.zhanmanager.utils.ACache;
import com.sohu.zhan.zhanmanager.utils.ActivityStack;
import com.sohu.zhan.zhanmanager.utils.AlarmUtils;
import com.sohu.zhan.zhanmanager.utils.BitmapUtils;
import com.sohu.zhan.zhanmanager.utils.SharedPreferencesUtils;
import com.sohu.zhan.zhanmanager.utils.ToastUtil;
import com.sohu.zhan.zhanmanager.view.ClosePushDialog;
import com.sohu.zhan.zhanmanager.view.ExitLoginDialog;
import com.sohu.zhan.zhanmanager.view.HcDialog;
import com.sohu.zhan.zhanmanager.view.ShareDialog;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

@SuppressWarnings("all")
public class SettingsActivity extends BaseActivity implements OnClickListener,
        IWeiboHandler.Response {
    private static final String TAG = "SettingsActivity";

    /**
     * Read from preferences once in onCreate and used only to set up the switch. Later changes are
     * written straight to preferences, not to this field.
     */
    boolean push_status;
    private SwitchCompat push_switch;
    private RelativeLayout rl_huancun;
    private RelativeLayout rl_logout;
    private RelativeLayout rl_share;
    private TextView btn_huancun_cancel;
    private TextView btn_huancun_finish;
    private TextView tvAccount;
    private TextView tvCancelExitLogin;
    private TextView tvFinishExitLogin;
    private TextView tvFinishClosePush;
    private TextView tvCancelClosePush;
    private TextView tv_push_close;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so the inflated SwitchCompat picks up this style.
        this.setTheme(R.style.SwitchCompat);
        setContentView(R.layout.activity_settings);
        getToolBar().setTitle(R.string.tv_settings);
        // Must be set before any dialog, toast or share path runs, because they all use mContext
        // and the field starts out null.
        mContext = this;
        // Defaults to true, so push counts as on until the user turns it off.
        push_status = SharedPreferencesUtils.getBoolean(this, "push_status", true);
        initView();
        ShareSDK.initSDK(mContext, "YOUR_SHARESDK_APP_KEY");
        initWeibo();
    }

    /**
     * Builds the Weibo SSO handler and share API used later by share_SinaWeibo and
     * sendMultMessage. Handing it the launch intent lets onResponse run when this activity was
     * started by a Weibo share result.
     */
    private void initWeibo() {
        String app_key = "YOUR_WEIBO_APP_KEY";
        String REDIRECT_URL = "http://www.sitebuilder.example";
        String SCOPE = "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write";
        AuthInfo mAuthInfo = new AuthInfo(this, app_key, REDIRECT_URL, SCOPE);
        ssoHandler = new SsoHandler(this, mAuthInfo);
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, app_key);
        mWeiboShareAPI.registerApp();
        mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
    }

    /**
     * Hands activity results to the SSO handler, which finishes Weibo authorisation and then calls
     * weiboListener; without it, a Weibo share never gets past login.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    private void initView() {
        rl_huancun = (RelativeLayout) findViewById(R.id.rl_huancun);
        rl_huancun.setOnClickListener(this);
        rl_share = (RelativeLayout) findViewById(R.id.rl_share);
        rl_share.setOnClickListener(this);
        tv_push_close = (TextView) findViewById(R.id.tv_push_close);

        push_switch = (SwitchCompat) findViewById(R.id.push_switch);
        push_switch.setChecked(push_status);
        // The "push closed" label is shown exactly when push is off.
        if (push_status == true) {
            tv_push_close.setVisibility(View.GONE);
        } else {
            tv_push_close.setVisibility(View.VISIBLE);
        }
        // A click listener is used rather than a checked-change listener, so the setChecked call
        // above does not fire openOrClosePush.
        push_switch.setOnClickListener(this);
        rl_logout = (RelativeLayout) findViewById(R.id.rl_logout);
        rl_logout.setOnClickListener(this);
        findViewById(R.id.rl_fankui).setOnClickListener(this);
        tvAccount = (TextView) findViewById(R.id.tv_account);
        // Shows the account's email, or its phone number when the email is null or empty.
        if (TextUtils.isEmpty(RalviDor.getInstance().getAccountManager().getActiveAccount()
                .getEmail())) {
            tvAccount.setText(RalviDor.getInstance().getAccountManager().getActiveAccount()
                    .getPhone());
        } else {
            tvAccount.setText(RalviDor.getInstance().getAccountManager().getActiveAccount()
                    .getEmail());
        }
    }

    private void showClosePushDialog() {
        final Dialog closePushDialog = new ClosePushDialog(mContext, R.style.hcDialog);
        Window window = closePushDialog.getWindow();
        // The dialog is shown before its buttons are looked up in the window, since the dialog's
        // content is only in place once it is shown.
        closePushDialog.show();
        tvFinishClosePush = (TextView) window.findViewById(R.id.tv_close_push_finish);
        tvFinishClosePush.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Confirming turns push off: the alarm is stopped, false is saved and the label
                // appears. The switch is already unchecked by the tap that opened this dialog.
                AlarmUtils.stop(mContext);
                SharedPreferencesUtils.putBoolean(mContext, "push_status", false);
                ToastUtil.showMessage(SettingsActivity.this, R.string.close_push, Toast.LENGTH_LONG);
                tv_push_close.setVisibility(View.VISIBLE);
                closePushDialog.dismiss();
            }

        });
        tvCancelClosePush = (TextView) window.findViewById(R.id.tv_close_push_cancel);
        tvCancelClosePush.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancelling undoes the tap that unchecked the switch: it rechecks it, hides the
                // label, restarts the alarm and saves true.
                push_switch.setChecked(true);
                tv_push_close.setVisibility(View.GONE);
                AlarmUtils.start(mContext);
                SharedPreferencesUtils.putBoolean(mContext, "push_status", true);
                closePushDialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_huancun:
                hcDialog();
                break;
            case R.id.rl_fankui:
                // The host comes from the "app.server" system property, falling back to the
                // built-in default when it is unset.
                WebActivity.open(this, System.getProperty("app.server", "http://m.sitebuilder.example") + "/clubv2/forums/VIk9iSUgWjLKn1do/pub");
                break;
            case R.id.rl_share:
                showDialogView();
                break;
            case R.id.push_switch:
                openOrClosePush();
                break;
            case R.id.rl_logout:
                showExitLoginDialog();
                break;
            default:
                break;
        }
    }

    private void showExitLoginDialog() {
        final Dialog exitLoginDialog = new ExitLoginDialog(mContext, R.style.hcDialog);
        Window window = exitLoginDialog.getWindow();
        exitLoginDialog.show();
        tvFinishExitLogin = (TextView) window.findViewById(R.id.tv_exit_finish);
        tvFinishExitLogin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel button below only dismisses the dialog; nothing changes unless this
                // confirm button is pressed.
                exitLoginPressed();
                exitLoginDialog.dismiss();
            }

        });
        tvCancelExitLogin = (TextView) window.findViewById(R.id.tv_exit_cancel);
        tvCancelExitLogin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                exitLoginDialog.dismiss();
            }
        });
    }


    public void hcDialog() {
        final Dialog hcDialog = new HcDialog(mContext, R.style.hcDialog);
        Window window = hcDialog.getWindow();
        hcDialog.show();
        btn_huancun_cancel = (TextView) window.findViewById(R.id.btn_huancun_cancel);
        btn_huancun_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hcDialog.dismiss();
            }
        });
        btn_huancun_finish = (TextView) window.findViewById(R.id.btn_huancun_finish);
        btn_huancun_finish.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empties the whole ACache store for this context, then confirms with a long
                // toast.
                ACache.get(mContext).clear();
                ToastUtil.showMessage(mContext, R.string.clear_finish, Toast.LENGTH_LONG);
                hcDialog.dismiss();
            }

        });
    }

    private void exitLoginPressed() {
        // Finishes every activity ActivityStack tracks and logs the account out, then opens the
        // login screen, so Back cannot return to signed-in screens.
        ActivityStack.finshAll();
        Log.i("exit app:", "exit ok!");
        RalviDor.getInstance().logout();
        startActivity(new Intent(this, LoginActivity.class));
    }

    private void openOrClosePush() {
        // By the time this click fires, the switch has already toggled, so isChecked is the state
        // the user asked for.
        boolean isOpen = push_switch.isChecked();
        if (isOpen) {
            AlarmUtils.start(mContext);
            SharedPreferencesUtils.putBoolean(mContext, "push_status", true);
            ToastUtil.showMessage(this, R.string.open_push, Toast.LENGTH_LONG);
            tv_push_close.setVisibility(View.GONE);
        } else {
            // Turning push off is not applied here; it waits for the confirm or cancel button in
            // the dialog.
            showClosePushDialog();
        }
    }

    private GridView gridView;
    private SimpleAdapter sa;
    private Context mContext = null;
    /**
     * Shared by the WeChat and Weibo paths; each share decodes the app logo into it again.
     */
    private Bitmap thumb;

    /**
     * image and name are parallel arrays: entry k of each is the icon and label of the same grid
     * cell, in the order shown.
     */
    private static final int[] image = {R.drawable.ic_weixin, R.drawable.ic_pengyouquan,
            R.drawable.ic_weibo, R.drawable.ic_qq, R.drawable.ic_qzone,
            R.drawable.ic_copy};

    private static final int[] name = {R.string.wechat, R.string.circle_friend,
            R.string.sina_weibo, R.string.qq, R.string.qzone, R.string.copy_to_clipboard};

    /**
     * The four share-text arrays are indexed by i, so they all need the same length as
     * wechatTitle.
     */
    private static final int[] wechatTitle = {R.string.share_wechat_title1, R.string.share_wechat_title2, R.string.share_wechat_title3, R.string.share_wechat_title4,
            R.string.share_wechat_title5, R.string.share_wechat_title6};

    private static final int[] wechatDescription = {R.string.share_wechat_description1, R.string.share_wechat_description2, R.string.share_wechat_description3, R.string.share_wechat_description4,
            R.string.share_wechat_description5, R.string.share_wechat_description6};

    private static final int[] qzoneTitle = {R.string.share_qzone_title1, R.string.share_qzone_title2, R.string.share_qzone_title3, R.string.share_qzone_title4,
            R.string.share_qzone_title5, R.string.share_qzone_title6};

    private static final int[] weiboTitle = {R.string.share_weibo_title1, R.string.share_weibo_title2, R.string.share_weibo_title3, R.string.share_weibo_title4,
            R.string.share_weibo_title5, R.string.share_weibo_title6};

    /**
     * Picked once per activity instance, so every share from this screen uses the same message
     * variant. Math.random() is in [0,1), so with six titles, for example 0.83 × 6 = 4.98, which
     * truncates to 4; the range is 0 to 5.
     */
    int i = (int) (Math.random() * (wechatTitle.length));

    /**
     * Rebuilds data before the adapter is attached, because SimpleAdapter reads the outer data
     * field.
     */
    private void showDialogView() {
        final Dialog shareDialog = new ShareDialog(mContext, R.style.hcDialog);
        Window window1 = shareDialog.getWindow();
        window1.setContentView(R.layout.share_popup_window);
        shareDialog.show();
        gridView = (GridView) window1.findViewById(R.id.share_gridView);
        data = getData();
        sa = new SimpleAdapter(this);
        gridView.setAdapter(sa);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast holds because getData builds each entry as a HashMap and the adapter's
                // getItem returns that entry.
                HashMap<String, Integer> item = (HashMap<String, Integer>) parent.getItemAtPosition(position);

                onItemClickProxy(item);

            }

        });

    }

    /**
     * Picks the share target by the label string resource stored under "ItemText". Taps on the
     * grid cell and taps on the icon (see getView) both arrive here. Any label not listed does
     * nothing.
     */
    private void onItemClickProxy(Map<String, Integer> item) {
        int itemName = item.get("ItemText");
        switch (itemName) {
            case R.string.circle_friend:
                share_CircleFriend();
                break;
            case R.string.copy_to_clipboard:
                copyToClipboard();
                break;
            case R.string.qq:
                share_QQ();
                break;
            case R.string.qzone:
                share_Qzone();
                break;
            case R.string.sina_weibo:
                share_SinaWeibo();
                break;
            case R.string.wechat:
                share_Wechart();
                break;
            default:
                break;
        }
    }

    private List<Map<String, Integer>> data;

    /**
     * Builds one map per grid cell, with keys "ItemImage" and "ItemText". The loop bound comes
     * from image, so name must be at least as long.
     */
    public List<Map<String, Integer>> getData() {
        List<Map<String, Integer>> shareList = new ArrayList<>();
        for (int i = 0; i < image.length; i++) {
            Map<String, Integer> map = new HashMap<>();
            map.put("ItemImage", image[i]);
            map.put("ItemText", name[i]);
            shareList.add(map);
        }
        return shareList;
    }

    /**
     * Holds one cell's child views in the cell's tag, so recycled cells skip findViewById.
     */
    static class ViewHolder {
        public ImageView imageView1;
        public TextView textView1;
    }

    private void copyToClipboard() {
        ClipboardManager cpm = (ClipboardManager) mContext
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // Puts the download link on the clipboard as plain text labelled "text", then confirms
        // with a short toast.
        cpm.setPrimaryClip(ClipData.newPlainText("text",
                "http://app.sitebuilder.example/manager/download"));
        Toast.makeText(this, R.string.app_link_success, Toast.LENGTH_SHORT).show();
    }

    private void share_Qzone() {
        // ShareSDK is initialised again here, this time without the key passed in onCreate, before
        // the platform is looked up.
        ShareSDK.initSDK(mContext);

        QZone.ShareParams sp = new QZone.ShareParams();
        // The QZone share carries a title, an image URL and a link, but no text body.
        sp.setTitle(mContext.getResources().getString(qzoneTitle[i]));
        sp.imageUrl = "http://pic.sitebuilder.example/g1/M01/38/E9/CgpQU1iuY2-Ad3IQAAALV0H19ps1530095";
        sp.setTitleUrl("http://app.sitebuilder.example/manager/download");
        Platform platform_qzone = ShareSDK.getPlatform(QZone.NAME);
        platform_qzone.share(sp);
    }

    private void share_QQ() {
        ShareSDK.initSDK(mContext);

        QQ.ShareParams sp = new QQ.ShareParams();
        // QQ reuses the WeChat title and description arrays, at the same index i.
        sp.setTitle(mContext.getResources().getString(wechatTitle[i]));
        sp.setText(mContext.getResources().getString(wechatDescription[i]));
        sp.imageUrl = "http://pic.sitebuilder.example/g1/M01/38/E9/CgpQU1iuY2-Ad3IQAAALV0H19ps1530095";
        sp.setTitleUrl("http://app.sitebuilder.example/manager/download");
        Platform platform_qq = ShareSDK.getPlatform(QQ.NAME);
        platform_qq.share(sp);
    }


    /**
     * The WeChat share is a webpage message with the download link, the title and description at
     * index i, and the app logo as a byte-array thumbnail. The scene is left at the SDK default,
     * while share_CircleFriend sets the timeline scene.
     */
    private void share_Wechart() {

        String appid = "YOUR_WECHAT_APP_ID";
        // The API object is created and registered again on every share, from the same app id.
        final IWXAPI iwxapi = WXAPIFactory.createWXAPI(this, appid, true);
        iwxapi.registerApp(appid);
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = "http://app.sitebuilder.example/manager/download";
        WXMediaMessage wxMediaMessage = new WXMediaMessage();
        wxMediaMessage.mediaObject = webpage;
        wxMediaMessage.title = mContext.getResources().getString(wechatTitle[i]);
        wxMediaMessage.description = mContext.getResources().getString(
                wechatDescription[i]);
        thumb = BitmapFactory.decodeResource(getResources(),
                R.drawable.logo_app);
        wxMediaMessage.thumbData = BitmapUtils.bmpToByteArray(thumb);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction string is returned with WeChat's response, so it tells this request
        // apart from the timeline share.
        req.transaction = "webpageWechat";
        req.message = wxMediaMessage;
        iwxapi.sendReq(req);

    }

    /**
     * Sends the same webpage as share_Wechart to the WeChat timeline. It takes its title from
     * qzoneTitle and sets no description.
     */
    private void share_CircleFriend() {
        String appid = "YOUR_WECHAT_APP_ID";
        final IWXAPI iwxapi = WXAPIFactory.createWXAPI(this, appid, true);
        iwxapi.registerApp(appid);
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = "http://app.sitebuilder.example/manager/download";
        WXMediaMessage wxMediaMessage = new WXMediaMessage();
        wxMediaMessage.mediaObject = webpage;
        wxMediaMessage.title = mContext.getResources().getString(qzoneTitle[i]);
        thumb = BitmapFactory.decodeResource(getResources(),
                R.drawable.logo_app);
        wxMediaMessage.thumbData = BitmapUtils.bmpToByteArray(thumb);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpageCircleFriend";
        req.message = wxMediaMessage;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        iwxapi.sendReq(req);
    }

    /**
     * Called by the SSO handler through onActivityResult. A share is sent only when the parsed
     * token holds a valid session; an invalid token gets no message at all.
     */
    private WeiboAuthListener weiboListener = new WeiboAuthListener() {
        @Override
        public void onComplete(Bundle values) {
            mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            if (mAccessToken.isSessionValid()) {
                sendMultMessage();
            }
        }

        @Override
        public void onWeiboException(WeiboException e) {
            ToastUtil.showMessage(mContext, R.string.no_auth_client,Toast.LENGTH_LONG);
        }

        @Override
        public void onCancel() {
            ToastUtil.showMessage(mContext, R.string.auth_cancel,Toast.LENGTH_LONG);
        }
    };

    private SsoHandler ssoHandler;
    private Oauth2AccessToken mAccessToken;

    private void share_SinaWeibo() {
        // Starts client SSO only; the share itself is sent from weiboListener.onComplete once
        // authorisation succeeds.
        ssoHandler.authorizeClientSso(weiboListener);
    }

    private IWeiboShareAPI mWeiboShareAPI;

    /**
     * Builds the Weibo webpage card with the logo thumbnail, the title at index i, the download
     * link and a fixed description string.
     */
    private WebpageObject getWebpageObject() {
        WebpageObject webpageObject = new WebpageObject();
        thumb = BitmapFactory.decodeResource(getResources(),
                R.drawable.logo_app);
        webpageObject.thumbData = BitmapUtils.bmpToByteArray(thumb);
        webpageObject.title = mContext.getResources().getString(weiboTitle[i]);
        webpageObject.actionUrl = "http://app.sitebuilder.example/manager/download";
        webpageObject.description = mContext.getResources().getString(R.string.share_weibo_description);
        // A new random UUID each call gives every card its own identifier.
        webpageObject.identify = UUID.randomUUID().toString();
        webpageObject.defaultText = "Webpage";
        return webpageObject;
    }

    private void sendMultMessage() {

        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        weiboMessage.mediaObject = getWebpageObject();

        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // The current time in milliseconds serves as the request's transaction id.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;

        // The result comes back later through onNewIntent and handleWeiboResponse, then
        // onResponse.
        mWeiboShareAPI.sendRequest(this, request);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Weibo returns the share result as a new intent to this running activity. Without this
        // call, onResponse would never be reached in that case.
        mWeiboShareAPI.handleWeiboResponse(intent, this);
    }

    @Override
    public void onResponse(BaseResponse baseResponse) {
        // Weibo share result codes: 0 success, 1 cancelled, 2 failed
        switch (baseResponse.errCode) {
            case 0:
                ToastUtil.showMessage(mContext, R.string.share_success, Toast.LENGTH_LONG);
                break;
            case 1:
                ToastUtil.showMessage(mContext, R.string.share_cancel, Toast.LENGTH_LONG);
                break;
            case 2:
                ToastUtil.showMessage(mContext, R.string.share_failed, Toast.LENGTH_LONG);
                break;
            // Any other code shows nothing.
            default:
                break;
        }

    }

    /**
     * Grid adapter over the outer data list, which showDialogView must fill before the adapter is
     * attached. Each item is that list's map, and its id is its position.
     */
    public class SimpleAdapter extends BaseAdapter {
        private LayoutInflater inflate;

        public SimpleAdapter(Context context) {
            this.inflate = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new cell is inflated only when there is no view to recycle; otherwise the cached
            // holder is reused and rebound below.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflate.inflate(R.layout.share_item, parent,
                        false);
                holder.imageView1 = (ImageView) convertView
                        .findViewById(R.id.imageView1);
                holder.textView1 = (TextView) convertView
                        .findViewById(R.id.textView1);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.imageView1.setImageResource((Integer) data.get(position)
                    .get("ItemImage"));
            holder.textView1.setText((Integer) data.get(position).get(
                    "ItemText"));
            // A new touch listener is set on every bind, so a recycled icon acts for its current
            // position. The icon dims to half opacity on press and returns to full on release or
            // cancel. Release also runs onItemClickProxy for that item.
            holder.imageView1.setOnTouchListener(new View.OnTouchListener(){
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()){
                        case MotionEvent.ACTION_DOWN:
                            v.setAlpha(0.5f);
                            break;
                        case MotionEvent.ACTION_UP:
                            v.setAlpha(1.0f);
                            onItemClickProxy(data.get(position));
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            v.setAlpha(1.0f);
                            break;
                        default:
                            break;
                    }
                    // Returning true keeps the whole gesture for the icon, so its ACTION_UP
                    // reaches this listener.
                    return true;
                }
            });
            return convertView;
        }

    }
}
