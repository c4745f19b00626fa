/*
 * Lists sites by name for a menu and binds each row through a hook that subclasses can override.
 * The adapter works on the caller's list itself, so addAll and getSites both act on that same list
 * object.
 */
package com.ralvidor.apps.sitemanager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvidor.apps.sitemanager.R;
import com.sohu.sdk.models.Site;

import java.util.List;

public class MenuSiteListAdapter extends BaseAdapter {
    List<Site> sites;
    Context context;
    LayoutInflater mInflater;


    public MenuSiteListAdapter(Context context, List<Site> sites) {
        this.context = context;
        this.sites = sites;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Swaps the contents in place rather than the reference, so anyone holding the list sees the
     * new sites. It does not notify, so the caller must call notifyDataSetChanged for the rows to
     * refresh.
     */
    public void addAll(List<Site> newSites) {
        sites.clear();
        sites.addAll(newSites);
    }

    /**
     * Returns the live backing list, not a copy.
     */
    public List<Site> getSites() {
        return sites;
    }

    @Override
    public int getCount() {
        return sites.size();
    }

    @Override
    public Site getItem(int position) {
        return sites.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.menu_site_list_item, null);

            vh = new ViewHolder();
            vh.tvTitle = (TextView)convertView.findViewById(R.id.tv_site_list_item_title);
            convertView.setTag(vh);
        }
        else {
            vh = (ViewHolder)convertView.getTag();
        }

        // Binding goes through data2View so a subclass can change how a site is shown without
        // touching view recycling.
        data2View(sites.get(position), vh);
        return convertView;
    }

    /**
     * A null name clears the old text of a recycled row.
     */
    protected void data2View(Site site, ViewHolder viewHolder) {
        if (site.siteName != null) {
            viewHolder.tvTitle.setText(site.siteName);
        } else {
            viewHolder.tvTitle.setText("");
        }
    }

    private class ViewHolder {
        TextView tvTitle;
    }
}
