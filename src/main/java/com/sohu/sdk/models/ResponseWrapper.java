package com.sohu.sdk.models;

import com.google.gson.annotations.SerializedName;

/**
 * {
 * 'data': '${ret data}',
 * 'ret': '${ret code}',
 * 'msg': '${error msg}'
 * }
 */
public class ResponseWrapper<T> {
    @SerializedName("data")
    public T data;
    @SerializedName("ret")
    public int ret;
    @SerializedName("msg")
    public String msg;

    public ResponseWrapper(T data, int ret, String msg) {
        this.data = data;
        this.ret = ret;
        this.msg = msg;
    }
}
