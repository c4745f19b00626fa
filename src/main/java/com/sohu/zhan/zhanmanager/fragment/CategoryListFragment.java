/*
 * Shows one site's categories in a pull-to-refresh list and lets the user open, create, rename or
 * delete them through dialogs that call the category network API. The fragment reads its SiteBean
 * from its arguments, loads categories once its activity exists and again on every pull, and keeps
 * them in mCategorys, a list it shares with CategoryAdapter. After each load the server's
 * categories are followed by two local entries for offline and draft posts, and the click and
 * context-menu index arithmetic relies on those two always being last. Options-menu visibility
 * follows FragmentMenuEvent messages received while the fragment is attached.
 */
package com.sohu.zhan.zhanmanager.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.mustafaferhan.debuglog.DebugLog;
import com.sohu.zhan.zhanmanager.R;
import com.sohu.zhan.zhanmanager.activity.PostListActivity;
import com.sohu.zhan.zhanmanager.activity.SitemainActivity;
import com.sohu.zhan.zhanmanager.adapter.CategoryAdapter;
import com.sohu.zhan.zhanmanager.event.CategoryFragmentEvent;
import com.sohu.zhan.zhanmanager.event.FragmentMenuEvent;
import com.sohu.zhan.zhanmanager.json.CategoryJsonUtils;
import com.sohu.zhan.zhanmanager.model.CategoryBean;
import com.sohu.zhan.zhanmanager.model.SiteBean;
import com.sohu.zhan.zhanmanager.network.CategoryNetworkUtils;
import com.sohu.zhan.zhanmanager.utils.SuperToastUtils;
import com.sohu.zhan.zhanmanager.utils.TypefaceSpan;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

/**
 * The host activity must be a SitemainActivity, because onAttach casts to it and the dialogs,
 * inflaters and toasts all use that reference.
 */
public class CategoryListFragment extends Fragment {
    public static final String TAG = CategoryListFragment.class.getSimpleName();
    //use site info from fragment arguments,init category list
    private SiteBean mSite;
    /**
     * Backing list shared with mCategoryAdapter: the server's categories first, then the offline
     * entry and the draft entry last; every change here is followed by notifyDataSetChanged.
     */
    private ArrayList<CategoryBean> mCategorys;
    private CategoryAdapter mCategoryAdapter;
    /**
     * Set in onAttach and cleared in onDetach, so it is only usable between those two callbacks,
     * which includes onCreateView and the network callbacks while attached.
     */
    private SitemainActivity mContext;
    //SITE_INFO constant is used for retrieve site object from fragment's arguments
    private static final String SITE_INFO = "site_info";
    //Pull to Refresh help
    private PullToRefreshLayout mPullToRefreshLayout;
    /**
     * Set by refreshRequest before each load and reset when the response arrives; while true, the
     * pull indicator is closed when a response arrives.
     */
    private boolean mFlagPullToRefresh;
    /**
     * Pulling the list runs the same load as the first one in onActivityCreated.
     */
    private OnRefreshListener mOnRefreshListener = new OnRefreshListener() {
        @Override
        public void onRefreshStarted(View view) {
            refreshRequest();
        }
    };
    private ListView mCategoryListView;
    /**
     * Animated loading row shown under the list until the first category response, success or
     * failure, removes it.
     */
    private View mListFooterView;
    /**
     * Updated from FragmentMenuEvent; when true, onCreateOptionsMenu adds no items, which hides
     * the add action.
     */
    private boolean mIsHide;
    private AnimationDrawable mListFooterAnim;

    //select category name regex pattern
    private static final String PATTERN = "^[a-zA-Z0-9\\u4e00-\\u9fa5]{2,5}$";

    /**
     * use this factory method to create category list fragment.
     *
     * @param site site object.
     * @return a new category list fragment.
     */
    public static CategoryListFragment newInstance(SiteBean site) {
        // Storing the site in the arguments lets the framework hand it back when it re-creates the
        // fragment, so onCreate reads it from there first.
        CategoryListFragment fragment = new CategoryListFragment();
        Bundle args = new Bundle();
        args.putParcelable(SITE_INFO, site);
        fragment.setArguments(args);
        return fragment;
    }

    public CategoryListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            mSite = getArguments().getParcelable(SITE_INFO);
        } else {
            // Reached only when no arguments were set; newInstance always sets them, so this
            // branch depends on a state saved by onSaveInstanceState.
            mSite = savedInstanceState.getParcelable(SITE_INFO);
        }
        // Starts empty so the adapter built in onCreateView has a list to bind to before the first
        // response fills it.
        mCategorys = new ArrayList<CategoryBean>();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the site across re-creation so the else branch in onCreate can restore it.
        outState.putParcelable(SITE_INFO, mSite);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category, container, false);
        // Uses the activity's inflater because mContext was set in onAttach, which runs before
        // onCreateView.
        mListFooterView = mContext.getLayoutInflater().inflate(R.layout.listview_footer, null);
        assert mListFooterView != null;
        mListFooterAnim = (AnimationDrawable) ((ImageView) mListFooterView.findViewById(R.id.list_footer_animation)).getDrawable();
        assert mListFooterAnim != null;
        // The animation runs until getCategorys removes the footer; it is not stopped explicitly.
        mListFooterAnim.start();
        assert view != null;
        // allChildrenArePullable lets a pull anywhere in the layout trigger mOnRefreshListener.
        mPullToRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.ptr_layout);
        //PullToRefreshLayout configuration
        ActionBarPullToRefresh.from(mContext)
                .allChildrenArePullable()
                .listener(mOnRefreshListener)
                .setup(mPullToRefreshLayout);

        mCategoryListView = (ListView) view.findViewById(R.id.category_listview);
        // The footer goes after the data rows, so list positions of data rows equal their indexes
        // in mCategorys.
        mCategoryListView.addFooterView(mListFooterView);
        mCategoryAdapter = new CategoryAdapter(mContext, mCategorys);
        mCategoryListView.setAdapter(mCategoryAdapter);
        // Long presses on rows open the menu built in onCreateContextMenu, with the row position
        // in AdapterContextMenuInfo.
        registerForContextMenu(mCategoryListView);
        mCategoryListView.setOnCreateContextMenuListener(this);
        mCategoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mCategorys != null && !mCategorys.isEmpty()) {
                    // With n entries, position n - 2 is the offline entry and clicking it does
                    // nothing; position 0 is excluded so that with only the two local entries,
                    // position 0 still opens.
                    if (position != 0 && position == mCategorys.size() - 2) {

                    } else {
                        int index;
                        // Maps the clicked row to select_index; for example with 5 entries (3
                        // categories, offline, draft), positions 0 to 2 give 0 to 2, position 3 is
                        // ignored above and position 4 gives 3; with 2 entries the position is
                        // passed through.
                        if (mCategorys.size() > 2) {
                            if (position < mCategorys.size() - 2) {
                                index = position;
                            } else {
                                index = position - 1;
                            }
                        } else {
                            index = position;
                        }
                        Intent intent = new Intent();
                        intent.setClass(mContext, PostListActivity.class);
                        intent.putExtra(SITE_INFO, mSite);
                        // The whole list, including the offline and draft entries, is passed so
                        // the next screen can resolve select_index against the same ordering.
                        intent.putParcelableArrayListExtra("category_list", mCategorys);
                        intent.putExtra("select_index", index);
                        startActivity(intent);
                        // Must follow startActivity so the slide-in and slide-out animations apply
                        // to that transition.
                        mContext.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    }
                }
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // First load runs here rather than in onCreateView, through refreshRequest, so the list is
        // cleared and the pull indicator handled the same way as a manual pull.
        refreshRequest();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = (SitemainActivity) activity;
        // Tells the host which section is showing; the value is passed as is.
        mContext.onSectionAttached(1);
        // Registered for the whole time the fragment is attached, so the post editor's
        // CategoryFragmentEvent arrives while the editor is in front.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mContext = null;
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Re-run after supportInvalidateOptionsMenu in onEventMainThread, so mIsHide decides
        // whether the add action appears.
        if (!mIsHide) {
            inflater.inflate(R.menu.menu_stufflist_activity, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            // The add action is the only item handled here; others go to the superclass and its
            // result is returned.
            case R.id.action_stufflist_add:
                createCategory();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    private void refreshRequest() {
        // getCategorys is only called from here, so every load runs with the flag set and replaces
        // the list on success.
        mFlagPullToRefresh = true;
        getCategorys();
    }

    /**
     * A post of this site was saved in the editor: its counts are loaded again.
     */
    public void onEventMainThread(CategoryFragmentEvent event) {
        if (TextUtils.equals(mSite.getmSiteId(), event.getmSiteId())) {
            refreshRequest();
        }
    }

    /**
     * EventBus calls this on the main thread because of the method name, which is required since
     * it touches the menu and the activity.
     */
    public void onEventMainThread(FragmentMenuEvent event) {
        // The drawer posts this from every menu build, so rebuilding on an unchanged flag would
        // never end.
        if (mIsHide == event.ismIsHide()) {
            return;
        }
        mIsHide = event.ismIsHide();
        // Below API 17 the stored flag changes but the menu is not rebuilt here, so it takes
        // effect the next time the menu is created.
        if (Build.VERSION.SDK_INT >= 17) {
            mContext.supportInvalidateOptionsMenu();
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Long-press position matches the mCategorys index, since the list has no header views.
        int position = ((AdapterView.AdapterContextMenuInfo) menuInfo).position;
        int size = mCategorys.size();
        // Only real categories get the menu; the offline and draft entries at the last two
        // positions and the footer get none, so no menu appears for them.
        if (position < size - 2) {

            // Below API 19 the titles are plain text; from 19 on they are spans carrying the
            // custom typeface.
            if (Build.VERSION.SDK_INT < 19) {
                menu.add(0, R.id.category_rename, 0, "重命名");
                menu.add(0, R.id.category_delete, 1, "删除");
            } else {
                SpannableString rename = new SpannableString("重命名");
                rename.setSpan(new TypefaceSpan(mContext, "FZZhongDengXian.ttf"),
                        0,
                        rename.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                menu.add(0, R.id.category_rename, 0, rename);

                SpannableString delete = new SpannableString("删除");
                delete.setSpan(new TypefaceSpan(mContext, "FZZhongDengXian.ttf"),
                        0,
                        delete.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                menu.add(0, R.id.category_delete, 1, delete);
            }
        }
    }

    /**
     * The position stored in the menu info when the menu was built picks which category is renamed
     * or deleted.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean result = true;
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        switch (item.getItemId()) {
            case R.id.category_delete:
                deleteCategory(info.position);
                break;
            case R.id.category_rename:
                renameCategory(info.position);
                break;
            default:
                result = super.onContextItemSelected(item);
                break;
        }
        return result;
    }

    /**
     * Opens an edit dialog prefilled with the current name; a valid new name is sent to the server
     * and copied into the list only after a ret of 0.
     */
    private void renameCategory(final int position) {

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        View view = mContext.getLayoutInflater().inflate(R.layout.category_dialog_rename, null);
        assert view != null;
        final EditText edit = (EditText) view.findViewById(R.id.dialog_rename);
        edit.setTypeface(TypefaceSpan.getTypeface(mContext, "FZZhongDengXian.ttf"));
        // position comes from the context menu, which only offers real categories, so this entry
        // is never offline or draft.
        edit.setText(mCategorys.get(position).getmCategoryName());

        SpannableString ok = new SpannableString("确定");
        ok.setSpan(new TypefaceSpan(mContext, "FZZhongDengXian.ttf"),
                0,
                ok.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString cancel = new SpannableString("取消");
        cancel.setSpan(new TypefaceSpan(mContext, "FZZhongDengXian.ttf"),
                0,
                cancel.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The dialog's positive button dismisses it in every case, so an invalid name shows a
        // toast and the user must reopen the menu.
        builder.setView(view)
                .setPositiveButton(ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        final String name = edit.getText().toString();
                        if (!TextUtils.isEmpty(name)) {
                            // PATTERN accepts 2 to 5 characters that are ASCII letters, digits or
                            // CJK ideographs; for example a three-character name passes, while a
                            // single character or one with a space or hyphen is rejected.
                            Pattern pattern = Pattern.compile(PATTERN, Pattern.CASE_INSENSITIVE);
                            Matcher matcher = pattern.matcher(name);
                            boolean result = matcher.matches();

                            if (!result) {

                                SuperToastUtils.showToast(mContext, "栏目名称有误，请重新输入");
                            } else {
                                // Both ids are read now, when the request is sent; position is
                                // read again when the response arrives to update the entry.
                                CategoryNetworkUtils.renameCategory(mSite.getmSiteId(), mCategorys.get(position)
                                        .getmCategoryId(), name, new JsonHttpResponseHandler() {
                                    @Override
                                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                        super.onSuccess(statusCode, headers, response);
                                        DebugLog.i(response.toString());
                                        try {
                                            // ret 0 means success; any other value is reported
                                            // using the server's msg text.
                                            if (response.getInt("ret") == 0) {
                                                // The local entry is changed in place, so no reload
                                                // is needed to show the new name.
                                                mCategorys.get(position).setmCategoryName(name);
                                                mCategoryAdapter.notifyDataSetChanged();
                                            } else {
                                                SuperToastUtils.showToast(mContext, response.getString("msg"));
                                            }
                                        } catch (JSONException e) {
                                            // Thrown when ret or msg is missing; the list is left
                                            // unchanged and a generic failure toast is shown.
                                            e.printStackTrace();
                                            SuperToastUtils.showToast(mContext, "重命名失败");
                                        }
                                    }

                                    @Override
                                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                                        super.onFailure(statusCode, headers, throwable, errorResponse);
                                        SuperToastUtils.showToast(mContext, mContext.getString(R.string.network_error_msg));
                                    }
                                });
                            }
                        } else {
                            SuperToastUtils.showToast(mContext, "输入为空");
                        }
                    }
                })
                .setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
        builder.create().show();
    }

    /**
     * Asks for confirmation, then deletes the category on the server and removes it from the list
     * only if the server replies with ret 0.
     */
    private void deleteCategory(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        SpannableString msg = new SpannableString("确定删除栏目？");
        msg.setSpan(new TypefaceSpan(mContext, "FZZhongDengXian.ttf"),
                0,
                msg.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString ok = new SpannableString("确定");
        ok.setSpan(new TypefaceSpan(mContext, "FZZhongDengXian.ttf"),
                0,
                ok.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString cancel = new SpannableString("取消");
        cancel.setSpan(new TypefaceSpan(mContext, "FZZhongDengXian.ttf"),
                0,
                cancel.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        builder.setMessage(msg).setPositiveButton(ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The category is taken from mCategorys at click time using the position
                // captured when the menu was built.
                final CategoryBean category = mCategorys.get(position);
                CategoryNetworkUtils.deleteCategory(mSite.getmSiteId(), category.getmCategoryId(), new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        DebugLog.i(response.toString());
                        try {
                            if (response.getInt("ret") == 0) {
                                // Removing the entry shifts later entries left; the offline and
                                // draft entries stay last, so the position rules in the click and
                                // menu handlers still hold.
                                mCategorys.remove(category);
                                mCategoryAdapter.notifyDataSetChanged();
                            } else {
                                SuperToastUtils.showToast(mContext, response.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            SuperToastUtils.showToast(mContext, "删除失败");
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        SuperToastUtils.showToast(mContext, mContext.getString(R.string.network_error_msg));
                    }
                });
            }
        }).setNegativeButton(cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.create().show();
    }

    /**
     * Shows a name dialog for a new category; a valid name is sent to the server and the returned
     * category is added to the top of the list.
     */
    private void createCategory() {
        // The size includes the offline and draft entries, so with 10 server categories the list
        // holds 12 and the dialog is refused.
        if (mCategorys != null && mCategorys.size() >= 12) {
            SuperToastUtils.showToast(mContext, "栏目数量已达上限");
        } else {
            // Reuses the rename layout and validation, but the field starts empty and the dialog
            // has a title.
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            View view = mContext.getLayoutInflater().inflate(R.layout.category_dialog_rename, null);
            assert view != null;
            final EditText edit = (EditText) view.findViewById(R.id.dialog_rename);
            edit.setTypeface(TypefaceSpan.getTypeface(mContext, "FZZhongDengXian.ttf"));

            SpannableString title = new SpannableString("新建栏目");
            title.setSpan(new TypefaceSpan(mContext, "FZZhongDengXian.ttf"),
                    0,
                    title.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            SpannableString ok = new SpannableString("确定");
            ok.setSpan(new TypefaceSpan(mContext, "FZZhongDengXian.ttf"),
                    0,
                    ok.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            SpannableString cancel = new SpannableString("取消");
            cancel.setSpan(new TypefaceSpan(mContext, "FZZhongDengXian.ttf"),
                    0,
                    cancel.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            builder.setView(view).setTitle(title)
                    .setPositiveButton(ok, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int id) {

                            // Same checks as renaming: empty input and names that do not match
                            // PATTERN only show a toast.
                            final String name = edit.getText().toString();
                            if (!TextUtils.isEmpty(name)) {
                                Pattern pattern = Pattern.compile(PATTERN, Pattern.CASE_INSENSITIVE);
                                Matcher matcher = pattern.matcher(name);
                                boolean result = matcher.matches();
                                if (!result) {
                                    SuperToastUtils.showToast(mContext, "栏目名称有误，请重新输入");
                                } else {
                                    CategoryNetworkUtils.newCategory(mSite.getmSiteId(), name, new JsonHttpResponseHandler() {
                                        @Override
                                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                            super.onSuccess(statusCode, headers, response);
                                            DebugLog.i(response.toString());
                                            try {
                                                if (response.getInt("ret") == 0) {
                                                    // The data field is parsed into a CategoryBean with
                                                    // fastjson, so its keys must map onto that bean.
                                                    CategoryBean newCategory = JSON.parseObject(response.getString("data"),
                                                            CategoryBean.class);
                                                    // Inserting at index 0 keeps the offline and draft
                                                    // entries at the end of the list.
                                                    mCategorys.add(0, newCategory);
                                                    mCategoryAdapter.notifyDataSetChanged();
                                                } else {
                                                    SuperToastUtils.showToast(mContext, response.getString("msg"));
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                                SuperToastUtils.showToast(mContext, "新建失败");
                                            }
                                        }

                                        @Override
                                        public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                                              JSONObject errorResponse) {
                                            super.onFailure(statusCode, headers, throwable, errorResponse);
                                            // Network or HTTP failures leave the list untouched
                                            // and only show the shared error message.
                                            SuperToastUtils.showToast(mContext, mContext.getString(R.string.network_error_msg));
                                        }
                                    });
                                }
                            } else {
                                SuperToastUtils.showToast(mContext, "输入为空");
                            }
                        }
                    })
                    .setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {

                        }
                    });
            builder.create().show();
        }
    }

    /**
     * Requests the site's categories with the fixed arguments 0 and 100, and on success rebuilds
     * mCategorys as the parsed categories followed by the offline and draft entries.
     */
    private void getCategorys() {
        CategoryNetworkUtils.getCategorys(mSite.getmSiteId(), 0, 100, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                DebugLog.i(response.toString());
                if (mContext == null) {
                    return;
                }
                // The footer is added only once in onCreateView, so after the first response,
                // success or failure, it is gone for good.
                if (mCategoryListView.getFooterViewsCount() != 0) {
                    mCategoryListView.removeFooterView(mListFooterView);
                }
                try {
                    if (response.getInt("ret") == 0) {
                        // The categories sit as a string under data.category_list and are parsed
                        // into CategoryBean objects by CategoryJsonUtils.
                        ArrayList<CategoryBean> categorys = (ArrayList<CategoryBean>) CategoryJsonUtils.parseArray(response.getJSONObject("data").getString
                                ("category_list"), CategoryBean.class);

                        // Every load replaces the list, even when an earlier response already reset
                        // the flag; without the clear each load would append a second copy of everything.
                        mCategorys.clear();
                        // Two local entries carry ids -1 for offline and -2 for draft, with post
                        // counts taken from n_offline_total and n_drafts_total.
                        CategoryBean offline = new CategoryBean();
                        offline.setmCategoryName(mContext.getString(R.string.category_offline_name));
                        offline.setmCategoryId(String.valueOf(-1));
                        offline.setmPostNumber(response.getJSONObject("data").getInt("n_offline_total"));
                        CategoryBean draft = new CategoryBean();
                        draft.setmCategoryName(mContext.getString(R.string.category_draft_name));
                        draft.setmPostNumber(response.getJSONObject("data").getInt("n_drafts_total"));
                        draft.setmCategoryId(String.valueOf(-2));
                        // The order matters: server categories, then offline, then draft, so these
                        // two are always the last two positions that the click and context-menu
                        // code treat specially.
                        mCategorys.addAll(categorys);
                        mCategorys.add(offline);
                        mCategorys.add(draft);

                    } else {
                        SuperToastUtils.showToast(mContext, response.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs even when ret is non-zero or parsing threw, so the pull indicator always
                // closes; if a count field is missing, the exception comes after the clear and the
                // list stays empty.
                if (mFlagPullToRefresh) {
                    mFlagPullToRefresh = false;
                    mPullToRefreshLayout.setRefreshComplete();
                }
                // Refreshes the adapter in every success case, including an error ret, where the
                // list is unchanged.
                mCategoryAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                if (mContext == null) {
                    return;
                }
                SuperToastUtils.showToast(mContext, mContext.getString(R.string.network_error_msg));
                // On failure the list is not cleared, so earlier data stays visible while the
                // footer and pull indicator are taken down.
                if (mCategoryListView.getFooterViewsCount() != 0) {
                    mCategoryListView.removeFooterView(mListFooterView);
                }
                if (mFlagPullToRefresh) {
                    mFlagPullToRefresh = false;
                    mPullToRefreshLayout.setRefreshComplete();
                }
            }
        });
    }
}
