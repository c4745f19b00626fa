/*
 * Background service that polls the server for notices and posts one notification per notice. Each
 * start first runs isExpire, and once more than expireTime whole hours have passed since data last
 * arrived it asks Polling to stop the service, yet still runs one MessageThread. That thread calls
 * getServerMessage, which fetches the notice count and only then the notice list, keeping the
 * count in noticeNum as the loop bound. All notices reuse the one Notification and RemoteViews
 * built in onCreate, differing by id and by the URL on the intent.
 */
package com.sohu.cybbs.android.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import com.sohu.cybbs.R;
import com.sohu.cybbs.android.Cybbs;
import com.sohu.cybbs.android.MResource;
import com.sohu.cybbs.android.activity.CybbsActivity;
import com.sohu.cybbs.android.user.UserIdentity;
import com.sohu.cybbs.android.util.NetUtil;

import java.text.ParseException;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageService extends Service{
	
	public static final String ACTION = "com.sohu.cybbs.android.message.MessageService";
	
	// 5个小时过期
	private final static int expireTime = 5;
	
	public static String server_url = System.getProperty("app.server", "http://10.2.58.67:80") + "/notify/";
	
	public static String notice_url = System.getProperty("app.server", "http://10.2.58.67:80") + "/user/notice";
	
	public static String notice_count_url = System.getProperty("app.server", "http://10.2.58.67:80") + "/user/notice/count";
	
	public static String host_url = System.getProperty("app.server", "http://10.2.58.67:80") + "/topic/";
	
	/**
	 * Static, and reset by MessageThread whenever a non-empty response arrives, so the expiry
	 * window counts from the last received data rather than from service creation.
	 */
	public static Date startTime = new Date();
	
	Cybbs cybbs = Cybbs.getInstance();
	
	private String TAG = "MessageService";
	
	private Intent messageIntent = null;
	private PendingIntent messagePendingIntent = null;
	/**
	 * Grows by one per posted notice and doubles as the PendingIntent request code, so later
	 * notices do not replace earlier ones.
	 */
	private int messageNotificationID = 0;
	private Notification messageNotification = null;
	private NotificationManager messageNotificatioManager = null;
	
	private RemoteViews contentView = null;
	
	/**
	 * Written by getNoticeCount through getServerMessage, then read by MessageThread as its loop
	 * bound.
	 */
	private int noticeNum = 0;
	
	/**
	 * Compares time since the last received message with the limit; the whole gap in hours
	 * counts, so a gap of 1 day 2 hours gives hours = 26 and is expired.
	 */
	public static boolean isExpire() throws ParseException {
		boolean isExipre = false;
		Date endTime = new Date();   
        long timeGap = endTime.getTime() - startTime.getTime();
        // Example: 26 hours gives days = 1, hours = 26.
        long days = timeGap / (1000 * 60 * 60 * 24);
        // Integer division truncates: a gap of 5 hours 59 minutes gives hours = 5, not above
        // expireTime, so expiry begins at 6 whole hours.
        long hours=(timeGap/(60*60*1000));   
        if (hours > expireTime) {
        	isExipre = true;
        }
        return isExipre;
	}
	
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	@Override
	public void onCreate() {
		initNotifiManager();
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		try {
			// Stopping the polling here does not skip the fetch below; this start still launches
			// one MessageThread.
			if (isExpire()) {
				Context ctx = Polling.ctx;
				if (null != ctx) {
					Log.i("context",ctx.toString());
					Polling.stopPollingService(ctx, MessageService.class, ACTION);
				} 
			}
        } catch(ParseException ex) {
        	ex.printStackTrace();
        }
    	new MessageThread().start();
	}
	
	private void initNotifiManager() {
		messageNotification = new Notification();
		messageNotification.icon = R.drawable.changyan;
		messageNotification.tickerText = "\ufffd\ufffd\ufffd\u02e3\ufffd\ufffd\ufffd\ufffd\ufffd\u0368\ufffd\ufffd\ufffd\ufffd\u03e2\ufffd\ufffd";
		
		contentView = new RemoteViews(getPackageName(),
				R.layout.activity_message_view);
		contentView.setImageViewResource(0, R.drawable.changyan);

        //指定个性化视图
		messageNotification.contentView = contentView;
		
		// Off/on durations in milliseconds: no delay, vibrate 200, pause 400, vibrate 600.
		messageNotification.vibrate = new long[] { 0, 200, 400, 600 };
		messageNotification.defaults |= Notification.DEFAULT_LIGHTS;
		messageNotification.defaults |= Notification.DEFAULT_SOUND;
		messageNotification.flags |= Notification.FLAG_ONGOING_EVENT;
		messageNotification.flags |= Notification.FLAG_AUTO_CANCEL; 
		messageNotificatioManager = (NotificationManager) 
                				this.getSystemService(NOTIFICATION_SERVICE);
		messageIntent = new Intent(this, CybbsActivity.class);
	}
	 
	class MessageThread extends Thread {
		@Override
		public void run() {
			String resultData = getServerMessage();
			// A null or empty response, including when the count was zero, leaves startTime
			// unchanged, so repeated empty polls move toward expiry.
			if (null != resultData
	        		&& !"".equals(resultData)) {
				
				startTime = new Date();
				
				JSONObject jObj = null;
		        try {
		        	JSONArray jsonArray = null;
		        	jObj = new JSONObject(resultData);
		        	jsonArray = jObj.getJSONArray("items");
		        	for (int i=0; i<noticeNum; i++) {
		        		jObj = (JSONObject) jsonArray.get(i);
		        		
		        		
		        		// 点击跳转url
		        		String extraUrl = host_url + jObj.getString("topic_id") + cybbs.getParam();
		        		Log.i("topic id", jObj.getString("topic_id"));
		        		Log.i("extra url", extraUrl);
		        		String message = "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd" + jObj.getString("topic_title") + "\ufffd\ufffd\ufffd\ufffd\ufffd\u00b5\u013b\u0638\ufffd";
		        	
		        		contentView.setTextViewText(
		        				MResource.getIdByName(getApplication(), "id", "cy_message_text"), message);

		        		messageIntent.putExtra("url", extraUrl);
		        		
		        		// A distinct request code per notice gives each notification its own
		        		// PendingIntent, so earlier ones keep their URL even though messageIntent
		        		// is overwritten each pass.
		        		messagePendingIntent = PendingIntent.getActivity(MessageService.this, messageNotificationID,
		        				messageIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		        		messageNotification.contentIntent = messagePendingIntent;
		        		messageNotificatioManager.notify(messageNotificationID, messageNotification);
		        		
		        		messageNotificationID++;
		        		Log.i("messageNotificationID", messageNotificationID + "");
		        	}
		        } catch (JSONException ex) {
		        	Log.i(TAG, ex.getMessage() + ",", ex);
		        }
			} 
		}
    }
	
	/**
	 * Fetches the list only when the count is above zero, otherwise returns null so MessageThread
	 * posts nothing.
	 */
	public String getServerMessage() {
        String responseString = null;
        String sid = null;
        String accessToken = null;
        String url = null;
        sid = UserIdentity.getSid();
        accessToken = UserIdentity.getAccessToken(sid);
		url = notice_url + "?access_token=" + accessToken;
		
		noticeNum = getNoticeCount();
		
		if ( noticeNum > 0 ) {
			responseString = NetUtil.doGet(url);
		} else {
			Log.i(TAG, "no message");
		}
         
		return responseString;
	}
	
	/**
	 * Returns 0 when the response is null or empty or has no usable integer count, since a JSON
	 * failure is only logged.
	 */
	public int getNoticeCount() {
		String sid = null;
        String accessToken = null;
        String url = null;
        int count = 0;
        sid = UserIdentity.getSid();
        accessToken = UserIdentity.getAccessToken(sid);
		url = notice_count_url + "?access_token=" + accessToken;
		
		String responseString = NetUtil.doGet(url);
		
		if (null != responseString 
        		&& !"".equals(responseString)) {
	        JSONObject jObj = null;
	        try {
	        	jObj = new JSONObject(responseString);
	        	count = Integer.parseInt(jObj.getInt("count") + "");
	        } catch (JSONException ex) {
	        	Log.i(TAG, ex.getMessage() + ",", ex);
	        }
        } 
		return count;
	}
	
	public void onDestroy(){
		super.onDestroy();
	}
	
}
