/*
 * Shows a site's details and traffic statistics. The site given to newInstance is kept in the
 * arguments and in saved state. Once the activity is created, its name, edition, validity and
 * image and page usage are filled in, and a network request fetches the statistics. On success the
 * response is parsed, turned into a two-series line chart model and serialized to JSON in
 * mJsonString, and only then is a bundled HTML page loaded into the WebView. That page can read
 * the JSON through the JsCallJava object registered in onCreateView, and mContext is valid only
 * between onAttach and onDetach.
 */
package com.sohu.zhan.zhanmanager.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.mustafaferhan.debuglog.DebugLog;
import com.sohu.zhan.zhanmanager.R;
import com.sohu.zhan.zhanmanager.activity.SitemainActivity;
import com.sohu.zhan.zhanmanager.json.BaseJsonUtils;
import com.sohu.zhan.zhanmanager.model.LineChartData;
import com.sohu.zhan.zhanmanager.model.SiteBean;
import com.sohu.zhan.zhanmanager.model.SiteStatBean;
import com.sohu.zhan.zhanmanager.network.SiteNetworkUtils;
import com.sohu.zhan.zhanmanager.utils.SuperToastUtils;
import com.sohu.zhan.zhanmanager.utils.TypefaceSpan;
import com.todddavies.components.progressbar.ProgressWheel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统计信息界面
 */
public class StatisticsFragment extends Fragment {

    /**
     * Bundle key under which the site is stored, both in the fragment arguments and in saved
     * state.
     */
    private static final String SITE_INFO = "site_info";

    /**
     * Host activity, cast in onAttach and used for strings, fonts and toasts; it is null after
     * onDetach, which the failure callback checks.
     */
    private SitemainActivity mContext;

    private SiteBean mSite;
    private SiteStatBean mStat;
    /**
     * JSON form of mLineChartData, set by createLineChartData and returned to page script by
     * getLineChartData; it is null until the statistics request succeeds.
     */
    private String mJsonString;
    private LineChartData mLineChartData;

    private TextView mText1, mText2, mText3, mText4, mText5;
    private TextView mSiteName;
    private TextView mSiteType;
    private TextView mSiteTime;
    private ProgressWheel mProgressWheel1;
    private ProgressWheel mProgressWheel2;
    private TextView mSiteImageNum;
    private TextView mSiteImageTotal;
    private TextView mSitePageNum;
    private TextView mSitePageTotal;
    private WebView mWebView;
    /**
     * Formats creation and expiry times as year, month and day separated by dots.
     */
    private SimpleDateFormat mDateformat = new SimpleDateFormat("yyyy.MM.dd");

    /**
     * Stores the site in the arguments so the fragment can be rebuilt by the system through the
     * empty constructor with the site still available.
     */
    public static StatisticsFragment newInstance(SiteBean site) {
        StatisticsFragment fragment = new StatisticsFragment();
        Bundle args = new Bundle();
        args.putParcelable(SITE_INFO, site);
        fragment.setArguments(args);
        return fragment;
    }

    public StatisticsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments set by newInstance take precedence; saved state is read only when the fragment
        // has no arguments.
        if (getArguments() != null) {
            mSite = getArguments().getParcelable(SITE_INFO);
        } else {
            mSite = savedInstanceState.getParcelable(SITE_INFO);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_statistics, container, false);
        assert view != null;
        mText1 = (TextView) view.findViewById(R.id.text1);
        mText2 = (TextView) view.findViewById(R.id.text2);
        mText3 = (TextView) view.findViewById(R.id.text3);
        mText4 = (TextView) view.findViewById(R.id.text4);
        mText5 = (TextView) view.findViewById(R.id.text5);
        // Every text view uses the same bundled font, looked up through mContext, which onAttach
        // has already set by the time views are created.
        mText1.setTypeface(TypefaceSpan.getTypeface(mContext, "FZZhongDengXian.ttf"));
        mText2.setTypeface(TypefaceSpan.getTypeface(mContext, "FZZhongDengXian.ttf"));
        mText3.setTypeface(TypefaceSpan.getTypeface(mContext, "FZZhongDengXian.ttf"));
        mText4.setTypeface(TypefaceSpan.getTypeface(mContext, "FZZhongDengXian.ttf"));
        mText5.setTypeface(TypefaceSpan.getTypeface(mContext, "FZZhongDengXian.ttf"));
        mSiteName = (TextView) view.findViewById(R.id.site_name);
        mSiteType = (TextView) view.findViewById(R.id.site_type);
        mSiteTime = (TextView) view.findViewById(R.id.site_time);
        mSiteName.setTypeface(TypefaceSpan.getTypeface(mContext, "FZZhongDengXian.ttf"));
        mSiteType.setTypeface(TypefaceSpan.getTypeface(mContext, "FZZhongDengXian.ttf"));
        mSiteTime.setTypeface(TypefaceSpan.getTypeface(mContext, "FZZhongDengXian.ttf"));
        mProgressWheel1 = (ProgressWheel) view.findViewById(R.id.pw_spinner1);
        mProgressWheel2 = (ProgressWheel) view.findViewById(R.id.pw_spinner2);
        mSiteImageNum = (TextView) view.findViewById(R.id.image_num);
        mSiteImageTotal = (TextView) view.findViewById(R.id.image_total);
        mSitePageNum = (TextView) view.findViewById(R.id.page_num);
        mSitePageTotal = (TextView) view.findViewById(R.id.page_total);
        mSiteImageNum.setTypeface(TypefaceSpan.getTypeface(mContext, "FZZhongDengXian.ttf"));
        // The used counts are drawn with fake bold so they stand out from the totals shown beside
        // them.
        mSiteImageNum.getPaint().setFakeBoldText(true);
        mSiteImageTotal.setTypeface(TypefaceSpan.getTypeface(mContext, "FZZhongDengXian.ttf"));
        mSitePageNum.setTypeface(TypefaceSpan.getTypeface(mContext, "FZZhongDengXian.ttf"));
        mSitePageNum.getPaint().setFakeBoldText(true);
        mSitePageTotal.setTypeface(TypefaceSpan.getTypeface(mContext, "FZZhongDengXian.ttf"));
        mWebView = (WebView) view.findViewById(R.id.webview);
        // JavaScript must be enabled for the loaded page's script to run and reach the injected
        // object.
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Exposes an object named JsCallJava to page script; its one method returns the current
        // mJsonString, so a call made before the statistics arrive gets null.
        mWebView.addJavascriptInterface(new Object()
        {
            @JavascriptInterface
            public String getLineChartData()//可以被JS调用的方法必须加入@JavascriptInterface注解
            {
                return mJsonString;
            }
        }, "JsCallJava");
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same key that onCreate reads, so the site can be restored when no arguments
        // exist.
        outState.putParcelable(SITE_INFO, mSite);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so every view field is already bound here.
        mSiteName.setText(String.format(mContext.getString(R.string.site_name), mSite.getmSiteName()));
        // Codes 0 and 101 share one edition label; any code not listed leaves the text view as the
        // layout defines it.
        switch (mSite.getmSiteType()) {
            case 0:
            case 101:
                mSiteType.setText(String.format(mContext.getString(R.string.site_type), "体验版"));
                break;
            case 1:
                mSiteType.setText(String.format(mContext.getString(R.string.site_type), "经典版"));
                break;
            case 2:
                mSiteType.setText(String.format(mContext.getString(R.string.site_type), "升级版"));
                break;
            case 3:
                mSiteType.setText(String.format(mContext.getString(R.string.site_type), "超强版"));
                break;
            case 4:
                mSiteType.setText(String.format(mContext.getString(R.string.site_type), "尊贵版"));
                break;
            case 5:
                mSiteType.setText(String.format(mContext.getString(R.string.site_type), "广告版"));
                break;
        }
        // Unpublished takes precedence over expiry; an expiry of 0 means no end date, and
        // otherwise creation and expiry are shown as a range.
        if (mSite.getmIsPublished() == 0) {
            mSiteTime.setText("未发布");
        } else if (mSite.getmSiteExpiryDate() == 0)//一直有效
        {
            mSiteTime.setText("永久有效");
        } else {
            // Times are held in seconds and multiplied by 1000L into milliseconds; the long
            // literal keeps the product in long arithmetic.
            String ctime = mDateformat.format(mSite.getmSiteCreateTime() * 1000L);
            String etime = mDateformat.format(mSite.getmSiteExpiryDate() * 1000L);
            mSiteTime.setText(String.format(mContext.getString(R.string.site_expiry_date), ctime, etime));
        }
        // Usage is scaled to an arc of 0 to 360 degrees: 30 of 120 images gives 30 * 360 / 120 =
        // 90, a quarter circle, and the cast drops any fraction.
        mProgressWheel1.setProgress((int) (mSite.getmSiteImageNum() * 360.0f / mSite.getmSiteImageTotal()));
        mProgressWheel1.setText("图片使用量");
        mProgressWheel2.setProgress((int) (mSite.getmSitePageNum() * 360.0f / mSite.getmSitePageTotal()));
        mProgressWheel2.setText("页面使用量");
        mSiteImageNum.setText(String.valueOf(mSite.getmSiteImageNum()));
        mSiteImageTotal.setText(String.format(mContext.getString(R.string.site_image_total), mSite.getmSiteImageTotal()));
        mSitePageNum.setText(String.valueOf(mSite.getmSitePageNum()));
        mSitePageTotal.setText(String.format(mContext.getString(R.string.site_page_total), mSite.getmSitePageTotal()));
        // Statistics are requested only after the static fields are filled, so the chart is the
        // last part to appear.
        getSiteStat();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = (SitemainActivity) activity;
        // Reports this fragment's section number to the host activity.
        mContext.onSectionAttached(5);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mContext = null;
    }

    /**
     * 获取统计信息
     */
    private void getSiteStat() {
        SiteNetworkUtils.getSiteStat(mSite.getmSiteId(), new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                DebugLog.i(response.toString());
                try {
                    // Only ret 0 is handled; any other value leaves the chart and page untouched,
                    // and a missing ret or data field ends up in the catch below.
                    int ret = response.getInt("ret");
                    if (ret == 0) {
                        // The data field is parsed into mStat and converted at once, because the
                        // JSON must exist before the page loads and asks for it.
                        mStat = BaseJsonUtils.parseObject(response.getString("data"),
                                SiteStatBean.class);
                        createLineChartData();
                        // The load is posted to the WebView's message queue so it runs on the
                        // thread that owns the view.
                        mWebView.post(new Runnable() {
                            @Override
                            public void run() {
                                mWebView.loadUrl("file:///android_asset/www/stat.html");
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, e, errorResponse);
                // 界面已分离时不再提示
                if (mContext == null) {
                    return;
                }
                SuperToastUtils.showToast(mContext, mContext.getString(R.string.network_error_msg));
            }
        });
    }

    /**
     * 将站点统计数据转换成LineChart的数据
     */
    private void createLineChartData() {
        // Builds a fresh model on every call, with labels from the PV list and two datasets, then
        // serializes it with fastjson into mJsonString.
        mLineChartData = new LineChartData();
        ArrayList<String> labels = new ArrayList<String>();
        for (SiteStatBean.Stat stat : mStat.getmPVList()) {
            String date = stat.getmDate();
            // Keeps only the part after the first slash, so a/b becomes b; with no slash indexOf
            // gives -1, the start index becomes 0 and the whole string is kept.
            date = date.substring(date.indexOf('/') + 1);
            labels.add(date);
        }
        mLineChartData.setLabels(labels);

        ArrayList<LineChartData.Dataset> datasets = new ArrayList<LineChartData.Dataset>();
        // The first series holds PV values in light blue, in list order, so each point lines up
        // with the label at the same index.
        LineChartData.Dataset dataSet1 = new LineChartData.Dataset();
        dataSet1.setFillColor("rgba(169,215,245,0.8)");
        dataSet1.setStrokeColor("rgba(169,215,245,1)");
        dataSet1.setPointColor("rgba(169,215,245,1)");
        dataSet1.setPointStrokeColor("#fff");
        ArrayList<Integer> data1 = new ArrayList<Integer>();
        for (SiteStatBean.Stat stat : mStat.getmPVList()) {
            data1.add(stat.getmValue());
        }
        dataSet1.setData(data1);
        datasets.add(dataSet1);


        // The second series holds UV values in dark blue; the labels come from the PV list, so the
        // two lists are paired by position.
        LineChartData.Dataset dataSet2 = new LineChartData.Dataset();
        dataSet2.setFillColor("rgba(0,102,168,0.8)");
        dataSet2.setStrokeColor("rgba(0,102,168,1)");
        dataSet2.setPointColor("rgba(0,102,168,1)");
        dataSet2.setPointStrokeColor("#fff");
        ArrayList<Integer> data2 = new ArrayList<Integer>();
        for (SiteStatBean.Stat stat : mStat.getmUVList()) {
            data2.add(stat.getmValue());
        }
        dataSet2.setData(data2);
        datasets.add(dataSet2);
        mLineChartData.setDatasets(datasets);
        mJsonString = JSON.toJSONString(mLineChartData);
        DebugLog.i(mJsonString);
    }
}
