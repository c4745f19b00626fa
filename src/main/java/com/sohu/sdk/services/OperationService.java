/*
 * Parameterless Retrofit GET endpoints that fetch operational content: one advert, a list of
 * carousel items and a list of tips. Each parsed result is delivered asynchronously through its
 * callback.
 */
package com.sohu.sdk.services;

import com.sohu.sdk.core.Callback;
import com.sohu.zhan.zhanmanager.entity.AD;
import com.sohu.zhan.zhanmanager.entity.BannerItem;
import com.sohu.zhan.zhanmanager.entity.TipItem;

import java.util.List;

import retrofit.http.GET;

public interface OperationService {

	/** 获取广告 **/
	@GET("/live/manager/splash/advert")
	void getADInfo(Callback<AD> callback);
	
	/** 获取轮播 **/
	@GET("/live/manager/main/carousel")
	void getBannerInfo(Callback<List<BannerItem>> callback);
	
	/** 获取提示 **/
	@GET("/live/manager/detail/operationTips")
	void getTipInfo(Callback<List<TipItem>> callback);
}
