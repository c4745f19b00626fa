package com.sohu.sdk.core;

import retrofit.client.Response;

/**
 * The parsed body of a successful call together with the raw response it came from.
 */
public class Result<T> {

    public final T data;

    public final Response response;

    public Result(T data, Response response) {
        this.data = data;
        this.response = response;
    }
}
