/*
 * Result of uploading an invoice image: only its url.
 */
package com.ralvidor.apps.sitemanager.model;

/**
 * 上传后的发票图片
 */
public class InvoiceUploadImgValue extends BaseModel {
    public String url;
}
