/*
 * Shows a focusable popup menu backed by a RecyclerView. Its entries are read as JSON from a raw
 * resource when the popup is constructed. Gson turns the JSON into a list of title/icon pairs, and
 * the adapter binds each title to a text view and looks up each icon name as a drawable id while
 * binding. The popup is 180dp wide with wrapping height. show drops it below the anchor, shifted
 * right by the screen width minus the popup width, so its right edge meets the screen edge when
 * the anchor starts at x=0. Item click listeners go straight to the adapter built in the
 * constructor.
 */
package com.sohu.zhan.zhanmanager.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sohu.zhan.zhanmanager.R;
import com.sohu.zhan.zhanmanager.adapter.recyclerview.CommonAdapter;
import com.sohu.zhan.zhanmanager.adapter.recyclerview.MultiItemTypeAdapter;
import com.sohu.zhan.zhanmanager.adapter.recyclerview.entity.ViewHolder;
import com.sohu.zhan.zhanmanager.utils.DisplayUtil;
import com.sohu.zhan.zhanmanager.utils.StreamUtil;

import java.lang.reflect.Type;
import java.util.List;

public class OverFlowMenu extends PopupWindow {

    private RecyclerView mRecyclerView;
    private List<MenuItem> menus;
    private CommonAdapter<MenuItem> mMenuAdapter;
    /**
     * Horizontal offset passed to showAsDropDown, computed once at construction; for example, a
     * 1080px screen and a 540px popup give 540.
     */
    private int xoffset;

    public OverFlowMenu(Context context) {
        super(context);
        mRecyclerView = new RecyclerView(context);
        mRecyclerView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        mRecyclerView.setBackgroundResource(R.color.white);
        setContentView(mRecyclerView);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // setElevation exists only from Lollipop on, so older devices get no shadow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setElevation(12);
        }
        setWidth(DisplayUtil.dip2px(context, 180));
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // Focusable so the popup takes input focus and the back key can dismiss it.
        setFocusable(true);

        String menuText = StreamUtil.getRaw(context, R.raw.over_flow_menu);
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic List<MenuItem> type, so Gson builds
        // MenuItem objects instead of plain maps.
        Type listType = new TypeToken<List<MenuItem>>() {
        }.getType();
        menus = gson.fromJson(menuText, listType);

        mMenuAdapter = new CommonAdapter<MenuItem>(context, R.layout.item_over_flow, menus) {
            @Override
            protected void convert(ViewHolder holder, MenuItem menuItem, int position) {
                holder.setText(R.id.tv_title, menuItem.title);
                // getIdentifier returns 0 when no drawable has that name.
                holder.setImageResource(R.id.iv_icon, context.getResources().getIdentifier(menuItem.icon, "drawable", context.getPackageName()));
            }
        };

        mRecyclerView.setAdapter(mMenuAdapter);
        // getWidth returns the value set by setWidth above, so this line must come after it.
        xoffset = DisplayUtil.getScreenWidth(context) - getWidth();
    }

    public void show(View anchor) {
        showAsDropDown(anchor, xoffset, 0);
    }

    public void setOnItemClickListener(MultiItemTypeAdapter.OnItemClickListener listener) {
        mMenuAdapter.setOnItemClickListener(listener);
    }

    /**
     * Gson fills these private fields by reflection, matching the JSON keys "title" and "icon".
     */
    public static class MenuItem {
        private String title;
        private String icon;
    }
}
