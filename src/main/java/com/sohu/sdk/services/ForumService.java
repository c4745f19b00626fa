/*
 * Declares no methods, so a proxy made from it exposes no requests.
 */
package com.sohu.sdk.services;

public interface ForumService {
}
