/*
 * Defines a strategy that turns the auth config, HTTP method, URL and query parameters of a
 * request into the headers it must carry.
 */
package com.ralvidor.sdk.oauth;

import com.ralvidor.sdk.core.RalviDorAuthConfig;

import java.util.Map;

/**
 * Header Authorization条件生成策略.
 */
public interface AuthHeaders {

    /**
     * Key under which implementations place the computed credential in the returned map.
     */
    String HEADER_AUTHORIZATION = "Authorization";

    /**
     * 获取Authorization字段.
     * @param authConfig
     * @param method
     * @param url
     * @param queryParams
     * @return
     */
    Map<String, String> getAuthHeaders(RalviDorAuthConfig authConfig, String method,
                                       String url, Map<String, String> queryParams);
}
