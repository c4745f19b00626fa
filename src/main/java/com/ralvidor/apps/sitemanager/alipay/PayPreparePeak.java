/*
 * Drives a recharge through Alipay in three steps. One of six entry methods asks the pocket
 * service for a payment link, for a user account or a site, with no invoice, a normal invoice or a
 * special invoice. The shared peakCallback then fetches that link on a background thread and reads
 * its JSON reply. On status 0, alipay() turns the reply's result object into an order string and
 * runs the Alipay PayTask on another thread, sending the outcome to the caller's Handler as a
 * message with what set to SDK_PAY_FLAG. The Context must be an Activity, since it is cast for
 * PayTask.
 */
package com.ralvidor.apps.sitemanager.alipay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.ralvidor.apps.sitemanager.utils.LogUtil;
import com.ralvidor.apps.sitemanager.utils.ToastUtil;
import com.sohu.sdk.RalviDor;
import com.sohu.sdk.core.Callback;
import com.sohu.sdk.core.RalviDorApiException;
import com.sohu.sdk.core.RalviDorException;
import com.sohu.sdk.core.Result;
import com.sohu.sdk.models.Peak;
import com.sohu.sdk.services.PocketService;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 充值流程
 */
public class PayPreparePeak {
    /**
     * Log tag used when the payment server reports a non-zero status.
     */
    public static final String TAG = PayPreparePeak.class.getSimpleName();
    
    private Context mContext;
    private Handler mHandler;

    private PocketService pocketService;
    /**
     * Value placed in Message.what so the caller's Handler can recognise Alipay results among its
     * other messages.
     */
    public static final int SDK_PAY_FLAG = 1;
    
    /**
     * True for account recharges and false for site recharges; each entry method sets it before
     * its request, and only the failure branch reads it. A later call overwrites it for any
     * request still in flight.
     */
    private Boolean isPayAccount = true;

    public PayPreparePeak(Context context,Handler handler){
        // The service comes from the shared RalviDor client once, at construction.
        pocketService = RalviDor.getInstance().getApiClient().getPocketService();
        mContext = context;
        mHandler = handler;
    }
    
    /**
     * 用户充值，不需开发票的接口
     *
     */
    public void alipay2AccountDontNeedInvoice(String userId,String totalFee){
    	isPayAccount = true;
    	// No invoice: the invoice flag is false, the invoice type is -1, and all ten invoice
    	// fields are null.
    	pocketService.alipay2Account(userId, 370, totalFee,false, -1,
    			null, null, null, null, null, null, null, null, null, null, peakCallback);
    }
    
    /**
     * 用户充值，需要普通发票的接口
     * 
     */
    public void alipay2AccountNeedNormalInvoice(String userId,String totalFee,String giveAddress,String getName,String phone,String invoiceName,String postcode){
    	if (userId == null || totalFee == null || giveAddress == null || getName == null || phone == null
                ||invoiceName == null|| postcode == null){
    		ToastUtil.showMessage(mContext, "发票信息不能为空");
    	}
    	isPayAccount = true;
    	// Normal invoice: the flag is true, the type is 0, and the five basic invoice fields are
    	// filled while the five special-invoice fields stay null.
    	pocketService.alipay2Account(userId, 370, totalFee,true, 0,
    			invoiceName, getName, phone, giveAddress, postcode, null, null, null, null, null, peakCallback);
    }
    
    /**
     * 用户充值，需要专业发票的接口
     *
     */
    public void alipay2AccountNeedSpecialInvoice(String userId,String totalFee,String giveAddress,String getName,String phone,
    		String invoiceName,String taxpayerType,String taxRegisterImage,String identifyProveImage,String bankAccount,String bankName,String postcode){
        if (userId == null || totalFee == null|| giveAddress == null || getName == null || phone == null
                ||invoiceName == null|| postcode == null || taxpayerType == null|| taxRegisterImage == null|| identifyProveImage == null
                 || bankAccount == null|| bankName == null){
            ToastUtil.showMessage(mContext, "发票信息不能为空");
        }
        isPayAccount = true;
        // Special invoice: the flag is true, the type is 1, and all ten invoice fields are passed,
        // including tax and bank details.
        pocketService.alipay2Account(userId, 370, totalFee,true, 1,
                invoiceName, getName, phone, giveAddress, postcode, taxpayerType,taxRegisterImage,identifyProveImage,bankAccount,bankName, peakCallback);
    }
    
    /**
     * 站点充值，不需开发票的接口
     *
     */
    public void alipay2SiteDontNeedInvoice(String siteId,String totalFee) {
    	isPayAccount = false;
    	// Same argument layout as the account variant, but sent to alipay2Site with a site id.
    	pocketService.alipay2Site(siteId, 370, totalFee, false, -1,
                null, null, null, null, null, null, null, null, null, null, peakCallback);
    }
    
    /**
     * 站点充值，需要普通发票的接口
     * 
     */
    public void alipay2SiteNeedNormalInvoice(String siteId,String totalFee,String giveAddress,String getName,String phone,
    		String invoiceName,String postcode){
    	if (siteId == null || totalFee == null || giveAddress == null || getName == null || phone == null
                ||invoiceName == null|| postcode == null){
    		ToastUtil.showMessage(mContext, "发票信息不能为空");
    	}
    	
    	isPayAccount = false;
    	pocketService.alipay2Site(siteId, 370, totalFee, true, 0,
                invoiceName, getName, phone, giveAddress, postcode, null, null, null, null, null, peakCallback);
    }
    
    /**
     * 站点充值，需要专业发票的接口
     *
     */
    public void alipay2SiteNeedSpecialInvoice(String siteId,String totalFee,String giveAddress,String getName,String phone,
    		String invoiceName,String taxpayerType,String taxRegisterImage,String identifyProveImage,String bankAccount,String bankName,String postcode) {
    	if (siteId == null || totalFee == null|| giveAddress == null || getName == null || phone == null
                ||invoiceName == null|| postcode == null || taxpayerType == null|| taxRegisterImage == null|| identifyProveImage == null
                 || bankAccount == null|| bankName == null){
    		ToastUtil.showMessage(mContext, "发票信息不能为空");
    	}
    	
    	isPayAccount = false;
    	pocketService.alipay2Site(siteId, 370, totalFee, true, 1,
                invoiceName, getName, phone, giveAddress, postcode, taxpayerType,taxRegisterImage,identifyProveImage,bankAccount,bankName, peakCallback);
    }
    
    /**
     * Shared by all six entry methods. success hands the returned payment URL to a network thread,
     * while failure shows a generic toast and then maps API error codes to messages.
     */
    private Callback<Peak> peakCallback = new Callback<Peak>() {
        @Override
        public void success(Result<Peak> result) {
        	Peak peak = result.data;
            final String peakRequestUrl = peak.peakUrl;
            LogUtil.d("请求peak url字符串" + peakRequestUrl);

            // HttpClient.execute blocks, and Android forbids network calls on the main thread, so
            // the request runs on its own thread.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                    	// 构造访问Peak服务器的请求数据
                        HttpClient client = new DefaultHttpClient();
                        HttpGet httpGet = new HttpGet(peakRequestUrl);

                        // 发送请求给Peak服务器，并获得返回（同步）
                        HttpResponse httpResponse = client.execute(httpGet);

                        // 解析返回数据
                        String peakReturnHtml = EntityUtils.toString(httpResponse.getEntity());
                        // The response body must be a JSON object holding an integer "status"; a
                        // parse error or a missing key lands in the catch below.
                        JSONObject peakReturnJson = new JSONObject(peakReturnHtml);
                        LogUtil.d("peak 回传字符串" + peakReturnJson.toString());
                        Integer status = peakReturnJson.getInt("status");
                        // Only status 0 carries the "result" object with the pay fields; any other
                        // status shows the server's "memo" text instead.
                        if (status == 0) {
                            JSONObject payInfo = peakReturnJson.getJSONObject("result");
                            alipay(payInfo);
                        } else {
                            Log.i(TAG, "Sohu pay error, " + peakReturnJson.getString("memo"));
                            ToastUtil.showMessage(mContext, peakReturnJson.getString("memo"));
                        }
                    } catch (Exception e) {
                        // Network and parse errors are only logged here, and no message reaches
                        // the caller's Handler in that case.
                        LogUtil.d("请求peak服务器失败," + e.toString());
                        e.printStackTrace();
                    }
                }
            });
            thread.start(); // 开启请求支付信息的线程
        }

        @Override
        public void failure(RalviDorException exception) {
            LogUtil.d("请求支付服务器失败, " + exception.toString());
            exception.printStackTrace();
            // Every failure gets this generic toast first, so an API error with its own message
            // shows two toasts in a row.
            ToastUtil.showMessage(mContext, "充值失败");

            // Only RalviDorApiException carries an error code; any other failure stops after the
            // generic toast.
            if (exception instanceof RalviDorApiException){
                RalviDorApiException e = (RalviDorApiException)exception;
                switch (e.getErrorCode()){
                    case 1:{   
                        LogUtil.d("access_token不存在或已过期");
                        break;
                    }
                    case 2:{
                    	// The wording depends on isPayAccount, so code 2 reads as an unknown user
                    	// for account recharges and as no permission for the site otherwise.
                    	if(isPayAccount){
                    		ToastUtil.showMessage(mContext, "该用户不存在");
                    		LogUtil.d("无user_id 指定用户不存在");
                    	} else {
                    		ToastUtil.showMessage(mContext, "不能向该站点充值");
                    		LogUtil.d("无指定site_id指定用户权限");
                    	}
                        break;
                    }
                    case 3:{	
                    	if(isPayAccount){
                    		LogUtil.d("user_id参数格式不正确");
                    	} else {
                    		// For site recharges code 3 means the site does not exist, while for
                    		// account recharges it is only logged as a malformed user id.
                    		ToastUtil.showMessage(mContext, "站点不存在");
                    		LogUtil.d("指定站点不存在");
                    	}
                        break;
                    }
                    case 4:{   
                    	if(isPayAccount){
                    		LogUtil.d("无指定user_id指定用户权限");
                    	}
                    }
                    case 5:{	
                        LogUtil.d("确少必须参数");
                        break;
                    }
                    case 6:{  
                    	ToastUtil.showMessage(mContext, "充值数额输入错误");
                        LogUtil.d("total_fee参数不合法");
                        break;
                    }
                    case 7:{   	
                        LogUtil.d("pay_type参数不合法");
                        break;
                    }
                    case 8:{    
                    	ToastUtil.showMessage(mContext, "发票信息填写错误");
                        LogUtil.d("缺少发票参数");
                        break;
                    }
                    case 9:{    
                        LogUtil.d("type参数不合法");
                        break;
                    }
                    case 10:{   
                    	ToastUtil.showMessage(mContext, "专业发票信息填写错误");
                        LogUtil.d("缺少专业发票必须参数");
                        break;
                    }
                    case 11:{   
                        LogUtil.d("img_url参数不合法");
                        break;
                    }
                    case 12:{
                        LogUtil.d("tax_img参数不合法");
                        break;
                    }
                    case 13:{
                        LogUtil.d("接口调用错误");
                        break;
                    }
                    // Unlisted codes get nothing beyond the generic toast already shown.
                    default:
                        break;
                }
            }
        }
    };
    
    /**
     * Twelve fields are read from payInfo in a fixed order and joined with &, each value wrapped
     * in double quotes, giving a string shaped like
     * partner="…"&seller_id="…"…&sign_type="…"&sign="…".
     */
    private void alipay(JSONObject payInfo){
        StringBuilder sb = new StringBuilder();
        try {
            // 拼接支付宝支付需要的订单信息

            sb.append("partner=" + "\"" + payInfo.getString("partner") + "\"");
            sb.append("&seller_id=" + "\"" + payInfo.getString("seller_id") + "\"");
            sb.append("&out_trade_no=" + "\"" + payInfo.getString("out_trade_no") + "\"");
            sb.append("&subject=" + "\"" + payInfo.getString("subject") + "\"");
            sb.append("&body=" + "\"" + payInfo.getString("body") + "\"");
            sb.append("&total_fee=" + "\"" + payInfo.getString("total_fee") + "\"");
            sb.append("&notify_url=" + "\"" + payInfo.getString("notify_url") + "\"");
            sb.append("&service=" + "\"" + payInfo.getString("service") + "\"");
            sb.append("&payment_type=" + "\"" + payInfo.getString("payment_type") + "\"");
            sb.append("&_input_charset=" + "\"" + payInfo.getString("_input_charset") + "\"");
            sb.append("&sign_type=" + "\"" + payInfo.getString("sign_type") + "\"");
            sb.append("&sign=" + "\"" + payInfo.getString("sign") + "\"");

        } catch (Exception e){

        }

        String payInfos = sb.toString();
        LogUtil.d("支付宝支付字符串: " + payInfos);


        // Copied into a final local so the anonymous Runnable below can capture it.
        final String orderInfo = payInfos;
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask((Activity) mContext);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(orderInfo);

                // The raw result string from PayTask.pay is sent unparsed; SDK_PAY_FLAG in what
                // tells the Handler this message is a payment outcome.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);

            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        // PayTask.pay blocks while the Alipay screen is open, so it runs off the main thread, and
        // the Handler delivers the result back on its own looper thread.
        payThread.start();
    }
}
