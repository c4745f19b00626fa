/*
 * Declares no methods, so a proxy made from it exposes no requests.
 */
package com.ralvidor.sdk.services;

public interface ForumService {
}
