/*
 * Shows the images passed in through an intent extra as a grid, where the user toggles selections,
 * selects or clears all, and then queues the chosen images for upload. Every selection flag lives
 * on the LocalImageBean objects in mLocalImageList, and the subtitle, the counts, the limit checks
 * and the upload queue all read those flags. Tapping the upload icon runs a local count check,
 * then fetches the sites from the server to check the current site's capacity. Only then does
 * uploadImage hand the selection to the upload manager and return to SitemainActivity. onCreate
 * must assign mSubtitleTitle and mLocalImageList before anything calls updateSelectsTitle or the
 * count helpers.
 */
package com.sohu.zhan.zhanmanager.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.mustafaferhan.debuglog.DebugLog;
import com.sohu.zhan.zhanmanager.R;
import com.sohu.zhan.zhanmanager.ZhanUploadManager;
import com.sohu.zhan.zhanmanager.adapter.LocalImageAdapter;
import com.sohu.zhan.zhanmanager.json.SiteJsonUtils;
import com.sohu.zhan.zhanmanager.model.LocalImageBean;
import com.sohu.zhan.zhanmanager.model.SiteBean;
import com.sohu.zhan.zhanmanager.network.SiteNetworkUtils;
import com.sohu.zhan.zhanmanager.service.UploadServiceData;
import com.sohu.zhan.zhanmanager.utils.DisplayUtil;
import com.sohu.zhan.zhanmanager.utils.SuperToastUtils;
import com.sohu.zhan.zhanmanager.utils.TypefaceSpan;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalImageActivity extends ActionBarActivity {

    private static final String TAG = LocalImageActivity.class.getSimpleName();
    public static final String LOCAL_IMAGE_LIST = "local_image_list";

    /**
     * Holds the beans from the intent or the saved state; each bean's selected flag is the only
     * record of what is selected.
     */
    private ArrayList<LocalImageBean> mLocalImageList;
    private TextView mSubtitleTitle;
    private GridView mLocalImageGridview;
    private LocalImageAdapter mLocalImageAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_localimage);
        // The layout's own toolbar is hidden because the support action bar, with the custom view
        // built below, is used instead.
        findViewById(R.id.toolbar).setVisibility(View.GONE);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeButtonEnabled(true);
        ab.setDisplayShowTitleEnabled(true);

        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT);
        final View layout = getLayoutInflater().inflate(R.layout.actionbar_custom4, null);
        assert layout != null;
        mSubtitleTitle = (TextView) layout.findViewById(R.id.actionbar_subtitle_title);
        ImageView addImage = (ImageView) layout.findViewById(R.id.actionbar_image_upload);
        addImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap with nothing selected does nothing. Selected images plus those already
                // queued may total at most 100: 60 selected with 50 queued gives 110, which shows
                // a toast and returns before any network call, while exactly 100 goes on to the
                // site check.
                if(getSelectsCount() != 0) {
                    if(getSelectsCount() + UploadServiceData.getInstance().getUploadTotal() > 100) {
                        SuperToastUtils.showToast(LocalImageActivity.this, "单次最多上传100张");
                        return;
                    }
                    getAllSites(getSelectsCount());

                }
            }
        });
        final ImageView selectAllImageview = (ImageView) layout.findViewById(R.id.actionbar_image_all);
        final ImageView cancelAllImageview = (ImageView) layout.findViewById(R.id.actionbar_image_cancel);
        selectAllImageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the bean flags change here, so the adapter is notified afterwards to rebind
                // the grid items from the new flags.
                allSelect();
                updateSelectsTitle();
                mLocalImageAdapter.notifyDataSetChanged();
                // The icons are swapped so that the one shown offers the opposite action to the
                // last one used.
                selectAllImageview.setVisibility(View.GONE);
                cancelAllImageview.setVisibility(View.VISIBLE);
            }
        });
        cancelAllImageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noneSelect();
                updateSelectsTitle();
                mLocalImageAdapter.notifyDataSetChanged();
                selectAllImageview.setVisibility(View.VISIBLE);
                cancelAllImageview.setVisibility(View.GONE);
            }
        });

        ab.setCustomView(layout, lp);
        ab.setDisplayShowCustomEnabled(true);
        // A fresh start reads the list from the intent extra. A restart reads the list saved in
        // onSaveInstanceState and refreshes the subtitle so it matches any selection flags the
        // restored beans carry.
        if(savedInstanceState == null) {
            mLocalImageList = getIntent().getParcelableArrayListExtra(LOCAL_IMAGE_LIST);
        } else {
            mLocalImageList = savedInstanceState.getParcelableArrayList(LOCAL_IMAGE_LIST);
            updateSelectsTitle();
        }

        mLocalImageGridview = (GridView) findViewById(R.id.localimage_gridview);

        mLocalImageGridview.setHorizontalSpacing(DisplayUtil.LocalImageFragment.getHorizontalSpacing(this));
        mLocalImageGridview.setVerticalSpacing(DisplayUtil.LocalImageFragment.getVerticalSpacing(this));
        // The adapter is given the same list object, so flag changes made by this activity show up
        // on its next redraw.
        mLocalImageAdapter = new LocalImageAdapter(this, mLocalImageList);
        mLocalImageGridview.setAdapter(mLocalImageAdapter);
        mLocalImageGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The view holder comes from the item view's tag and the bean from its mask's tag;
                // the mask's visibility is what marks a grid item as selected.
                LocalImageAdapter.LocalImageGridviewItemViewHolder holder = (LocalImageAdapter.LocalImageGridviewItemViewHolder) view.getTag();
                LocalImageBean bean = (LocalImageBean) holder.mMask.getTag();
                if(holder.mMask.isShown()) {
                    holder.mMask.setVisibility(View.GONE);
                } else {
                    holder.mMask.setVisibility(View.VISIBLE);
                }
                // The flag is set from the mask's visibility after the toggle, so the bean and the
                // screen agree.
                bean.setmSelected(holder.mMask.isShown());
                updateSelectsTitle();
            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        int id = item.getItemId();
        switch (id) {
            // Clears every selection and the subtitle before leaving, so no flag stays set on the
            // beans.
            case android.R.id.home:
                noneSelect();
                updateSelectsTitle();
                // app icon in action bar clicked; goto parent activity.
                finish();
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the list, selection flags included, so the screen can be rebuilt after a restart.
        outState.putParcelableArrayList(LOCAL_IMAGE_LIST, mLocalImageList);
    }

    /**
     * Shows the subtitle with the selected count filled into the string resource, and hides it
     * when the count is zero.
     */
    private void updateSelectsTitle() {
        int count = getSelectsCount();
        if(count > 0) {
            mSubtitleTitle.setVisibility(View.VISIBLE);
            mSubtitleTitle.setText(String.format(getResources().getString(R.string.stuff_title_selected), count));
        }else {
            mSubtitleTitle.setVisibility(View.GONE);
        }
    }

    /**
     * Counts by scanning the whole list, so the result always matches the current flags.
     */
    private int getSelectsCount() {
        int result = 0;
        for(LocalImageBean bean : mLocalImageList) {
            if(bean.ismSelected()) {
                result ++;
            }
        }
        return result;
    }

    private void noneSelect() {
        for(LocalImageBean bean : mLocalImageList) {
            if(bean.ismSelected()) {
                bean.setmSelected(false);
            }
        }
    }

    private void allSelect() {
        for(LocalImageBean bean : mLocalImageList) {
            if(bean.ismSelected() == false) {
                bean.setmSelected(true);
            }
        }
    }

    /**
     * Collects the selected beans in list order into a new list; the beans themselves are not
     * copied.
     */
    private ArrayList<LocalImageBean> getSelects() {
        ArrayList<LocalImageBean> selects = new ArrayList<LocalImageBean>();
        for(LocalImageBean bean : mLocalImageList) {
            if(bean.ismSelected()) {
                selects.add(bean);
            }
        }
        return selects;
    }

    private void uploadImage() {
        ArrayList<LocalImageBean> list = getSelects();

        // The queue gets the selection before noneSelect runs, because clearing first would leave
        // the list empty.
        ZhanUploadManager.getInstance().addUploadTasks(list);

        noneSelect();
        updateSelectsTitle();
        Intent intent = new Intent(LocalImageActivity.this, SitemainActivity.class);
        // With CLEAR_TOP and SINGLE_TOP, an existing SitemainActivity in the task is brought
        // forward and the activities above it, this one included, are finished, rather than a new
        // instance being created.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    private void getAllSites(final int count) {
        // Requests sites with the arguments 0 and 50, then looks in the reply for the site whose
        // id matches the upload target in UploadServiceData.
        SiteNetworkUtils.getSites(0, 50, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                DebugLog.i(response.toString());
                try {
                    // A ret of 0 marks success; any other value shows the server's msg field as a
                    // toast.
                    if (response.getInt("ret") == 0) {
                        ArrayList<SiteBean> beans = (ArrayList<SiteBean>) SiteJsonUtils.parseArray(response.get("data").toString(), SiteBean.class);
                        SiteBean site = null;
                        for (SiteBean temp : beans) {
                            // The first site whose id equals the target site id is used; with no
                            // match, site stays null and the generic error toast is shown.
                            if (TextUtils.equals(temp.getmSiteId(), UploadServiceData.getInstance().mSiteId)) {
                                site = temp;
                                break;
                            }
                        }
                        if(site != null) {
                            // The site's image count, the queued uploads and the new selection
                            // together must not exceed the site's total. For example 480 + 10 + 15
                            // = 505 against a total of 500 opens the dialog and queues nothing,
                            // while a total of 505 lets the upload go ahead.
                            if(site.getmSiteImageNum() + UploadServiceData.getInstance().mUploadTotal + count > site.getmSiteImageTotal()){
                                SpannableString msg = new SpannableString("确定");
                                // The button text and the message are wrapped in spans that apply
                                // the bundled font to their whole length.
                                msg.setSpan(new TypefaceSpan(LocalImageActivity.this, "FZZhongDengXian.ttf"), 0, msg.length(),
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                                SpannableString msg2 = new SpannableString("图片数量已超过站点限制，请联系客服扩容或升级");
                                msg2.setSpan(new TypefaceSpan(LocalImageActivity.this, "FZZhongDengXian.ttf"), 0, msg2.length(),
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                                AlertDialog.Builder alert = new AlertDialog.Builder(LocalImageActivity.this);

                                // The positive button has no listener, so pressing it only closes
                                // the dialog.
                                alert.setPositiveButton(msg,null).setMessage(msg2);

                                AlertDialog dialog = alert.create();
                                dialog.show();

                                return;

                            } else {
                                uploadImage();
                            }
                        } else {
                            SuperToastUtils.showToast(LocalImageActivity.this, "服务异常");
                        }

                    } else {
                        SuperToastUtils.showToast(LocalImageActivity.this, response.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    SuperToastUtils.showToast(LocalImageActivity.this, "服务异常");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // A failed request shows the network error string and makes no other change; the
                // selection stays in place so the user can try again.
                SuperToastUtils.showToast(LocalImageActivity.this, getString(R.string.network_error_msg));
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Back is consumed here and finishes with the same animation as the home button. Unlike
        // home, it leaves the selection flags as they are.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            result = true;
        }else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

}
