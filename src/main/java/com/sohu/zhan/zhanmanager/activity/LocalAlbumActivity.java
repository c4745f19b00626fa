/*
 * Lists the image albums on the device and opens LocalImageActivity with the images of a tapped
 * album. A cursor loader from LoaclImageResolver supplies the data. Each load result is turned
 * into LocalAlbumBean objects that replace the contents of the list the adapter holds. The list is
 * also kept across recreation, and analytics sessions are reported in onResume and onPause.
 */
package com.sohu.zhan.zhanmanager.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sohu.zhan.zhanmanager.R;
import com.sohu.zhan.zhanmanager.adapter.LocalAlbumAdapter;
import com.sohu.zhan.zhanmanager.content.LoaclImageResolver;
import com.sohu.zhan.zhanmanager.model.LocalAlbumBean;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class LocalAlbumActivity extends ActionBarActivity implements LoaderManager.LoaderCallbacks {

    private static final String LOCAL_ALBUM_LIST = "local_album_list";
    private static final String TAG = LocalAlbumActivity.class.getSimpleName();
    private ListView mLocalAlbumListView;
    private ArrayList<LocalAlbumBean> mLocalAlbumList;
    private LocalAlbumAdapter mLocalAlbumAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_localalbum);
        // The layout's own toolbar is hidden; the support action bar provides the title and up
        // button.
        findViewById(R.id.toolbar).setVisibility(View.GONE);
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle("手机相册");

        // A saved list is shown at once, and the loader result replaces it when it arrives.
        if (savedInstanceState != null) {
            mLocalAlbumList = savedInstanceState.getParcelableArrayList(LOCAL_ALBUM_LIST);
        } else {
            mLocalAlbumList = new ArrayList<>();
        }

        mLocalAlbumListView = (ListView) findViewById(R.id.localalbum_listview);
        // The adapter keeps this list instance, so later loads change it in place with clear and
        // addAll rather than assigning a new list.
        mLocalAlbumAdapter = new LocalAlbumAdapter(this, mLocalAlbumList);
        mLocalAlbumListView.setAdapter(mLocalAlbumAdapter);
        mLocalAlbumListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Guards taps before the first load has filled the list, when there is no album to
                // open.
                if (mLocalAlbumList == null || mLocalAlbumList.isEmpty()) {
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(LocalAlbumActivity.this, LocalImageActivity.class);
                // Only the tapped album's image list is passed on.
                intent.putParcelableArrayListExtra("local_image_list", mLocalAlbumList.get(position).getmLocalImageList());
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });
        // Loader id 0 with no arguments; onCreateLoader builds the cursor loader for it.
        getSupportLoaderManager().initLoader(0, null, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with onResume so the analytics agent records this screen's session.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                flag = true;
                break;
            default:
                flag = super.onOptionsItemSelected(item);
                break;
        }
        return flag;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList(LOCAL_ALBUM_LIST, mLocalAlbumList);
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        return LoaclImageResolver.newCursorLoader(this);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // The loader delivers the full album list, so replace rather than append
        mLocalAlbumList.clear();
        mLocalAlbumList.addAll(LoaclImageResolver.getLoaclAlbumList((Cursor) data));
        mLocalAlbumAdapter.notifyDataSetInvalidated();
    }

    /**
     * Left empty; the list keeps the albums from the last load.
     */
    @Override
    public void onLoaderReset(Loader loader) {

    }

    /**
     * Back finishes with the same slide transition as the up button.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event){
        boolean flag;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }
}
