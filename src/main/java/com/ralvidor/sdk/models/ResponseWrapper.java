/*
 * Generic Gson envelope for a server reply that carries any payload type T in data, alongside an
 * integer ret and a message string msg.
 */
package com.ralvidor.sdk.models;

import com.google.gson.annotations.SerializedName;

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
