/*
 * Thin wrappers that turn JSON text, or a JSONObject's string form, into an object through
 * JsonUtil.
 */
package com.quavonex.zadobo.util;

import org.json.JSONObject;

/**
 * JSON 转 Java 对象（调用方强转），交给 JsonUtil
 */
public class JsonUtils {

	public static Object toBean(String json, Class<?> clazz) {
		return JsonUtil.fromJson(json, clazz);
	}

	public static Object toBean(JSONObject json, Class<?> clazz) {
		return JsonUtil.fromJson(json.toString(), clazz);
	}
}
