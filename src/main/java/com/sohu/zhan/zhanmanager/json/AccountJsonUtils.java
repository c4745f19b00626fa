/*
 * Empty subclass that exposes the inherited static JSON parsing helpers under this name.
 */
package com.sohu.zhan.zhanmanager.json;

public class AccountJsonUtils extends BaseJsonUtils {
}
