/*
 * Handles an alarm broadcast by posting a notification and scheduling the next alarm through
 * AlarmUtils. With a valid token it fetches the site list, picks the site with the highest siteUv
 * and runs DataPresentationTask. That task loads the site's stats off the main thread, then posts
 * a notification that opens DataDetailActivity with them. A failed site request posts a
 * notification with no tap action, and a missing token posts one that opens LoginActivity. Every
 * path goes through launchNotification.
 */
package com.sohu.zhan.zhanmanager.reveiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;

import com.sohu.sdk.RalviDor;
import com.sohu.sdk.core.Callback;
import com.sohu.sdk.core.RalviDorException;
import com.sohu.sdk.core.Result;
import com.sohu.sdk.models.AppStat;
import com.sohu.sdk.models.CommonStat;
import com.sohu.sdk.models.PagingList;
import com.sohu.sdk.models.Site;
import com.sohu.sdk.models.SiteStat;
import com.sohu.sdk.services.StatService;
import com.sohu.zhan.zhanmanager.R;
import com.sohu.zhan.zhanmanager.activity.DataDetailActivity;
import com.sohu.zhan.zhanmanager.activity.LoginActivity;
import com.sohu.zhan.zhanmanager.utils.AlarmUtils;
import com.sohu.zhan.zhanmanager.utils.DateUtil;
import com.sohu.zhan.zhanmanager.utils.LogUtil;
import com.sohu.zhan.zhanmanager.utils.SessionUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.parceler.Parcels;

/**
 * Show notification to users and run the alarm logic.
 */

public class AlarmReceiver extends BroadcastReceiver {

    private static final String TAG = "AlarmReceiver";

    @Override
    public void onReceive(final Context context, Intent intent) {
        if (SessionUtil.checkToken(context)) {
            RalviDor.getInstance().getApiClient().getSiteService().getSiteList(
                    new Callback<PagingList<Site>>() {
                        @Override
                        public void success(Result<PagingList<Site>> result) {
                            PagingList<Site> data = result.data;
                            List<Site> siteList = data.list;
                            if (siteList == null || siteList.size() == 0)
                                return;
                            // Linear scan for the largest siteUv. The strict greater-than keeps
                            // the earliest site on ties, so UVs of 5, 9, 9 select the second site.
                            int max = siteList.get(0).siteUv;
                            Site currentSite = siteList.get(0);
                            for (int i = 1; i < siteList.size(); i++) {
                                int uv = siteList.get(i).siteUv;
                                if (uv > max) {
                                    max = uv;
                                    currentSite = siteList.get(i);
                                }
                            }
                            // Only a weak reference to the context is passed, so the task does not
                            // keep the context reachable while it runs.
                            new DataPresentationTask(currentSite, new WeakReference<>(context)).execute();
                        }

                        @Override
                        public void failure(RalviDorException ralviDorException) {
                            launchNotification(context, null);
                        }
                    }
            );
        } else {
            Intent i = new Intent(context, LoginActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            launchNotification(context, i);
        }
        // Runs on every branch, whether or not the site request has finished.
        AlarmUtils.start(context);
    }

    private static void launchNotification(Context context, Intent intent) {
        // get notification manager
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // build notification
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setContentTitle(context.getResources().getString(R.string.site_data))
                .setSmallIcon(R.drawable.logo_app)
                .setAutoCancel(true);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday). The index is therefore 0 to 6, and the
        // array resource needs at least seven entries.
        int dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        String[] notificationContent = context.getResources().getStringArray(R.array.notification_content);
        String content = notificationContent[dayOfWeek - 1];
        builder.setContentText(content);
        if (intent != null) {
            // Request code 0 with FLAG_UPDATE_CURRENT means an existing matching PendingIntent has
            // its extras replaced by this intent's, so the newest data is what opens.
            PendingIntent pi = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pi);
        }
        // Posting with the fixed id 1 replaces any earlier notification from this receiver instead
        // of stacking a new one.
        Notification notification = builder.build();
        // show notification
        notificationManager.notify(1, notification);
    }

    /**
     * Loads the chosen site's statistics on a background thread, then posts the result as a
     * notification on the main thread.
     */
    private static class DataPresentationTask extends AsyncTask<Void, Void, List<CommonStat>> {

        private Site site;
        private WeakReference<Context> context;

        public DataPresentationTask(Site site, WeakReference<Context> context) {
            this.site = site;
            this.context = context;
        }

        @Override
        protected List<CommonStat> doInBackground(Void... params) {
            ArrayList<CommonStat> list = new ArrayList<>();
            try {
                StatService statService = RalviDor.getInstance().getAPPClient().getStatService();
                // Five stat types are fetched for the same date range, in this order.
                String[] type = new String[]{"site", "forum", "shop", "article", "page"};
                for (String s : type) {
                    CommonStat otherStat = statService.getOtherStat(s, site.siteId, DateUtil.getDate(-7), DateUtil.getDate(-1));
                    list.add(otherStat);
                }
                AppStat appStat = statService.getAppStat(site.siteId);
                if (appStat.getCode() == 0) {
                    CommonStat cStat = new CommonStat();
                    List<SiteStat.StatItem> newX = appStat.getData().getNewX();
                    List<SiteStat.StatItem> active = appStat.getData().getActive();
                    List<SiteStat.StatItem> accumulate = appStat.getData().getAccumulate();
                    // Copies entries 1 to 7 of the app stat lists, skipping entry 0, into one
                    // CommonStat. new maps to uvSum, active to pvSum and accumulate to count, with
                    // the date taken from the new list.
                    for (int i = 0; i < 7; i++) {
                        CommonStat.DataBean.StatItem item = new CommonStat.DataBean.StatItem();
                        item.setUvSum(Integer.parseInt(newX.get(i + 1).getCount()));
                        item.setPvSum(Integer.parseInt(active.get(i + 1).getCount()));
                        item.setCount(Integer.parseInt(accumulate.get(i + 1).getCount()));
                        item.setDate(newX.get(i + 1).getDate());
                        cStat.getData().getTraceId().add(item);
                    }
                    // Inserted before the last element, giving the order site, forum, shop,
                    // article, app, page, with the app data at index 4.
                    list.add(list.size() - 1, cStat);
                }
            } catch (Exception e) {
                // Any failure is only logged. Whatever stats were gathered before it are still
                // returned, so the list can hold fewer than six entries.
                LogUtil.i(TAG, e.toString());
            }
            return list;
        }

        @Override
        protected void onPostExecute(List<CommonStat> list) {
            if (list.size() == 0)
                return;
            for (int i = 0; i < list.size(); i++) {
                CommonStat item = list.get(i);
                List<CommonStat.DataBean.StatItem> items = item.getData().getTraceId();
                // Reverses each entry list in place before wrapping, so every CommonStat reaches
                // the detail screen in the opposite order from how it was fetched or built.
                Collections.reverse(items);
            }
            // No notification is posted once the context has been collected.
            if (context.get() == null)
                return;
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClass(context.get(), DataDetailActivity.class);
            // The activity receives the site name as its title and the Parceler-wrapped list of
            // stats.
            intent.putExtra("extra_key_activity_title", site.siteName);
            intent.putExtra("extra_key_data_list", Parcels.wrap(list));
            launchNotification(context.get(), intent);
        }
    }
}
