/*
 * Shows the members and the pending applicants of one forum in a single list with pull-to-refresh.
 * Site and forum come from the arguments or the saved state. Each load, first from
 * onActivityCreated and then on each pull, runs an AsyncTask that calls getUsers for the two roles
 * in turn on a background thread. getUsers stores each parsed role list in its own field and
 * reports whether it found anyone. onPostExecute then rebuilds mUserList on the UI thread as two
 * header rows, each followed by its users, and a spinning footer shows until the first task
 * finishes.
 */
package com.sohu.zhan.zhanmanager.fragment;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.mustafaferhan.debuglog.DebugLog;
import com.sohu.zhan.zhanmanager.R;
import com.sohu.zhan.zhanmanager.adapter.ForumUserListAdapter;
import com.sohu.zhan.zhanmanager.json.BaseJsonUtils;
import com.sohu.zhan.zhanmanager.model.ForumBean;
import com.sohu.zhan.zhanmanager.model.ForumUserBean;
import com.sohu.zhan.zhanmanager.model.SiteBean;
import com.sohu.zhan.zhanmanager.network.ForumNetworkUtils;
import com.sohu.zhan.zhanmanager.utils.SuperToastUtils;

import java.util.ArrayList;

import org.apache.http.Header;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class ForumUserFragment extends Fragment {
    private static final String SITE_INFO = "site_info";
    private static final String FORUM_INFO = "forum_info";
    /**
     * Set in onAttach and cleared in onDetach; onCreateView, the toasts and the error string
     * lookup all read it.
     */
    private Activity mContext;
    private SiteBean mSite;
    private ForumBean mForum;
    private ForumUserListAdapter mUserListAdapter;
    /**
     * The list the adapter shows, mixing header rows and users, rebuilt from scratch at the end of
     * each load.
     */
    private ArrayList<ForumUserBean> mUserList;
    private ListView mUserListView;
    /**
     * Applicant list from the last applicant response with ret 0; other outcomes leave it
     * unchanged, so it stays null until such a response arrives.
     */
    private ArrayList<ForumUserBean> mUserTwo;
    /**
     * Member list, filled and kept the same way as mUserTwo.
     */
    private ArrayList<ForumUserBean> mUserOne;
    private View mListFooterView;
    private AnimationDrawable mListFooterAnim;
    private PullToRefreshLayout mPullToRefreshLayout;

    public static ForumUserFragment newInstance(SiteBean site, ForumBean forum) {
        ForumUserFragment fragment = new ForumUserFragment();
        Bundle args = new Bundle();
        args.putParcelable(SITE_INFO, site);
        args.putParcelable(FORUM_INFO, forum);
        fragment.setArguments(args);
        return fragment;
    }

    public ForumUserFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mSite = getArguments().getParcelable(SITE_INFO);
            mForum = getArguments().getParcelable(FORUM_INFO);
        } else {
            mSite = savedInstanceState.getParcelable(SITE_INFO);
            mForum = savedInstanceState.getParcelable(FORUM_INFO);
        }
        // Created here so that onCreateView can build the adapter over it.
        mUserList = new ArrayList<ForumUserBean>();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(SITE_INFO, mSite);
        outState.putParcelable(FORUM_INFO, mForum);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_forum_user, container, false);
        mListFooterView = mContext.getLayoutInflater().inflate(R.layout.listview_footer, null);
        assert mListFooterView != null;
        ImageView loadImg = (ImageView) mListFooterView.findViewById(R.id.list_footer_animation);
        mListFooterAnim = (AnimationDrawable) loadImg.getDrawable();
        assert mListFooterAnim != null;
        mListFooterAnim.start();
        assert view != null;
        mPullToRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.ptr_layout);
        ActionBarPullToRefresh.from(mContext).allChildrenArePullable()
                .listener(mOnRefreshListener).setup(mPullToRefreshLayout);
        mUserListView = (ListView) view.findViewById(R.id.user_listview);
        // Added before setAdapter so it takes effect on older platform versions; it shows until
        // the first task completes.
        mUserListView.addFooterView(mListFooterView);
        mUserListAdapter = new ForumUserListAdapter(mContext, mUserList);
        mUserListView.setAdapter(mUserListAdapter);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load waits for the activity, so the views and mContext that onPostExecute uses
        // exist by then.
        refreshRequest();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mContext = null;
    }

    private OnRefreshListener mOnRefreshListener = new OnRefreshListener() {
        @Override
        public void onRefreshStarted(View view) {
            refreshRequest();
        }
    };

    private void refreshRequest() {
        // A new task is made for each call, since an AsyncTask instance can run only once; a pull
        // during a running load starts a second task.
        new GetForumUsers().execute();
    }

    /**
     * Returns true only when the role's request answered ret 0 with at least one user. The
     * one-element array lets the anonymous handler write a value the method can return. It is read
     * right after getUsersSync returns, so the result reflects the reply only if the handler has
     * run by then.
     */
    private boolean getUsers(final String role) {
        final boolean[] retFlag = {false};
        ForumNetworkUtils.getUsersSync(mSite.getmSiteId(), mForum.getmId(), role,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        super.onSuccess(statusCode, headers, responseBody);
                        DebugLog.i(new String(responseBody));
                        // The role picks the field: member fills mUserOne, and any other role,
                        // here applicant, fills mUserTwo.
                        if (TextUtils.equals(role, "member")) {
                            // The body is parsed with fastjson; the users sit under data.users as
                            // a JSON array.
                            JSONObject json = JSON.parseObject(new String(responseBody));
                            if (json.getIntValue("ret") == 0) {
                                mUserOne = (ArrayList<ForumUserBean>) BaseJsonUtils
                                        .parseArray(json.getJSONObject("data").getString("users"),
                                                ForumUserBean.class);
                                // A null or empty parse counts as no users, yet the field still
                                // takes that value.
                                if (mUserOne == null || mUserOne.isEmpty()) {
                                    retFlag[0] = false;
                                } else {
                                    retFlag[0] = true;
                                }
                            } else {
                                SuperToastUtils.showToast(mContext, json.getString("msg"));
                                retFlag[0] = false;
                            }
                        } else {
                            JSONObject json = JSON.parseObject(new String(responseBody));
                            if (json.getIntValue("ret") == 0) {
                                mUserTwo = (ArrayList<ForumUserBean>) BaseJsonUtils
                                        .parseArray(json.getJSONObject("data").getString("users"),
                                                ForumUserBean.class);
                                if (mUserTwo == null || mUserTwo.isEmpty()) {
                                    retFlag[0] = false;
                                } else {
                                    retFlag[0] = true;
                                }
                            } else {
                                retFlag[0] = false;
                                SuperToastUtils.showToast(mContext, json.getString("msg"));
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                          Throwable error) {
                        super.onFailure(statusCode, headers, responseBody, error);
                        // A network failure shows one toast and leaves both user fields as they
                        // were.
                        SuperToastUtils.showToast(mContext,
                                mContext.getString(R.string.network_error_msg));
                        retFlag[0] = false;
                    }
                });
        return retFlag[0];
    }


    private class GetForumUsers extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            // Both lists are shown when either request found users.
            Boolean ret = getUsers("member");
            // The non-short-circuit | makes the applicant request run even when members were
            // found; with members found and no applicants, ret is true.
            ret = getUsers("applicant") | ret;
            return ret;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // The footer is removed once, by the first task to complete.
            if (mUserListView.getFooterViewsCount() != 0) {
                mUserListView.removeFooterView(mListFooterView);
            }
            // Stopped on every completion, including the first load, which no pull started.
            mPullToRefreshLayout.setRefreshComplete();
            // Cleared before the headers are added, so repeated loads do not stack old rows.
            mUserList.clear();
            // The applicants (mUserTwo) go under the first header and the members (mUserOne) under
            // the second; if it is true, a list may still be null after a failed request, so a
            // null list is skipped.
            if (aBoolean == true) {
                // Headers are plain ForumUserBean objects whose user id holds the title text, so
                // they go into the same list as the users.
                ForumUserBean userOneTitle = new ForumUserBean();
                mUserList.add(userOneTitle);
                userOneTitle.setmUserId("论坛申请");
                if (mUserTwo != null) {
                    mUserList.addAll(mUserTwo);
                }

                ForumUserBean userTwoTitle = new ForumUserBean();
                userTwoTitle.setmUserId("论坛会员");
                mUserList.add(userTwoTitle);
                if (mUserOne != null) {
                    mUserList.addAll(mUserOne);
                }
            } else {
                // When neither role found users the list holds only the two headers, and user
                // lists kept from an earlier load are not shown.
                ForumUserBean userOneTitle = new ForumUserBean();
                userOneTitle.setmUserId("论坛申请");
                mUserList.add(userOneTitle);

                ForumUserBean userTwoTitle = new ForumUserBean();
                userTwoTitle.setmUserId("论坛会员");
                mUserList.add(userTwoTitle);
            }
            // mUserList is edited in place rather than replaced, so the list object handed to the
            // adapter at creation is the one redrawn here.
            mUserListAdapter.notifyDataSetChanged();
        }
    }
}
