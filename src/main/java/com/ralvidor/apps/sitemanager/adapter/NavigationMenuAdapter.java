/*
 * Backs a navigation menu whose rows are a fixed group followed by a dynamic group. Each setter
 * stores its list, rebuilds the combined mMenus with the fixed entries first, and notifies the
 * view. getView, getCount and getItem read only mMenus. The constructor seeds four placeholder
 * dynamic entries, which stay on screen until setDynamicMenus replaces them.
 */
package com.ralvidor.apps.sitemanager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvidor.apps.sitemanager.R;
import com.ralvidor.apps.sitemanager.model.NavMenu;

import java.util.ArrayList;
import java.util.List;

public class NavigationMenuAdapter extends BaseAdapter {



    /**
     * Starts empty, so the first rebuild, run from the constructor, holds only the dynamic
     * entries.
     */
    List<NavMenu> mFixMenus = new ArrayList<>();
    List<NavMenu> mDynamicMenus = new ArrayList<>();
    /**
     * A copy of both groups. Edits to a list passed to a setter show only after the next setter
     * call rebuilds this copy.
     */
    private List<NavMenu> mMenus = new ArrayList<>();
    Context mContext;
    LayoutInflater mInflater;

    public NavigationMenuAdapter(Context context){
        mContext = context;
        mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        NavMenu m1 = new NavMenu();
        NavMenu m2 = new NavMenu();
        NavMenu m3 = new NavMenu();
        NavMenu m4 = new NavMenu();
        m1.mIcon = mContext.getResources().getDrawable(R.drawable.new_site);
        m1.mTitle = "新建站点1";
        m2.mIcon = mContext.getResources().getDrawable(R.drawable.new_site);
        m2.mTitle = "新建站点2";
        m3.mIcon = mContext.getResources().getDrawable(R.drawable.new_site);
        m3.mTitle = "新建站点3";
        m4.mIcon = mContext.getResources().getDrawable(R.drawable.new_site);
        m4.mTitle = "新建站点4";

        mDynamicMenus.add(m1);
        mDynamicMenus.add(m2);
        mDynamicMenus.add(m3);
        mDynamicMenus.add(m4);

        setDynamicMenus(mDynamicMenus);
    }



    public void setFixMenus(List<NavMenu> fixMenus) {
        this.mFixMenus = fixMenus;
        // Clearing first keeps a rebuild from doubling entries. For example, 2 fixed and 4 dynamic
        // menus give 6 rows, with the fixed ones at positions 0 and 1.
        this.mMenus.clear();
        mMenus.addAll(mFixMenus);
        mMenus.addAll(mDynamicMenus);
        this.notifyDataSetChanged();
    }

    public void setDynamicMenus(List<NavMenu> sites) {
        this.mDynamicMenus = sites;
        // Same rebuild as setFixMenus, so either setter leaves the fixed-then-dynamic order
        // intact.
        this.mMenus.clear();
        mMenus.addAll(mFixMenus);
        mMenus.addAll(mDynamicMenus);
        this.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MenuHolder holder;
        if(convertView == null){
            holder = new MenuHolder();
            convertView = mInflater.inflate(R.layout.item_nav_menu, null);
            holder.mIcon = (ImageView) convertView.findViewById(R.id.icon);
            holder.mTitle = (TextView) convertView.findViewById(R.id.title);
            holder.mDivider = convertView.findViewById(R.id.divider);
            convertView.setTag(holder);
        }else{
            holder = (MenuHolder)convertView.getTag();
        }
        final NavMenu menu = mMenus.get(position);
        // A null icon or title is cleared explicitly so a recycled row does not keep the previous
        // entry's values.
        if(menu.mIcon != null){
            holder.mIcon.setImageDrawable(menu.mIcon);
        }else{
            holder.mIcon.setImageDrawable(null);
        }
        if(menu.mTitle != null){
            holder.mTitle.setText(menu.mTitle);
        }else{
            holder.mTitle.setText("");
        }

        return convertView;
    }

    @Override
    public int getCount() {
        return mMenus.size();
    }

    @Override
    public Object getItem(int position) {
        return mMenus.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public static class MenuHolder{
        ImageView mIcon;
        TextView mTitle;
        View mDivider;
    }
}
