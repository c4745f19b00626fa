/*
 * Lists the device's local image albums. A cursor loader from LoaclImageResolver fills an albums
 * list shared with LocalAlbumAdapter, and that list is saved and restored across recreation.
 * Images are drawn by a Picasso instance with its own memory cache, built in onCreate and shut
 * down in onDestroy. The caller's "site" is read unless the TAX_IMAGE_UPDATE_FLAG extra is true,
 * in which case USER_ID is read instead. The back key and the toolbar back both just finish.
 */
package com.ralvidor.apps.sitemanager.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.widget.ListView;

import com.ralvidor.apps.sitemanager.adapter.LocalAlbumAdapter;
import com.ralvidor.apps.sitemanager.activity.util.OnActionBarInterActionListener;
import com.ralvidor.apps.sitemanager.activity.BaseActivity;
import com.ralvidor.apps.sitemanager.content.LoaclImageResolver;
import com.ralvidor.apps.sitemanager.utils.ActionBarUtil;
import com.ralvidor.apps.sitemanager.util.ActivityThemeHelper;
import com.sohu.zhan.zhanmanager.model.LocalAlbumBean;
import com.sohu.sdk.models.Site;
import com.sohu.zhan.zhanmanager.R;
import com.squareup.picasso.LruCache;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.parceler.Parcels;

public class LocalAlbumActivity extends BaseActivity
        implements LoaderManager.LoaderCallbacks, OnActionBarInterActionListener {

    Toolbar toolbar;

    Picasso picasso;
    LruCache memoryCache;

    private static final String TAG = LocalAlbumActivity.class.getSimpleName();
    private static final String LOCAL_ALBUM_LIST = "local_album_list";
    private ListView listView;

    /**
     * The adapter keeps this same list object, so the list must be changed in place, not
     * reassigned, for the adapter to see updates.
     */
    ArrayList<LocalAlbumBean> albums;
    private LocalAlbumAdapter adapter;

    /**
     * 多图上传能选择的图片个数
     */
    int maxSelect;
    private int selectMode;
    boolean isUpdateFlow = false;
    String userId = "";

    Site site;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!ActivityThemeHelper.isThemeApplied(this)) {
            ActivityThemeHelper.applyTheme(this);
        }

        setContentView(R.layout.activity_localalbum);

        setupToolbar();

        // Only a recreated activity reads max_images_select and select_mode from the intent, with
        // defaults 1 and 11. A first start uses 1 and 11 without reading them.
        if (savedInstanceState != null) {
            albums = savedInstanceState.getParcelableArrayList(LOCAL_ALBUM_LIST);
            maxSelect = getIntent().getIntExtra("max_images_select", 1);
            selectMode = getIntent().getIntExtra("select_mode", 11);
        } else {
            albums = new ArrayList<>();
            maxSelect = 1;
            selectMode = 11;
        }

        // A private Picasso with its own LruCache, sized from the app's available memory, can be
        // cleared and shut down in onDestroy; Picasso's shared singleton refuses shutdown.
        memoryCache = new LruCache(this);
        picasso = new Picasso.Builder(this)
                .memoryCache(memoryCache)
                .build();

        this.isUpdateFlow = getIntent().getBooleanExtra("TAX_IMAGE_UPDATE_FLAG", false);

        if (!isUpdateFlow) {
            site = (Site) Parcels.unwrap(getIntent().getParcelableExtra("site"));
        } else {
            userId = getIntent().getStringExtra("USER_ID");
        }

        listView = (ListView) findViewById(R.id.localalbum_listview);
        adapter = new LocalAlbumAdapter(this, albums, picasso);

        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AlbumItemClickListener(this));

        // Loader id 0 is reused after recreation, so a loader that has already finished delivers
        // its cursor again to onLoadFinished.
        getSupportLoaderManager().initLoader(0, null, this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        memoryCache.clear();
        picasso.shutdown();
    }

    public void setupToolbar() {
        if (toolbar == null) {
            toolbar = (Toolbar) findViewById(R.id.toolbar);
        }
        ActionBarUtil.initActionBar(this, toolbar);
        ActionBarUtil.updateActionBar(this, 0);
    }

    @Override
    public void onActionDone() {

    }

    @Override
    public void onActionBack() {
        finish();
    }

    @Override
    public void onActionMenu() {

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // LocalAlbumBean must be Parcelable for this call. The list comes back in onCreate's
        // savedInstanceState branch.
        outState.putParcelableArrayList(LOCAL_ALBUM_LIST, albums);
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        return LoaclImageResolver.newCursorLoader(this);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // The raw LoaderCallbacks type passes data as Object; it is the Cursor from the loader
        // made in onCreateLoader.
        Cursor cursor = (Cursor) data;

        // Results replace the list, so a restored list plus a reload does not show albums twice.
        this.albums.clear();
        this.albums.addAll(LoaclImageResolver.getLoaclAlbumList(cursor));
        // notifyDataSetInvalidated tells the ListView its old rows are no longer valid, so it
        // rebuilds them from the refilled list.
        this.adapter.notifyDataSetInvalidated();
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here by finishing, so onBackPressed is never reached for it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
