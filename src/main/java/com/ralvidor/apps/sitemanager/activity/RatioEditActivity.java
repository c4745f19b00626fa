package com.ralvidor.apps.sitemanager.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvidor.apps.sitemanager.activity.BaseActivity;
import com.ralvidor.apps.sitemanager.activity.util.OnActionBarInterActionListener;
import com.ralvidor.apps.sitemanager.utils.ActionBarUtil;
import com.ralvidor.apps.sitemanager.util.ActivityThemeHelper;
import com.sohu.zhan.zhanmanager.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑比率列表
 * 完成：返回选中的比率，格式：width:height
 */

public class RatioEditActivity extends BaseActivity implements OnActionBarInterActionListener {
    String selectedRatio;
    ListView ratioList;
    Toolbar toolbar;
    RatioAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!ActivityThemeHelper.isThemeApplied(this)) {
            ActivityThemeHelper.applyTheme(this);
        }

        if (getIntent().getExtras() != null) {
            selectedRatio = getIntent().getStringExtra("image_ratio_origin");
        }

        setContentView(R.layout.activity_ratio_edit);
        initViews();
    }

    private void initViews() {
        initToolbar();
        ActionBarUtil.updateActionBar(this, 1);

        ratioList = (ListView) findViewById(R.id.lv_ratio_list);
        adapter = new RatioAdapter(this);
        ratioList.setAdapter(adapter);
        ratioList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.setSelectedPosition(position);
            }
        });

        int initialIndex = adapter.indexOfRatio(selectedRatio);
        if (initialIndex >= 0) {
            adapter.setSelectedPosition(initialIndex);
        }
    }

    public void initToolbar() {
        if (toolbar == null) {
            toolbar = (Toolbar) findViewById(R.id.toolbar);
        }
        ActionBarUtil.initActionBar(this, toolbar);
    }

    @Override
    public void onActionDone() {
        selectedRatio = adapter.getSelectedRatio();
        if (selectedRatio != null) {
            Intent intent = new Intent();
            intent.putExtra("image_ratio_result", selectedRatio);
            setResult(RESULT_OK, intent);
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

    private class RatioViewHolder {
        TextView title; //比率名
        ImageView indicator; //选择标志
    }

    public class RatioAdapter extends BaseAdapter {
        int selectedPosition = -1;
        Context context;
        LayoutInflater inflater;
        List<String> ratios;

        public RatioAdapter(Context context) {
            this.context = context;
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ratios = new ArrayList<>();
            ratios.add("4:3");
            ratios.add("16:9");
            ratios.add("2:1");
        }

        /**
         * @param ratio 比率名称
         * @return 比率的位置
         */
        public int indexOfRatio(String ratio) {
            for (int i = 0; i < ratios.size(); i++) {
                if (ratios.get(i).equals(ratio)) {
                    return i;
                }
            }
            return -1;
        }

        public void setSelectedPosition(int index) {
            if (index < 0 || index >= ratios.size()) {
                throw new IllegalArgumentException("index must in the range of 0 ~ getCount()");
            }
            this.selectedPosition = index;
            notifyDataSetChanged();
        }

        public void clearSelection() {
            selectedPosition = -1;
            notifyDataSetChanged();
        }

        /**
         * 获取选中项的比率
         * @return 选中比率名称；若未能选择任一项，返回null
         */
        public String getSelectedRatio() {
            if (selectedPosition < 0) {
                return null;
            } else {
                return getRatio(selectedPosition);
            }
        }

        @Override
        public int getCount() {
            if (ratios == null) {
                throw new IllegalStateException("mRatios should be set first");
            }
            return ratios.size();
        }

        public String getRatio(int position) {
            if (ratios == null) {
                throw new IllegalStateException("mRatios should be set first");
            }
            if (position < 0 || position >= ratios.size()) {
                throw new IllegalArgumentException("position must in the range of 0 ~ getCount()");
            }
            return ratios.get(position);
        }

        @Override
        public Object getItem(int position) {
            return getRatio(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RatioViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_ratio, null);
                holder = new RatioViewHolder();
                holder.title = (TextView) convertView.findViewById(R.id.tv_ratio_cont);
                holder.indicator = (ImageView) convertView.findViewById(R.id.iv_item_selected);
                convertView.setTag(holder);
            } else {
                holder = (RatioViewHolder) convertView.getTag();
            }
            holder.title.setText(getRatio(position));
            if (position == selectedPosition) {
                holder.indicator.setImageResource(R.drawable.select_drop_down_list);
            } else {
                holder.indicator.setImageDrawable(null);
            }
            return convertView;
        }
    }
}
