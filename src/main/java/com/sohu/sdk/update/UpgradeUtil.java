/*
 * Checks a server for a newer app build, shows its changelog, downloads the APK through the system
 * DownloadManager and launches the installer. checkVersion registers a download-complete receiver
 * and, two seconds later, runs checkAppNew. That sends a HEAD request at most once a day and
 * compares the latest-version-code header with the installed version code. If the server's build
 * is newer, getAppNewInfo reads the APK location and changelog and shows ChangeLogDialog, whose
 * Next button starts the download. The receiver installs the file once its id and signatures
 * match. unregisterBroadCast belongs after checkVersion, which creates the receiver it removes.
 */
package com.sohu.sdk.update;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.sohu.zhan.zhanmanager.R;
import com.sohu.zhan.zhanmanager.activity.MainActivity;
import com.sohu.zhan.zhanmanager.utils.ToastUtil;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.http.Header;

/**
 * 检测新版本是否可用，自动下载APP，然后安装
 */
public class UpgradeUtil {

    /**
     * Response header that carries the newest version code; it is matched case-insensitively.
     */
    private static final String LATEST_VERSION_CODE = "X-Latest-Android-Vercode";
    private static final String FORCE_UPGRADE = "Force";

    private String mApkUrl;
    private int mVersionCode;
    private ChangelogBean mChangelog;

    private Activity mActivity;

    private CompleteReceiver completeReceiver;
    private DownloadManager downloadManager;
    /**
     * Id returned by enqueue; the receiver ignores completion broadcasts for any other download.
     */
    private long downloadId;

    /**
     * Set by startDownload and read again by the receiver to rebuild the downloaded file's path.
     */
    private String mDownloadFolderName;
    private String mDownloadFileName;
    private DownloadManagerPro downloadManagerPro;

    public UpgradeUtil(Activity activity) {
        mActivity = activity;
    }

    //检查APP是否有新版本
    public void checkVersion() {
        initNewVersionCheck();
    }

    /**
     * completeReceiver exists only after checkVersion has run, so call this after that method.
     */
    public void unregisterBroadCast() {
        mActivity.unregisterReceiver(completeReceiver);
    }

    //初始化新版本检查，必要的配置包括下载监听、延迟检查新版本
    private void initNewVersionCheck(){
        downloadManager = (DownloadManager) mActivity.getSystemService(Context.DOWNLOAD_SERVICE);
        downloadManagerPro = new DownloadManagerPro(downloadManager);
        // Registered before the check starts, so a download started later from the dialog is
        // caught on completion.
        completeReceiver = new CompleteReceiver();

        //完成下载后自动触发相应操作
        mActivity.registerReceiver(completeReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        //延迟2s开始检查
        Handler handler = new Handler();
        // The Handler binds to the calling thread's looper, so checkAppNew runs on that thread
        // after 2000 ms.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkAppNew();
            }
        }, 2000);
    }

    //下载完成后自动安装
    class CompleteReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // -1 is used when the extra is absent.
            long completeDownloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            if (completeDownloadId == downloadId) {
                int status = downloadManagerPro.getStatusById(downloadId);
                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    //文件下载路径
                    StringBuilder path = new StringBuilder(Environment.getExternalStorageDirectory().getAbsolutePath())
                            .append(File.separator).append(mDownloadFolderName).append(File.separator).append(mDownloadFileName);
                    //安装APP，并且在新版本检查里去掉新版本可用提示
                    if (hasSameSignature(context, path.toString()) && install(context, path.toString())) {
                        CheckNewVersionUtils.getInstance(mActivity).putNewStatus(false);
                    }
                }
            }
        }
    }


    /**
     * Returns true only when the archive parses, both sides have at least one signature, the
     * archive's package name equals this app's, and the two signature lists are equal as sets, so
     * their order and duplicates do not matter. A missing installed package also gives false.
     */
    private boolean hasSameSignature(Context context, String apkPath) {
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || installed.signatures == null || installed.signatures.length == 0
                    || !context.getPackageName().equals(archive.packageName)) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean install(Context context, String filePath) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        File file = new File(filePath);
        boolean _Success = false;
        if (file != null && file.length() > 0 && file.exists() && file.isFile()) {
            i.setDataAndType(Uri.parse("file://" + filePath),
                    "application/vnd.android.package-archive");
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
            _Success = true;
        }
        return _Success;
    }

    //检查APP是否有新版本
    private void checkAppNew() {
        // 1000 * 60 * 60 * 24 = 86,400,000 ms, one day. Example: if the last check was at T, a
        // call at T + 86,400,001 proceeds, while one at T + 3,600,000 returns at once.
        long now = System.currentTimeMillis();
        if (now > CheckNewVersionUtils.getInstance(mActivity).getCheckTime() + 1000 * 60 * 60 * 24) {

            // The time is saved before the request, so even a failed request waits a full day
            // before the next try.
            CheckNewVersionUtils.getInstance(mActivity).putCheckTime(now);

            BaseHTTPSUtils.head("latest", new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] header, byte[] responseBody) {
                    for (int i = 0; i < header.length; i++) {
                        if (LATEST_VERSION_CODE.equalsIgnoreCase(header[i].getName())) {
                            // If the header is absent, mVersionCode keeps its earlier value, which
                            // starts at 0.
                            mVersionCode = Integer.valueOf(header[i].getValue());
                            break;
                        }
                    }

                    // Only a strictly greater server code counts as new.
                    if (getAppVersionCode() < mVersionCode) {
                        getAppNewInfo();
                        CheckNewVersionUtils.getInstance(mActivity).putNewStatus(true);
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

                }
            });
        }
    }

    /**
     * Requests the latest Android build. The response used is a 301 redirect, handled in
     * onFailure, which is why onSuccess is empty.
     */
    private void getAppNewInfo() {
        BaseHTTPSUtils.get("latest", "android", new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                if (statusCode == 301) {
                    //解析Location，获得url
                    for (Header header : headers) {
                        // The Location header of the redirect gives the APK URL used later by
                        // startDownload.
                        if (TextUtils.equals(header.getName(), "Location")) {
                            mApkUrl = header.getValue();
                            break;
                        }
                    }
                    // The body is JSON wrapped as a Java-escaped quoted string; unescaping and
                    // then removing the outer quotes yields plain JSON. Example:
                    // "{\"version\":\"2.0\"}" becomes {"version":"2.0"}.
                    String s = StringEscapeUtils.unescapeJava(new String(bytes));
                    if (s.startsWith("\"") && s.endsWith("\"")) {
                        s = s.substring(1, s.length() - 1);
                    }
                    try {
                        // A JSON parse failure is swallowed below, so in that case no dialog
                        // appears.
                        mChangelog = JSON.parseObject(s, ChangelogBean.class);
                        ChangeLogDialog changeLog = new ChangeLogDialog(mActivity);
                        changeLog.setmVersion(mChangelog.getmVersion());
                        changeLog.setmChanges(mChangelog.getmChanges());
                        changeLog.setForceUpgrade(mChangelog.isForceUpgrade());
                        changeLog.show(new DialogInterface.OnClickListener() {

                            @SuppressWarnings("deprecation")
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The download starts only when MainActivity has recorded write
                                // permission; otherwise a message is shown instead.
                                if (!MainActivity.mHasPermission) {
                                    ToastUtil.showMessage(mActivity, R.string.no_write_permission);
                                } else {
                                    startDownload();
                                }
                            }
                        });
                    } catch (JSONException e) {

                    }
                }
            }
        });
    }


    /**
     * 启动下载任务
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private void startDownload() {

        try {
            //设置下载文件格式，文件夹名字，文件名字
            mDownloadFolderName = "Sohu/Ralvidor/cache";
            File folder = new File(mDownloadFolderName);
            if (!folder.exists() || !folder.isDirectory()) {
                folder.mkdirs();
            }
            // File name is the URL's last path segment, e.g. .../app-2.0.apk gives app-2.0.apk.
            mDownloadFileName = mApkUrl.substring(mApkUrl.lastIndexOf('/') + 1);
            DownloadManager.Request req = new DownloadManager.Request(Uri.parse(mApkUrl));

            req.setDestinationInExternalPublicDir(mDownloadFolderName, mDownloadFileName);
            req.setTitle(mActivity.getString(R.string.download_notification_title));
            req.setDescription(mActivity.getString(R.string.download_notification_description));

            //不在系统下载管理界面中展示
            req.setVisibleInDownloadsUi(false);
            req.setMimeType("application/com.sohu.zhan.download.apk");
            // Saved so CompleteReceiver can match this download's completion broadcast.
            downloadId = downloadManager.enqueue(req);

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(mActivity, "下载失败", Toast.LENGTH_SHORT).show();
        }
    }

    //当前APP版本号
    private int getAppVersionCode() {
        // Stays 0 if the package lookup fails, so any positive server code then counts as newer.
        int _VersionCode = 0;
        PackageInfo _info;
        try {
            _info = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0);
            _VersionCode = _info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return _VersionCode;
    }

}
