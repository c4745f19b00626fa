/*
 * Shows templates from the SDK's template service in a grid, ten per request, and opens a new-site
 * screen for the tapped one. onCreate creates the shared list, page counter and an empty
 * TemplateList, and initViews wires the grid and requests page 1. Pull-to-refresh clears the list
 * and reloads page 1. onScroll asks for the next page when the last row shows, the server reports
 * more and no request is in flight.
 */
package com.ralvidor.apps.sitemanager.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;

import com.ralvidor.apps.sitemanager.R;
import com.ralvidor.apps.sitemanager.activity.NewSiteActivity;
import com.ralvidor.apps.sitemanager.adapter.TemplateAdapter;
import com.ralvidor.apps.sitemanager.utils.ToastUtil;
import com.ralvidor.apps.sitemanager.widget.CustomSwipeRefresh;
import com.ralvidor.apps.sitemanager.widget.ErrorToast;
import com.sohu.zhan.zhanmanager.view.LoadingDialog;
import com.sohu.sdk.RalviDor;
import com.sohu.sdk.core.Callback;
import com.sohu.sdk.core.RalviDorException;
import com.sohu.sdk.core.Result;
import com.sohu.sdk.models.Template;
import com.sohu.sdk.models.TemplateList;
import com.nhaarman.listviewanimations.appearance.AnimationAdapter;
import com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter;

import java.util.ArrayList;
import java.util.List;

public class TemplateFragment extends BaseFragment implements CustomSwipeRefresh.OnRefreshListener,
        AbsListView.OnScrollListener,AdapterView.OnItemClickListener {

    GridView mgvTemplates;

    CustomSwipeRefresh msrlTemplates;

    TemplateAdapter mAdapter;

    /**
     * Backing list handed to the adapter; onItemClick reads from it and onRefresh clears it.
     */
    List<Template> mTemplates;

    /**
     * Created in onCreate so onScroll can read hasMore before the first response arrives.
     */
    TemplateList mTemplateList;

    /**
     * Number of the page most recently requested, counting from 1.
     */
    int mListPage;

    /**
     * Set while a request is in flight so onScroll does not start a second one.
     */
    boolean mLoading;

    public static TemplateFragment newInstance() {
        TemplateFragment fragment = new TemplateFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTemplates = new ArrayList<>();
        mTemplateList = new TemplateList();
        mListPage = 1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_template, container, false);
        initViews(root);
        return root;
    }

    private void initViews(View root) {
        mgvTemplates = (GridView) root.findViewById(R.id.gl_site_templates);
        msrlTemplates = (CustomSwipeRefresh) root.findViewById(R.id.srl_site_template);
        msrlTemplates.setOnRefreshListener(this);
        mAdapter = new TemplateAdapter(getActivity(),mTemplates);
        // Wraps the adapter in a fade-in animation, which needs the grid set before it is
        // attached.
        AnimationAdapter animationAdapter = new AlphaInAnimationAdapter(mAdapter);
        animationAdapter.setAbsListView(mgvTemplates);
        mgvTemplates.setAdapter(animationAdapter);
        mgvTemplates.setOnScrollListener(this);
        mgvTemplates.setOnItemClickListener(this);
        // Page 1 is requested each time the view is created.
        getTemplateList(mListPage);
    }

    @Override
    public void onRefresh() {
        // Clearing first makes the refresh replace the grid contents instead of appending to them.
        mTemplates.clear();
        mListPage = 1;
        getTemplateList(1);
    }

    public void getTemplateList(final int listPage) {
        mLoading = true;
        // Each request gets its own dialog, captured by both callbacks so each closes the right
        // one.
        final LoadingDialog mLoadingDialog = new LoadingDialog(getActivity());
        mLoadingDialog.show();
        RalviDor.getInstance().getApiClient().getTemplateService()
                .getTemplateList("mobile",listPage,10,new Callback<TemplateList>(){

                    @Override
                    public void success(Result<TemplateList> result) {
                        mLoading = false;
                        // Keeps this page's hasMore and totalPage for the scroll and end-of-list
                        // checks.
                        mTemplateList = result.data;
                        mAdapter.addAll(result.data.templates);
                        mAdapter.notifyDataSetChanged();
                        if (mLoadingDialog.isShowing())
                            mLoadingDialog.dismiss();
                        if (msrlTemplates.isRefreshing())
                            msrlTemplates.onRefreshingComplete(true);
                        // For example, totalPage 3 after page 3 is requested shows the all-loaded
                        // toast.
                        if(mTemplateList.totalPage == mListPage)
                            ToastUtil.showMessage(getActivity(),"模板已全部加载");
                    }

                    @Override
                    public void failure(RalviDorException exception) {
                        ErrorToast.show(getActivity(), exception);
                        mLoadingDialog.dismiss();
                        msrlTemplates.onRefreshingComplete(false);
                        mLoading = false;
                        // Rolls the counter back so the next scroll retries the failed page: if
                        // page 4 fails, mListPage becomes 3 and the next scroll requests 4 again.
                        // This happens only if no later page was requested meanwhile, and page 1
                        // is never rolled back.
                        if (listPage > 1 && mListPage == listPage)
                            mListPage = listPage - 1;
                    }
                })
                ;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Fires whenever the last row is visible and no page is still loading.
        if(firstVisibleItem+visibleItemCount == totalItemCount && mTemplateList.hasMore && !mLoading){
            // The pre-increment makes the counter name the page being requested.
            getTemplateList(++mListPage);
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The grid position is used directly as an index into mTemplates.
        NewSiteActivity.newIntent(getActivity(),mTemplates.get(position));
    }
}
