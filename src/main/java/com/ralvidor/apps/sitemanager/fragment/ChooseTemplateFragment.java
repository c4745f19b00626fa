/*
 * Shows templates in a grid with pull-to-refresh and paged loading. onCreateView runs initViews,
 * which builds the empty template list, the adapter over it and the listeners; only after that
 * does onViewCreated request page 1, because the request callback uses the adapter and the refresh
 * layout. Each successful response appends its templates to the adapter. Scrolling to the bottom
 * asks for the next page when the last response reported more and no request is pending. Tapping a
 * cell opens a preview of that template on the back stack.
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
import com.ralvidor.apps.sitemanager.adapter.TemplateAdapter;
import com.ralvidor.apps.sitemanager.utils.ActionBarUtil;
import com.ralvidor.apps.sitemanager.utils.ToastUtil;
import com.ralvidor.apps.sitemanager.widget.CustomSwipeRefresh;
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

/**
 * 选择模板的fragment
 */
public class ChooseTemplateFragment extends BaseFragment implements CustomSwipeRefresh.OnRefreshListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    //swipe refresh layout of templates
    CustomSwipeRefresh msrlTemplates;

    //list of GridView of templates
    GridView mgvTemplates;

    //adapter for the gridview
    TemplateAdapter mAdapter;

    //TemplateList
    TemplateList mTemplateList;

    //List of template
    List<Template> mTemplates;

    //page of GridView
    int mListPage;

    //whether a page request is in flight
    boolean mLoading;

    public ChooseTemplateFragment() {
    }

    public static ChooseTemplateFragment newInstance() {

        ChooseTemplateFragment fragment = new ChooseTemplateFragment();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View root = inflater.inflate(R.layout.fragment_template, container, false);

        initViews(root);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bindData();
    }

    @Override
    public void onRefresh() {
        // The list is emptied and the page counter reset before page 1 is requested again, so the
        // next scroll to the bottom asks for page 2. The grid only redraws when the response
        // arrives and notifyDataSetChanged runs.
        mTemplates.clear();
        mListPage = 1;
        getTemplateList(1);
    }

    @Override
    public void onActionBack() {
        getActivity().finish();
    }

    /**
     * initialize the components
     */
    private void initViews(View root) {

        mTemplates = new ArrayList<>();
        mTemplateList = new TemplateList();
        mListPage = 1;

        ActionBarUtil.updateActionBar(getActivity(), 0);
        mgvTemplates = (GridView) root.findViewById(R.id.gl_site_templates);
        msrlTemplates = (CustomSwipeRefresh) root.findViewById(R.id.srl_site_template);
        msrlTemplates.setOnRefreshListener(this);

        mAdapter = new TemplateAdapter(getActivity(), mTemplates);
        AnimationAdapter animAdapter = new AlphaInAnimationAdapter(mAdapter);
        animAdapter.setAbsListView(mgvTemplates);
        mgvTemplates.setAdapter(animAdapter);
        mgvTemplates.setOnScrollListener(this);
        mgvTemplates.setOnItemClickListener(this);
    }

    private void bindData() {
        getTemplateList(mListPage);
    }


    /**
     * get template list data from API
     */
    public void getTemplateList(final int listPage) {
        // The flag is set before the request and cleared in both callbacks, so onScroll cannot
        // start a second request while this one is pending.
        mLoading = true;
        final LoadingDialog mLoadingDialog = new LoadingDialog(getActivity());
        mLoadingDialog.show();
        // Requests the "mobile" templates for the given page, 10 per page.
        RalviDor.getInstance().getApiClient().getTemplateService().getTemplateList("mobile", listPage, 10, new Callback<TemplateList>() {
            @Override
            public void success(Result<TemplateList> result) {

                mLoading = false;
                // The latest response is kept because onScroll reads its hasMore flag to decide
                // whether another page exists.
                mTemplateList = result.data;
                mAdapter.addAll(result.data.templates);
                mAdapter.notifyDataSetChanged();
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                if (msrlTemplates.isRefreshing()) {
                    msrlTemplates.onRefreshingComplete(true);
                }
                //if no more data to load
                if (mTemplateList.totalPage == mListPage) {
                    ToastUtil.showMessage(getActivity(), "模板已全部加载");
                }
            }

            @Override
            public void failure(RalviDorException exception) {
                ToastUtil.showMessage(getActivity(), "网络错误");
                mLoading = false;
                // A failed later page rolls the counter back so the next scroll retries it. For
                // example, page 3 fails and mListPage goes from 3 to 2, and the next scroll raises
                // it to 3 again. Page 1 is never rolled back, so the counter stays at 1 or more,
                // and an older request cannot move the counter if it has already changed.
                if (listPage > 1 && mListPage == listPage) {
                    mListPage--;
                }
                mLoadingDialog.dismiss();
                // Unlike success, this ends the refresh animation without first checking
                // isRefreshing.
                msrlTemplates.onRefreshingComplete(false);
            }
        });
    }

    // on Scroll Listener of GridView
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // The bottom is reached when the last visible cell is the last item. For example, with 10
        // items, first visible 6 and 4 visible, 6 + 4 == 10.
        if (firstVisibleItem + visibleItemCount == totalItemCount) {
            //if there is more data
            if (mTemplateList.hasMore && !mLoading) {
                mListPage++;
                getTemplateList(mListPage);
            }
        }
    }

    // on Item click listener
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Replaces the container with the preview and puts the transaction on the back stack, so
        // Back returns to this grid. The four animations cover enter, exit, pop-enter and
        // pop-exit.
        getFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_from_left, R.anim.slide_in_from_left, R.anim.slide_out_from_right)
                .replace(R.id.container, PreviewTemplateFragment.newInstance(mTemplates.get(position)), PreviewTemplateFragment.class.getName())
                .addToBackStack(PreviewTemplateFragment.class.getName())
                .commit();
    }
}
