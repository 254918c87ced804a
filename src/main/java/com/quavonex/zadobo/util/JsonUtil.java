package com.quavonex.zadobo.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON解析
 * */
public class JsonUtil {

	/**json 转 java*/
	public static <T> T fromJson( String json,Class<T> classOfT){
       return getGson().fromJson(json, classOfT);
	}
	
	/** java 转 json */
	public static <T> String toJson( T target){
	      return getGson().toJson(target);
	}
	
	/**转换列表*/
	public static <T> String fromJsonArray( List< T> targets){
		// This turns a list into a JSON array string; it does not parse anything.
		return getGson().toJson(targets, new TypeToken< ArrayList< T>>(){}.getType());
	}
	
	
	/**
	 * A new Gson is built on every call. Date fields use HH, the 24-hour field.
	 */
	private static Gson getGson(){
		GsonBuilder gsonBuilder = new GsonBuilder();
		gsonBuilder.setDateFormat("yyyy-MM-dd HH:mm:ss");
		return gsonBuilder.create();
	}
}
