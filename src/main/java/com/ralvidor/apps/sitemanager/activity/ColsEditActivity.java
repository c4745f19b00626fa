package com.ralvidor.apps.sitemanager.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvidor.apps.sitemanager.activity.util.OnActionBarInterActionListener;
import com.ralvidor.apps.sitemanager.activity.BaseActivity;
import com.ralvidor.apps.sitemanager.utils.ActionBarUtil;
import com.ralvidor.apps.sitemanager.util.ActivityThemeHelper;
import com.sohu.zhan.zhanmanager.R;

import java.util.ArrayList;
import java.util.List;

public class ColsEditActivity extends BaseActivity implements OnActionBarInterActionListener {

    Toolbar toolbar;
    ListView listView;
    RatioAdapter adapter;
    int rows;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!ActivityThemeHelper.isThemeApplied(this)){
            ActivityThemeHelper.applyTheme(this);
        }

        if( getIntent().getExtras() != null ) {
            rows = getIntent().getIntExtra( "image_rows_origin", 2  );
        }

        setContentView(R.layout.activity_cols_edit);
        initViews();
    }

    private void initViews() {

        initToolbar();
        ActionBarUtil.updateActionBar( this, 1 );

        listView = (ListView) findViewById(R.id.lv_cols_list);
        adapter = new RatioAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new RatioItemClickListener(this));

        int index = adapter.indexOf( String.valueOf( rows ) );
        if( index >= 0 ) {
            adapter.select( index );
        }
    }

    public void initToolbar(){
        if (toolbar == null){
            toolbar = (Toolbar) findViewById(R.id.toolbar);
        }
        ActionBarUtil.initActionBar(this, toolbar);
    }

    @Override
    public void onActionDone() {

        String result = adapter.getSelectedValue();
        if(result != null){
            rows = Integer.valueOf( result );

            Intent intent = new Intent();
            intent.putExtra( "image_rows_result", rows );
            setResult( RESULT_OK, intent );
            finish();
        }
    }

    @Override
    public void onActionMenu() {

    }

    @Override
    public void onActionBack() {
        setResult(RESULT_CANCELED);
        finish();
    }

    public class RatioAdapter extends BaseAdapter {
        Context context;
        LayoutInflater inflater;

        List<String> ratios;
        int selectedPosition = -1;

        public RatioAdapter(Context context) {
            this.context = context;
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // 初始化数据
            ratios = new ArrayList<>();
            ratios.add("1");
            ratios.add("2");
            ratios.add("3");
        }

        public int indexOf( String value ) {
            for( int index = 0 ; index < ratios.size() ; index ++ ) {
                if( ratios.get( index ).equals( value ) ) {
                    return index;
                }
            }
            return -1;
        }

        public void select(int index){
            if(index < 0 || index >= ratios.size()){
                throw new IllegalArgumentException("index must in the range of 0 ~ getCount()");
            }
            selectedPosition = index;
            notifyDataSetChanged();
        }

        public void clearSelection(){
            selectedPosition = -1;
            notifyDataSetChanged();
        }

        public String getSelectedValue(){
            return selectedPosition < 0 ? null : getRatio(selectedPosition);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_ratio, null);
                vh = new ViewHolder();
                vh.text = (TextView) convertView.findViewById(R.id.tv_ratio_cont);
                vh.icon = (ImageView) convertView.findViewById(R.id.iv_item_selected);

                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            vh.text.setText(String.valueOf(getRatio(position)));

            // select
            if (position == selectedPosition) {
                vh.icon.setImageResource(R.drawable.select_drop_down_list);
            } else {
                vh.icon.setImageDrawable(null);
            }

            return convertView;
        }

        @Override
        public Object getItem(int position) {
            return getRatio(position);
        }

        @Override
        public int getCount() {
            if(ratios == null) throw new IllegalStateException("mRatios should be set first");
            return ratios.size();
        }

        public String getRatio(int position){
            if(ratios == null) throw new IllegalStateException("mRatios should be set first");
            if(position < 0 || position >= ratios.size()){
                throw new IllegalArgumentException("position must in the range of 0 ~ getCount()");
            }
            return ratios.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private class ViewHolder{
            TextView text;
            ImageView icon;
        }
    }
}
