/*
 * Carries one order from JSON into the app and across Android components as a Parcel. fastjson
 * sets each field through its annotated setter. The goods price is held as a BigDecimal rounded to
 * two decimal places, both when it is set and when it is read from a Parcel. Orders are equal and
 * hash alike when their order ids match, so they behave consistently in hash-based collections.
 * writeToParcel and the private Parcel constructor share one field order that must stay aligned.
 */
package com.sohu.zhan.zhanmanager.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 订单
 */

public class OrderBean implements Parcelable{
    private String user_id;
    private String store_id;
    private String order_id;
    private int order_type;
    private int order_status;
    private int order_amount;
    private String order_time;
    private int pay_type;
    private int payment;
    private int goods_count;
    /**
     * Kept as a BigDecimal, so the two-place rounding in the setter is exact decimal rounding
     * rather than binary floating point.
     */
    private BigDecimal goods_price;
    private String goods_summary;
    private int transport_status;
    private String consignee;
    private String telephone;
    private String address;
    private String message;
    private String shipping_time;

    public OrderBean() {
    }

    public String getUser_id() {
        return user_id;
    }

    @JSONField(name = "user_id")
    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getStore_id() {
        return store_id;
    }

    @JSONField(name = "store_id")
    public void setStore_id(String store_id) {
        this.store_id = store_id;
    }

    public String getOrder_id() {
        return order_id;
    }

    @JSONField(name = "order_id")
    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public int getOrder_type() {
        return order_type;
    }

    @JSONField(name = "order_type")
    public void setOrder_type(int order_type) {
        this.order_type = order_type;
    }

    public int getOrder_status() {
        return order_status;
    }

    @JSONField(name = "order_status")
    public void setOrder_status(int order_status) {
        this.order_status = order_status;
    }

    public int getOrder_amount() {
        return order_amount;
    }

    @JSONField(name = "order_amount")
    public void setOrder_amount(int order_amount) {
        this.order_amount = order_amount;
    }

    public String getOrder_time() {
        return order_time;
    }

    @JSONField(name = "order_time")
    public void setOrder_time(String order_time) {
        this.order_time = order_time;
    }

    public int getPay_type() {
        return pay_type;
    }

    @JSONField(name = "pay_type")
    public void setPay_type(int pay_type) {
        this.pay_type = pay_type;
    }

    public int getPayment() {
        return payment;
    }

    @JSONField(name = "payment")
    public void setPayment(int payment) {
        this.payment = payment;
    }

    public int getGoods_count() {
        return goods_count;
    }

    @JSONField(name = "goods_count")
    public void setGoods_count(int goods_count) {
        this.goods_count = goods_count;
    }

    public BigDecimal getGoods_price() {
        return goods_price;
    }

    @JSONField(name = "goods_price")
    public void setGoods_price(BigDecimal goods_price) {
        // Rounds half up to two places: 12.345 becomes 12.35, 12.344 becomes 12.34, and 3 becomes
        // 3.00. A null price throws NullPointerException here.
        this.goods_price = goods_price.setScale(2, RoundingMode.HALF_UP);
    }

    public String getGoods_summary() {
        return goods_summary;
    }

    @JSONField(name = "goods_summary")
    public void setGoods_summary(String goods_summary) {
        this.goods_summary = goods_summary;
    }

    public int getTransport_status() {
        return transport_status;
    }

    @JSONField(name = "transport_status")
    public void setTransport_status(int transport_status) {
        this.transport_status = transport_status;
    }

    public String getConsignee() {
        return consignee;
    }

    @JSONField(name = "consignee")
    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public String getTelephone() {
        return telephone;
    }

    @JSONField(name = "telephone")
    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getAddress() {
        return address;
    }

    @JSONField(name = "address")
    public void setAddress(String address) {
        this.address = address;
    }

    public String getMessage() {
        return message;
    }

    @JSONField(name = "message")
    public void setMessage(String message) {
        this.message = message;
    }

    public String getShipping_time() {
        return shipping_time;
    }

    @JSONField(name = "shipping_time")
    public void setShipping_time(String shipping_time) {
        this.shipping_time = shipping_time;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        OrderBean orderBean = (OrderBean) o;

        // Only order_id is compared, and it must be non-null on this object.
        return order_id.equals(orderBean.order_id);

    }

    @Override
    public int hashCode() {
        // Hashes the same single field that equals compares, so equal orders share a hash code.
        return order_id.hashCode();
    }

    /**
     * Rebuilds orders through the private Parcel constructor.
     */
    public static Parcelable.Creator<OrderBean> CREATOR = new Parcelable.Creator<OrderBean>() {

        @Override
        public OrderBean createFromParcel(Parcel source) {
            return new OrderBean(source);
        }

        @Override
        public OrderBean[] newArray(int size) {
            return new OrderBean[size];
        }

    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(user_id);
        dest.writeString(store_id);
        dest.writeString(order_id);
        dest.writeInt(order_type);
        dest.writeInt(order_status);
        dest.writeInt(order_amount);
        dest.writeString(order_time);
        dest.writeInt(pay_type);
        dest.writeInt(payment);
        dest.writeInt(goods_count);
        // The price goes in as a Serializable object between goods_count and goods_summary, and
        // the reader expects it at exactly this position.
        dest.writeSerializable(goods_price);
        dest.writeString(goods_summary);
        dest.writeInt(transport_status);
        dest.writeString(consignee);
        dest.writeString(telephone);
        dest.writeString(address);
        dest.writeString(message);
        dest.writeString(shipping_time);
    }

    /**
     * Reads the fields in the order writeToParcel wrote them, so the ints, the strings and the
     * serialized price must line up one for one.
     */
    private OrderBean(Parcel in) {
        user_id = in.readString();
        store_id = in.readString();
        order_id = in.readString();
        order_type = in.readInt();
        order_status = in.readInt();
        order_amount = in.readInt();
        order_time = in.readString();
        pay_type = in.readInt();
        payment = in.readInt();
        goods_count = in.readInt();
        // Applies the same two-place rounding as the setter, so the price keeps scale 2 after a
        // Parcel round trip. goods_price must have been set before the order was parceled, because
        // setScale is called on the value read here.
        goods_price = ((BigDecimal) in.readSerializable()).setScale(2, RoundingMode.HALF_UP);
        goods_summary = in.readString();
        transport_status = in.readInt();
        consignee = in.readString();
        telephone = in.readString();
        address = in.readString();
        message = in.readString();
        shipping_time = in.readString();
    }

}
