/*
 * Supplies rows for the popup menu list from a list of KZWebMenuItem entries that callers append
 * to or clear, notifying the list after each change. getView reuses recycled rows through a
 * MenuHolder kept in the view's tag. It switches between an icon layout with a left-aligned title
 * and a centered-title layout, based on the flag given at construction. Every row is forced to the
 * fixed width and height passed in, and bindData fills in the title and icon.
 */
package org.apache.cordova.plugins.actionbar;

import com.sohu.zhan.zhanmanager.utils.DisplayUtil;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sohu.zhan.zhanmanager.R;
import com.sohu.zhan.zhanmanager.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.plugins.actionbar.module.KZWebMenuItem;

public class KZMenusAdapter extends BaseAdapter {
    Context mContext;
    LayoutInflater mLayoutInflater;
    /**
     * Created empty here. The null checks below cover the list being null, which yields no rows.
     */
    List<KZWebMenuItem> mMenuItems = new ArrayList<KZWebMenuItem>();
    boolean mMenuWithIcon;
    private int width;
    private int height;

    public KZMenusAdapter(Context context , int width, int height, boolean mMenuWithIcon){
        mContext = context;
        this.width = width;
        this.height = height;
        this.mMenuWithIcon = mMenuWithIcon;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Appends after any existing entries, so clear must run first to replace a menu.
     */
    public void addMenus(List<KZWebMenuItem> menuItems){
        mMenuItems.addAll(menuItems);
        notifyDataSetChanged();
    }

    public void addMenu(KZWebMenuItem menuItem){
        mMenuItems.add(menuItem);
        notifyDataSetChanged();
    }

    public void clear(){
        mMenuItems.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mMenuItems == null ? 0 : mMenuItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mMenuItems == null ? null : mMenuItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, not a property of the item.
        return mMenuItems == null ? 0 : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MenuHolder holder;
        // Inflation and child lookups happen only for new rows; recycled rows take their holder
        // from the tag.
        if(convertView == null){
            holder = new MenuHolder();
            // Inflated with no parent, so the row gets no layout params from XML. The
            // AbsListView.LayoutParams set below supply its size.
            convertView = mLayoutInflater.inflate(R.layout.popup_menu_item_layout ,null);
            holder.mMenuTitle = (TextView) convertView.findViewById(R.id.menu_item_title);
            holder.mMenuIcon = (ImageView) convertView.findViewById(R.id.menu_item_icon);
            holder.mMenuContainer = (LinearLayout) convertView.findViewById(R.id.menu_item_container);
            convertView.setTag(holder);
        }else {
            holder = (MenuHolder) convertView.getTag();
        }
        // Visibility and gravity are set on every call, not only at inflation, so a recycled row
        // always matches the current mMenuWithIcon value.
        if(mMenuWithIcon){
            holder.mMenuIcon.setVisibility(View.VISIBLE);
            Log.d("MenuAdapter","withIcon");
            holder.mMenuTitle.setGravity(Gravity.LEFT|Gravity.CENTER);
        }else {
            Log.d("MenuAdapter","withNoIcon");
            holder.mMenuIcon.setVisibility(View.GONE);
            holder.mMenuTitle.setGravity(Gravity.CENTER_HORIZONTAL);
        }

        convertView.setLayoutParams(new AbsListView.LayoutParams(width,height));
        bindData(holder,position);
        return convertView;
    }

    private void bindData(MenuHolder holder, int position) {
        if(mMenuItems != null && holder != null){

            KZWebMenuItem menuItem = mMenuItems.get(position);
            // A null or empty name becomes an empty string, so a reused row does not keep the
            // previous item's title.
            holder.mMenuTitle.setText(TextUtils.isEmpty(menuItem.name) ? "" : menuItem.name);

            if(mMenuWithIcon){
                // The icon is loaded only in icon mode. Otherwise the ImageView is hidden and
                // keeps whatever drawable it had.
                holder.mMenuIcon.setImageDrawable(DisplayUtil.getDrawable(mContext ,menuItem.iconRes));
            }
        }
    }

    public static class MenuHolder{
        ImageView mMenuIcon;
        TextView mMenuTitle;
        LinearLayout mMenuContainer;
    }
}
