package com.sohu.zhan.zhanmanager.event;

import com.sohu.zhan.zhanmanager.model.OrderBean;

/**
 * Carries an order whose status changed and the status it had before.
 */
public class OrderListFragmentEvent {

    private OrderBean mOrder;
    private int mStatus;

    public OrderListFragmentEvent(OrderBean mOrder, int mStatus) {
        this.mOrder = mOrder;
        this.mStatus = mStatus;
    }

    public OrderBean getmOrder() {
        return mOrder;
    }

    public int getmStatus() {
        return mStatus;
    }
}
