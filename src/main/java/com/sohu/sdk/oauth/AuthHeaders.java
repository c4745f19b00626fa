/*
 * Names the Authorization header and declares a per-request header builder. OAuth2Token supplies
 * its Bearer value under that name.
 */
package com.sohu.sdk.oauth;

import com.sohu.sdk.core.RalviDorAuthConfig;

import java.util.Map;

/**
 * 生成auth必要的header，如token header, OAuth header
 */
public interface AuthHeaders {
    String HEADER_AUTHORIZATION = "Authorization";

    Map<String, String> getAuthHeaders(RalviDorAuthConfig authConfig, String method, String url, Map<String, String> postParams);

}
