/*
 * Invoice details as public fields. @Parcel lets Parceler build Invoice$$Parcelable, which creates
 * instances with the no-argument constructor and sets these fields directly.
 */
package com.ralvidor.apps.sitemanager.model;

import org.parceler.Parcel;

/**
 * 发票信息：普通发票（type 0）填抬头与邮寄信息，专业发票（type 1）另填税号、开户行、账号与两张税务图片
 */
@Parcel
public class Invoice {
    /** 0 normal, 1 professional */
    public int type;
    public String invoiceTitle;
    public String receiver;
    public String phone;
    public String postCode;
    public String mailAddress;
    public String invoiceNo;
    public String depositBank;
    public String cardNo;
    public String taxRegisterImg;
    public String taxPersonImg;
}
