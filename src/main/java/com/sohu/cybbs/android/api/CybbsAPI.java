/*
 * Public SDK calls: register sets a static permission flag through ValidateUtil, and the open and
 * publish methods check it, showing a toast instead of starting CybbsActivity while it is false.
 */
package com.sohu.cybbs.android.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.sohu.cybbs.android.Cybbs;
import com.sohu.cybbs.android.activity.CybbsActivity;
import com.sohu.cybbs.android.task.UploadTask;
import com.sohu.cybbs.android.util.ImgUtil;
import com.sohu.cybbs.android.util.ValidateUtil;

/**
 * SDK 开放接口
 */

public class CybbsAPI {

	private static boolean isPermission = false;
	static Cybbs cybbs = Cybbs.getInstance();
	
	/** sdk注册接口，鉴权 */
	public static void register(String appkey,String appSecret){
		isPermission = ValidateUtil.validateSignature(appkey, appSecret);
	}
	/** 打开指定type的畅圈 */
	public static void openChangQuan(Context context,String tagId){
		
		if(!isPermission){
			Toast.makeText(context, "权限不足", Toast.LENGTH_SHORT).show();
		}else{
			// A null or empty tag id keeps whatever tag id Cybbs already holds rather than
			// clearing it.
			if(null != tagId &&!"".equals(tagId))
				cybbs.setTagId(tagId);
				
			Intent intent = new Intent();
			intent.setClass(context, CybbsActivity.class);
			context.startActivity(intent);
		}	
		
	}
	/** 快捷发布 */
	public static void quickPublish(Context context,String imgPath){
		if(!isPermission){
			Toast.makeText(context, "权限不足", Toast.LENGTH_SHORT).show();
		}else{
			Intent intent = new Intent();
			intent.setClass(context, CybbsActivity.class);
			if(null != imgPath){
				UploadTask uploadTask = new UploadTask();
				// The upload runs alongside the activity start; UploadTask passes its URL on
				// through SynchronizedTask or the WebView, whichever is ready first.
				uploadTask.execute(imgPath);
			}
			intent.putExtra("url", cybbs.getPublishUrl());
			context.startActivity(intent);
		}
		
	}
	/** 外部拍照发布 */
	public static void shotToPublish(Activity activity,String savePath){
		if(null != savePath){
			ImgUtil.takeShoot(activity,savePath);
			CybbsAPI.quickPublish(activity, savePath);
		}else{
			// With no save path, the path returned by ImgUtil.takeShoot becomes the image to
			// upload.
			CybbsAPI.quickPublish(activity, ImgUtil.takeShoot(activity));
		}
	}
}
