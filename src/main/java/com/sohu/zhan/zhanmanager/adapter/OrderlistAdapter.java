/*
 * Shows OrderBean entries as rows whose layout resource is chosen by the caller, so the same
 * adapter serves any layout that carries the expected order view ids. Rows are inflated and given
 * their typeface once, then recycled through a holder in the row tag. Each bind fills the title,
 * unit price, shortened order time, quantity and a computed line cost from the bean.
 */
package com.sohu.zhan.zhanmanager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sohu.zhan.zhanmanager.R;
import com.sohu.zhan.zhanmanager.model.OrderBean;
import com.sohu.zhan.zhanmanager.utils.TypefaceSpan;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

public class OrderlistAdapter extends BaseAdapter{
    private final static String TAG = OrderlistAdapter.class.getSimpleName();

    private Context mContext;
    private ArrayList<OrderBean> mOrders;
    /**
     * Layout passed to the constructor; it must contain every id looked up in getView, or the
     * holder fields stay null and the first setText on them fails.
     */
    private int mItemRes;
    private LayoutInflater mInflater;

    public OrderlistAdapter(Context context, int res, ArrayList<OrderBean> orders) {
        mContext = context;
        mItemRes = res;
        mOrders = orders;
        mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mOrders.size();
    }

    @Override
    public OrderBean getItem(int position) {
        return mOrders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it does not identify an order once the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OrderItemViewHolder holder=null;
        if (convertView == null) {
            convertView=mInflater.inflate(mItemRes, parent, false);
            holder = new OrderItemViewHolder();

            assert convertView != null;
            holder.mOrderTitle = (TextView) convertView.findViewById(R.id.order_title);
            holder.mOrderPrice = (TextView) convertView.findViewById(R.id.order_price);
            holder.mOrderTime = (TextView) convertView.findViewById(R.id.order_time);
            holder.mOrderNum = (TextView) convertView.findViewById(R.id.order_num);
            holder.mOrderTotal = (TextView) convertView.findViewById(R.id.order_total);
            holder.mOrderCost = (TextView) convertView.findViewById(R.id.order_cost);
            // Typefaces are set only here, at inflation, because a recycled row keeps the same
            // views with their typeface already applied.
            holder.mOrderTitle.setTypeface(TypefaceSpan.getTypeface(mContext, "FZZhongDengXian.ttf"));
            holder.mOrderPrice.setTypeface(TypefaceSpan.getTypeface(mContext, "FZZhongDengXian.ttf"));
            holder.mOrderTime.setTypeface(TypefaceSpan.getTypeface(mContext, "FZZhongDengXian.ttf"));
            holder.mOrderNum.setTypeface(TypefaceSpan.getTypeface(mContext, "FZZhongDengXian.ttf"));
            holder.mOrderTotal.setTypeface(TypefaceSpan.getTypeface(mContext, "FZZhongDengXian.ttf"));
            holder.mOrderCost.setTypeface(TypefaceSpan.getTypeface(mContext, "FZZhongDengXian.ttf"));
            convertView.setTag(holder);
        } else {
            holder=(OrderItemViewHolder)convertView.getTag();
        }
        holder.mOrderTitle.setText(getItem(position).getGoods_summary());
        holder.mOrderPrice.setText(String.format(mContext.getString(R.string.order_price_cost), getItem(position).getGoods_price()));
        // Reformats the order time for display: spaces widen to four, dashes become dots, and
        // everything from the last colon on is cut, so yyyy-MM-dd HH:mm:ss becomes yyyy.MM.dd
        // HH:mm. The string must contain a colon.
        String orderTime = getItem(position).getOrder_time().replace(" ", "    ").replace('-', '.');
        int index = orderTime.lastIndexOf(':');
        orderTime = orderTime.substring(0, index);
        holder.mOrderTime.setText(orderTime);
        holder.mOrderNum.setText(String.format(mContext.getString(R.string.order_num), getItem(position).getGoods_count()));

        // The line cost is unit price times quantity, rounded to two places half-up; a price of
        // 12.345 with a count of 3 gives 37.035, shown as 37.04.
        BigDecimal orderCost = getItem(position).getGoods_price().multiply(BigDecimal.valueOf(getItem(position).getGoods_count())).setScale(2, RoundingMode.HALF_UP);
        // Cost and unit price share one format resource, so both are shown the same way.
        holder.mOrderCost.setText(String.format(mContext.getString(R.string.order_price_cost), orderCost));

        return convertView;
    }

    private class OrderItemViewHolder {
        public TextView mOrderTitle;
        public TextView mOrderPrice;
        public TextView mOrderTime;
        public TextView mOrderNum;
        public TextView mOrderTotal;
        public TextView mOrderCost;
    }
}
