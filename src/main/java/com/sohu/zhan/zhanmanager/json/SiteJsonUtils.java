/*
 * Empty subclass that exposes the inherited parseObject and parseArray helpers under this name.
 */
package com.sohu.zhan.zhanmanager.json;

public class SiteJsonUtils extends BaseJsonUtils {
}
