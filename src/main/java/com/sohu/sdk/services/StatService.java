/*
 * Two synchronous Retrofit statistics calls that block the calling thread until the parsed result
 * returns.
 */
package com.sohu.sdk.services;

import com.sohu.sdk.models.AppStat;
import com.sohu.sdk.models.CommonStat;

import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * getOtherStat's path already holds dataType=flow. Its four arguments are appended after it as
 * further query parameters.
 */
public interface StatService {

	/** 获取app pv/uv信息 **/
	@GET("/manager/{site_id}/getPvUvCounter")
	AppStat getAppStat(@Path(value = "site_id") String siteId);
	
	/** 获取app 其他信息 **/
	@GET("/apiv2/stat/site?dataType=flow")
	CommonStat getOtherStat(@Query("pageType") String pageType, @Query("traceId") String traceId, @Query("timeStart") String timeStart, @Query("timeEnd") String timeEnd);
}
