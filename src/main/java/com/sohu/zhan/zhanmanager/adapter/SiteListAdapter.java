/*
 * Binds each Site to a recycler row: logo, address, publish and verification badges around the
 * title, a divider, and balance figures fetched per site. Because rows are recycled, the balance
 * view is tagged with the site id. The async callback drops any result whose tag no longer
 * matches.
 */
package com.sohu.zhan.zhanmanager.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sohu.sdk.RalviDor;
import com.sohu.sdk.core.Callback;
import com.sohu.sdk.core.RalviDorException;
import com.sohu.sdk.core.Result;
import com.sohu.sdk.models.Site;
import com.sohu.sdk.services.SiteService;
import com.sohu.zhan.zhanmanager.R;
import com.sohu.zhan.zhanmanager.adapter.recyclerview.CommonAdapter;
import com.sohu.zhan.zhanmanager.adapter.recyclerview.entity.ViewHolder;
import com.sohu.zhan.zhanmanager.utils.DisplayUtil;

import java.text.DecimalFormat;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public class SiteListAdapter extends CommonAdapter<Site> {

    public SiteListAdapter(Context context, int layoutId, List<Site> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(final ViewHolder holder, final Site site, int position) {
        // logo
        final ImageView ivLogo = (ImageView) holder.getView(R.id.iv_site_logo);
        // The placeholder shows until the logo arrives. DiskCacheStrategy.ALL caches both the
        // source image and the resized result.
        Glide.with(mContext).load(site.logoUrl)
                .placeholder(R.drawable.place_holder_logo)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(ivLogo);

        // url
        String url = site.siteUrl;
        // A null or empty address shows the "未设置" label instead.
        if (TextUtils.isEmpty(url)) {
            url = "未设置";
        }
        holder.setText(R.id.tv_site_url, "地址: " + url);

        // drawable
        Drawable licenseDrawable = null;
        // 左侧 发布或未发布
        Drawable publishDrawable;
        if (site.isPublished) {
            publishDrawable = mContext.getResources().getDrawable(R.drawable.ic_yifabu);
        } else {
            publishDrawable = mContext.getResources().getDrawable(R.drawable.ic_weifabu);
        }

        // 名、个、企
        if (site.verifyType == 3) { //绿色名
            licenseDrawable = getDrawable(R.drawable.ic_baimingdan);
        } else if (site.verifyStatus == 2) {  //验证成功
            if (site.verifyType == 1) { // 个人
                licenseDrawable = getDrawable(R.drawable.ic_geren);
            } else if (site.verifyType == 2) {// 企业
                licenseDrawable = getDrawable(R.drawable.ic_qiye);
            }
        } else if (site.verifyStatus == 1) { // 审核中
            licenseDrawable = getDrawable(R.drawable.ic_shenhezhong);
        } else {// 未认证
            licenseDrawable = getDrawable(R.drawable.ic_weirenzheng);
        }

        // setCompoundDrawables draws nothing without bounds, so each badge is sized to its minimum
        // width and height.
        if (licenseDrawable != null) {
            licenseDrawable.setBounds(0, 0, licenseDrawable.getMinimumWidth(), licenseDrawable.getMinimumHeight());
        }

        if (publishDrawable != null) {
            publishDrawable.setBounds(0, 0, publishDrawable.getMinimumWidth(), publishDrawable.getMinimumHeight());
        }

        // name - compound drawables
        TextView tvSiteTitle = (TextView) holder.getView(R.id.tv_site_title);
        tvSiteTitle.setCompoundDrawables(publishDrawable, null, licenseDrawable, null);

        tvSiteTitle.setText(site.siteName);

        View divider = holder.getView(R.id.divider);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) divider.getLayoutParams();
        // The last row's divider runs full width; every other row's divider is inset 95dp from the
        // left.
        if (position == getItemCount() - 1) {
            params.leftMargin = 0;
        } else {
            params.leftMargin = DisplayUtil.dip2px(mContext, 95);
        }
        divider.setLayoutParams(params);

        // balance
        final TextView tvBalance = (TextView) holder.getView(R.id.tv_balance);
        // The tag must be set before the request so the callback can detect that this row was
        // rebound to another site.
        tvBalance.setTag(site.siteId);
        // Clears the previous site's figures so they don't show while this site's request is
        // pending.
        holder.setText(R.id.tv_balance, "");
        holder.setText(R.id.tv_today_consumption, "");
        SiteService siteService = RalviDor.getInstance()
                .getApiClient()
                .getSiteService();
        siteService.getSiteBalance(site.siteId, new Callback<Response>() {
            @Override
            public void success(Result<Response> result) {
                if (!site.siteId.equals(tvBalance.getTag())) {
                    return;
                }
                try {
                    // Expects a JSON object keyed by site id, each entry holding numeric "balance"
                    // and "kb" values.
                    String re = new String(((TypedByteArray) result.data.getBody()).getBytes());
                    JSONObject root = new JSONObject(re);
                    JSONObject json = root.getJSONObject(site.siteId);
                    double balance = json.getDouble("balance");
                    double kb = json.getDouble("kb");
                    // One decimal place: 12.34 becomes "12.3" and 5 becomes "5.0".
                    DecimalFormat df = new DecimalFormat("0.0");//格式化小数， 不足的补0

                    holder.setText(R.id.tv_balance, "站点余额: " + df.format(balance));
                    holder.setText(R.id.tv_today_consumption, "今日消耗: " + df.format(kb));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RalviDorException exception) {

            }
        });
    }

    private Drawable getDrawable(int id) {
        return mContext.getResources().getDrawable(id);
    }
}
