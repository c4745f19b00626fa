/*
 * Static fastjson helpers for the json package's subclasses: parseObject turns one JSON object
 * string into an instance of classType, and parseArray turns a JSON array string into a List of
 * classType instances.
 */
package com.sohu.zhan.zhanmanager.json;

import com.alibaba.fastjson.JSON;

import java.util.List;

public abstract class BaseJsonUtils {

	public static <T> T parseObject(String jsonString, Class<T> classType) {
		if (jsonString == null || classType == null) {
			new IllegalArgumentException("Argument jsonString or classType is null!");
		}
		return JSON.parseObject(jsonString, classType);
	}

	public static <T> List<T> parseArray(String jsonString, Class<T> classType) {
		if (jsonString == null || classType == null) {
			new IllegalArgumentException("Argument jsonString or classType is null!");
		}
		return JSON.parseArray(jsonString, classType);
	}
}
