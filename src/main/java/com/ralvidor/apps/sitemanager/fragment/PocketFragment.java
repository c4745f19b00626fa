/*
 * Shows the user's wallet: a header with the total balance and a recharge button, over a list with
 * one row per site. Each onResume runs a DataLoader that fetches pocket data asynchronously,
 * matches it to the fragment's site list and hands it back through updateData, which refreshes the
 * views on the main thread. Loaders hold the fragment weakly; when a load fails they call
 * onLoadFinished(true), which re-enters the fragment through doUpdateDataFromServer while a
 * per-loader counter stays above zero. A static SQLite helper reads and replaces cached per-site
 * balances. Recharge and transfer actions go through onFragmentInteractionListener or the pocket
 * service.
 */
package com.ralvidor.apps.sitemanager.fragment;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvidor.apps.sitemanager.R;
import com.ralvidor.apps.sitemanager.activity.PocketActivity;
import com.sohu.zhan.zhanmanager.utils.DisplayUtil;
import com.ralvidor.apps.sitemanager.utils.ToastUtil;
import com.sohu.sdk.RalviDor;
import com.sohu.sdk.core.RalviDorException;
import com.sohu.sdk.core.Result;
import com.sohu.sdk.models.PocketData;
import com.sohu.sdk.models.Site;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能：钱包主页
 */
public class PocketFragment extends BaseFragment {

    /**
     * Bundle key under which the site list is saved and restored across recreation.
     */
    private static final String SITES_TAG = "sites";
    private long mUserId;
    /**
     * Starts as the very list given to newInstance, not a copy; onSaveInstanceState rewrites it in
     * place and onCreate restores it from the bundle when the fragment is recreated without it.
     */
    private ArrayList<Site> mSites;

    //自定义标志位，不连接网络
    private static final boolean NO_NETWORK_PERFORMANCE = false;

    private TextView mTvBalance;
    private BalanceAdapter mBalanceAdapter;
    private DataLoader mDataLoader;
    /**
     * Last successfully loaded data; null until the first load succeeds, and the row click
     * handlers refuse to act while it is null.
     */
    private PocketData mPocketData;

    /**
     * Picks which DataLoader dispatchDataLoad builds; it is only consulted when no loader exists
     * yet.
     */
    enum POLICY {INTERNET, SQLITE}

    POLICY policy;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param sites 网站列表
     * @return A new instance of fragment PocketFragment.
     */
    public static PocketFragment newInstance(@NonNull ArrayList<Site> sites) {
        PocketFragment fragment = new PocketFragment();
        // Assigned directly rather than through arguments, so after recreation the list comes back
        // only through onSaveInstanceState.
        fragment.mSites = sites;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mSites is null here only when the system recreated the fragment without newInstance; the
        // saved list is then used.
        if (mSites == null && savedInstanceState != null) {
            mSites = (ArrayList<Site>) savedInstanceState.getSerializable(SITES_TAG);
        }
        // Requires an active account; the id is fixed for the fragment's lifetime and passed to
        // every InternetHandler.
        mUserId = RalviDor.getInstance().getAccountManager().getActiveAccount().getUserId();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pocket, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Inflated without a parent because it is attached below as a ListView header rather than
        // into the layout.
        View header = View.inflate(view.getContext(), R.layout.fragment_pocket_header, null);
        bindUI(view, header);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so returning from a recharge screen shows fresh balances.
        loadData(getActivity());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            if (mPocketData != null) {
                // Rebuilt from the loaded items so the restored order matches the last shown data;
                // this mutates the list passed to newInstance.
                mSites.clear();
                for (PocketData.BalanceItem item: mPocketData.balanceItems) {
                    mSites.add(item.site);
                }
            }
            outState.putSerializable(SITES_TAG, mSites);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the helper shared by all instances when this fragment is destroyed.
        PocketDataSQLiteManager.disconnect();
    }

    private void bindUI(View contentView, View headerView) {
        mTvBalance = (TextView) headerView.findViewById(R.id.tv_pocket_balance);
        Button mBtRecharge = (Button) headerView.findViewById(R.id.bt_recharge);
        ListView mLvSitesBalance = (ListView) contentView.findViewById(R.id.lv_site_balance_list);
        // The header is added before setAdapter, which older Android versions require for ListView
        // headers.
        mLvSitesBalance.addHeaderView(headerView);
        // Rows start with site info only; balances appear after the first notifyDataChanged,
        // because the adapter's isUpdate flag is false until then.
        List<PocketData.BalanceItem> balanceItems = new ArrayList<>();
        for (Site s : mSites) {
            balanceItems.add(new PocketData.BalanceItem(s));
        }
        mBalanceAdapter = new BalanceAdapter(balanceItems);
        mLvSitesBalance.setAdapter(mBalanceAdapter);

        mBtRecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFragmentInteractionListener.onFragmentInteraction("accountRecharge", null);
            }
        });
    }

    /**
     * Resets the policy to INTERNET on every call, so each resume goes to the network.
     */
    private void loadData(Context context) {
        policy = POLICY.INTERNET;
        dispatchDataLoad();
    }

    private void dispatchDataLoad() {
        // An existing loader is reused whatever the policy, keeping its retry counter; a new one
        // is built only when none exists.
        if (mDataLoader == null) {
            if (policy == POLICY.INTERNET) {
                mDataLoader = new InternetHandler(this, mUserId);
            } else {
                mDataLoader = new DataBaseHandler(this);
            }
        }
        mDataLoader.loadPocketData(mSites);
    }

    /**
     * 成功加载数据后调用，更新界面
     *
     * @param data 需要显示到界面的数据
     */
    public void updateData(@Nullable PocketData data) {
        // A null result is ignored so the last shown data stays on screen.
        if (null != data) {
            this.mPocketData = data;
            updateUI();
        }
    }

    public void updateUI() {
        // Loader callbacks may arrive on a background thread, so view changes are posted to the
        // main looper; mPocketData is read when the runnable runs, so the newest data wins.
        new Handler(Looper.getMainLooper()).post(new Runnable() {   //避免在线程中更新界面
            @Override
            public void run() {
                mBalanceAdapter.notifyDataChanged(mPocketData.balanceItems);
                mTvBalance.setText(String.valueOf(mPocketData.total));
            }
        });
    }

    /**
     * tryCount is the caller's remaining-attempts value; at 0 or below nothing happens. A
     * non-network loader is dropped so dispatchDataLoad creates an InternetHandler with a fresh
     * counter of 3, while an existing InternetHandler is reused with its counter as it stands.
     */
    public void doUpdateDataFromServer(int tryCount) {
        if (tryCount > 0) { //剩余尝试次数
            if (!InternetHandler.class.isInstance(mDataLoader)) {
                mDataLoader = null;
            }
            policy = POLICY.INTERNET;
            dispatchDataLoad(); //再次尝试
        }
    }

    /**
     * Implementations start a load for the given sites and report back to the fragment
     * asynchronously.
     */
    interface DataLoader {
        void loadPocketData(List<Site> sites);
    }

    /**
     * 加载网络数据
     */
    public static class InternetHandler extends AbstractDataLoader {
        /**
         * Account whose pocket data is requested.
         */
        long userId;

        public InternetHandler(PocketFragment pocketFragment, long userId) {
            super(pocketFragment);
            this.userId = userId;
        }

        @Override
        public void loadPocketData(final List<Site> sites) {
            // Both outcomes end in onLoadFinished: true asks for another attempt, false ends the
            // chain.
            RalviDor.getInstance().getApiClient().getPocketService().getPocketData(userId, new com.sohu.sdk.core.Callback<PocketData>() {
                @Override
                public void success(Result<PocketData> result) {
                    // transfer merges the server result with the site list; a null result is
                    // treated like a failure and requests a retry.
                    PocketData data = PocketData.transfer(sites, result.data);
                    if (null != data) {
                        onLoadSuccess(data);
                        onLoadFinished(false);  //false标志无需重新加载
                    } else {
                        onLoadFinished(true);
                    }
                }

                @Override
                public void failure(RalviDorException exception) {
                    onLoadFinished(true);
                }
            });
        }

        @Override
        public void onLoadSuccess(PocketData data) {
            //更新界面
            if (fragmentWeakReference.get() != null) {
                // If the fragment is already collected, only the persistence step runs.
                fragmentWeakReference.get().updateData(data);
            }
            //持久化
            persistPocketData(data);
        }
    }

    /**
     * 本地数据库加载数据
     */
    public static class DataBaseHandler extends AbstractDataLoader {

        public DataBaseHandler(PocketFragment pocketFragment) {
            super(pocketFragment);
        }

        @Override
        public void loadPocketData(final List<Site> sites) {
            // Runs on the looper this Handler was bound to when it was constructed, not on a new
            // thread.
            post(new Runnable() {
                @Override
                public void run() {
                    Map<String, Float> map = PocketDataSQLiteManager.read();
                    // Builds data from cached balances for the given sites; read returns null when
                    // the table is empty.
                    PocketData data = PocketData.createFromMap(sites, map);
                    if (null != data) {
                        onLoadSuccess(data);
                    }
                    // 本地数据流加载结束后准备尝试从网络中加载
                    onLoadFinished(true);
                }
            });
        }

        @Override
        public void onLoadSuccess(PocketData data) {
            if (null != data) {
                fragmentWeakReference.get().updateData(data);
            }
        }
    }

    /**
     * 抽象出用于加载数据的类，需要实现onLoadSuccess（成功加载后回调），
     * 如果需要实现多次加载，数据来源优先级是： 连接网络 > 本地数据库，
     * 通过回调的方式完成多次请求.
     */
    public static abstract class AbstractDataLoader extends Handler implements DataLoader {
        /**
         * Decremented after each use in onLoadFinished and never reset, so one loader grants a
         * limited number of retries over its whole life.
         */
        private int tryCount = 3;   //默认尝试加载次数
        /**
         * Weak so a pending network callback does not keep a destroyed fragment alive.
         */
        protected WeakReference<PocketFragment> fragmentWeakReference;

        /**
         * Handler's implicit no-argument constructor binds to the calling thread's looper, so a
         * loader must be built on a thread that has one.
         */
        AbstractDataLoader(PocketFragment fragment) {
            fragmentWeakReference = new WeakReference<>(fragment);
        }

        protected void persistPocketData(@NonNull PocketData data) {
        }

        //持久化数据
        private synchronized void innerSetData(Map<String, Float> map) {
            PocketDataSQLiteManager.insert(map);
        }

        /**
         * 加载完成后调用，需要在各情况下调用
         *
         * @param forceUpdate 是否开启再次尝试
         */
        protected void onLoadFinished(boolean forceUpdate) {
            // Both the reference object and its referent are checked, since get() returns null once
            // the fragment has been collected.
            PocketFragment fragment = fragmentWeakReference != null ? fragmentWeakReference.get() : null;
            // tryCount-- passes the current value and then decrements. Trace: successive failures
            // pass 3, 2 and 1, each starting a new request; the fourth failure passes 0,
            // doUpdateDataFromServer does nothing, so one loader makes at most four requests.
            if (forceUpdate && fragment != null) {
                fragment.doUpdateDataFromServer(tryCount--);
            }
        }

        /**
         * Receives loaded data; implementations push it to the fragment if it is still alive.
         */
        protected abstract void onLoadSuccess(PocketData data);
    }

    /**
     * 内部类用于数据库连接，功能有： read, insert（delete, update 未实现）
     */
    public static class PocketDataSQLiteManager {
        /**
         * Shared by all fragment instances; stays null until init is called with a Context.
         */
        static SQLiteOpenHelper sqLiteOpenHelper;

        static void init(Context context) {
            // Creates the helper once; later calls keep the existing one.
            if (sqLiteOpenHelper == null) {
                sqLiteOpenHelper = new PocketDataOpenHelper(context);
            }
        }

        static void disconnect() {
            if (null != sqLiteOpenHelper) {
                // Closes any open database but keeps the helper, so a later getReadableDatabase or
                // getWritableDatabase opens it again.
                sqLiteOpenHelper.close();
            }
        }

        @Nullable
        static Map<String, Float> read() {
            Map<String, Float> map = null;
            // Assumes init has already run.
            SQLiteDatabase sqLiteDatabase = sqLiteOpenHelper.getReadableDatabase();
            Cursor cursor = sqLiteDatabase.query(
                    PocketDataOpenHelper.TABLE_NAME, new String[]{PocketDataOpenHelper.KEY, PocketDataOpenHelper.VALUE},
                    null, null, null, null, null);
            // The cursor is closed on every path; for an empty result the method returns
            // null.
            if (cursor.getCount() != 0) {
                map = new HashMap<>();
                while (cursor.moveToNext()) {
                    // Indexes follow the projection order: 0 is KEY and 1 is VALUE. If a key
                    // appears twice, the row read last wins.
                    String key = cursor.getString(0);
                    float value = cursor.getFloat(1);
                    map.put(key, value);
                }
            }
            cursor.close();
            return map;
        }

        static void insert(Map<String, Float> dataMap) {
            // Persisting is silently skipped when init has not run.
            if (sqLiteOpenHelper == null) {
                return;
            }
            SQLiteDatabase sqLiteDatabase = sqLiteOpenHelper.getWritableDatabase();
            // The delete and all inserts share one transaction, so the table is replaced as a
            // whole.
            sqLiteDatabase.beginTransaction();
            try {
                //清空之前的余额数据
                sqLiteDatabase.delete(PocketDataOpenHelper.TABLE_NAME, null, null);
                for (Map.Entry<String, Float> entry : dataMap.entrySet()) {
                    ContentValues values = new ContentValues();
                    values.put(PocketDataOpenHelper.KEY, entry.getKey());
                    values.put(PocketDataOpenHelper.VALUE, entry.getValue());
                    //添加记录
                    sqLiteDatabase.insertOrThrow(PocketDataOpenHelper.TABLE_NAME, null, values);
                }
                // If any insert throws, this is skipped and endTransaction rolls back, leaving the
                // previous rows intact.
                sqLiteDatabase.setTransactionSuccessful();
            } finally {
                sqLiteDatabase.endTransaction();
            }
        }

        /**
         * 创建PocketDataOpenHelper，SQLiteDatabase的创建或升级，继承父类
         */
        static class PocketDataOpenHelper extends SQLiteOpenHelper {
            static final String DB_NAME = "pocket_data.db";
            static final String TABLE_NAME = "balance";
            static final int DB_VERSION = 1;
            static final String KEY = "key";
            static final String VALUE = "value";

            PocketDataOpenHelper(Context context) {
                super(context, DB_NAME, null, DB_VERSION);
            }


            @Override
            public void onCreate(SQLiteDatabase db) {
                // The table has no primary key or unique constraint; insert keeps keys unique by
                // clearing the table first.
                String sql = String.format("CREATE TABLE IF NOT EXISTS %s(%s VARCHAR,%s REAL)", TABLE_NAME, KEY, VALUE);
                db.execSQL(sql);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // Runs when DB_VERSION is raised above the installed version and adds one extra
                // text column to the existing table.
                String sql = String.format("ALTER TABLE %s ADD COLUMN other TEXT", TABLE_NAME);
                db.execSQL(sql);
            }
        }
    }

    /**
     * 钱包详情列表
     */
    public class BalanceAdapter extends BaseAdapter {
        /**
         * Balance text is written only after real data arrives; until then rows keep the layout's
         * default balance text.
         */
        boolean isUpdate = false;
        /**
         * Replaced by reference in notifyDataChanged, so after the first load it is the same list
         * as mPocketData.balanceItems and row positions line up with the recharge selection.
         */
        List<PocketData.BalanceItem> balanceItems;

        public BalanceAdapter(List<PocketData.BalanceItem> initialItems) {
            balanceItems = initialItems;
        }

        @Override
        public int getCount() {
            return balanceItems.size();
        }

        @Override
        public Object getItem(int position) {
            return balanceItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Context context = parent.getContext();
            ViewHolder viewHolder;
            // Click listeners are attached once per inflated row and read the row index from the
            // holder.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_pocket_site_balance, parent, false);
                viewHolder = new ViewHolder();
                final ViewHolder holder = viewHolder;
                viewHolder.tvBalance = (TextView) convertView.findViewById(R.id.tv_site_balance);
                viewHolder.tvSiteName = (TextView) convertView.findViewById(R.id.tv_site_name);
                viewHolder.ivSiteLogo = (ImageView) convertView.findViewById(R.id.iv_site_logo);
                TextView tvConsume = (TextView) convertView.findViewById(R.id.tv_site_balance_out);
                TextView tvRecharge = (TextView) convertView.findViewById(R.id.tv_site_balance_in);

                tvConsume.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The holder's position is refreshed on every bind, so recycled views act
                        // on the row they currently show.
                        transferOut(holder.position);
                    }
                });

                tvRecharge.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mPocketData != null) {
                            // The row index points into mPocketData.balanceItems, which matches
                            // this adapter's list once data has loaded.
                            onFragmentInteractionListener.onFragmentInteraction("siteRecharge", new PocketActivity.RechargeSelection(mPocketData, holder.position));
                        } else {
                            ToastUtil.showMessage(getActivity(), "未知错误");
                        }
                    }
                });
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.position = position;

            if (isUpdate) {
                viewHolder.tvBalance.setText(String.valueOf(balanceItems.get(position).balance));
            }

            viewHolder.tvSiteName.setText(balanceItems.get(position).site.siteName);
            // Rows without a logo url show the bundled default image; both cases are resized to a
            // square of 80 dp converted to pixels.
            if (TextUtils.isEmpty(balanceItems.get(position).site.logoUrl)) {
                Picasso.with(context).load(R.drawable.default_logo50)
                        .resize(DisplayUtil.dip2px(context, 80), DisplayUtil.dip2px(context, 80))
                        .into(viewHolder.ivSiteLogo);
            } else {
                Picasso.with(context).load(balanceItems.get(position).site.logoUrl)
                        .resize(DisplayUtil.dip2px(context, 80), DisplayUtil.dip2px(context, 80))
                        .into(viewHolder.ivSiteLogo);
            }
            return convertView;
        }

        private class ViewHolder {
            TextView tvSiteName;
            TextView tvBalance;
            ImageView ivSiteLogo;
            int position;
        }

        /**
         * Moves the row's whole balance out of its site, then reloads balances.
         */
        private void transferOut(int position) {
            String userId = String.valueOf(mUserId);
            if (null != mPocketData) {
                // Exact comparison with zero; any other balance, negative included, goes on to the
                // request.
                if (Float.compare(balanceItems.get(position).balance, 0f) == 0) {
                    ToastUtil.showMessage(getActivity(), "该站点无余额，无法转出");
                    return;
                }
                RalviDor.getInstance().getApiClient().getPocketService().transfer(userId, balanceItems.get(position).balance, balanceItems.get(position).site.siteId, 1, new com.sohu.sdk.core.Callback<Object>() {
                    @Override
                    public void success(Result result) {
                        ToastUtil.showMessage(getActivity(), "转出成功");
                        // 3 only needs to be positive to start one reload; the loader's own
                        // counter governs any further retries. The refresh runs on success and
                        // failure alike.
                        doUpdateDataFromServer(3);
                    }

                    @Override
                    public void failure(RalviDorException exception) {
                        ToastUtil.showMessage(getActivity(), "转出失败");
                        doUpdateDataFromServer(3);
                    }
                });
            } else {
                ToastUtil.showMessage(getActivity(), "未知错误");
            }
        }

        /**
         * Stores the list by reference and turns on balance display before redrawing every visible
         * row.
         */
        public void notifyDataChanged(List<PocketData.BalanceItem> balanceItems) {
            this.balanceItems = balanceItems;
            isUpdate = true;
            notifyDataSetChanged();
        }

    }
}
