/*
 * Shared app-wide values: keys read from server JSON, activity request codes, a broadcast action
 * and intent extra names, plus mutable static strings and flags that any class can read or
 * reassign at runtime.
 */
package com.quavonex.zadobo.app;

public class Constant {

	/**
	 * These six strings are not final and start empty, so any other value comes from assignments
	 * made at runtime.
	 */
	public static String PLAYERLVUP = "";
	public static String CONSUMEMEDALLVUP = "";
	public static String QIANGBAOMEDALLVUP = "";
	public static String ThradeMEDALLVUP = "";
	public static String SHAREMEDALLVUP = "";
	public static String SHOPMEDALLVUP = "";


	/**
	 * 用户信息改变的广播
	 */
	public static String BROADCAST_USER_ACCOUNT_CHANGE = "com.zdb.useraccount";

	/** 拍照 */
	public final static int REQUESTCODE_TAKE_CAMERA = 0x000001;
	/** 本地相册 */
	public final static int REQUESTCODE_TAKE_LOCAL = 0x000002;
	/** 本地文件 */
	public final static int REQUESTCODE_TAKE_LOCATION = 0x000003;

	/* 请求识别码 */
	public static final int CROP = 200;

	/** 上传头像拍照 请求识别码 */
	public static final int REQUESTCODE_UPLOADAVATAR_CAMERA = 0x000001;
	/** 上传头像本地相册 请求识别码 */
	public static final int REQUESTCODE_UPLOADAVATAR_LOCATION = 0x000002;
	/** 上传头像裁剪图片 请求识别码 */
	public static final int REQUESTCODE_UPLOADAVATAR_CROP = 0x000003;

	/**
	 * These are plain static flags shared by every screen in the process, so their values last
	 * only as long as the process.
	 */
	public static boolean NOTICE_USED_CHANGE = false;// 优惠券-未使用
	public static boolean NOTICE_HISTORY_CHANGE = false;// 优惠券-历史提示
	public static boolean NOTICE_CHAT_CHANGE = false;// 悬赏-会话提示

	public static final String VERSION_CODE = "code";
	public static final String VERSION_NAME = "name";
	public static final String VERSION_URL = "url";
	public static final String VERSION_CONTENT = "content";

	/**
	 * VERSION maps to the same key, "code", as VERSION_CODE.
	 */
	public static final String VERSION = "code";
	/**
	 * BenefitsFragment reads STATUS and ERRMSG from each response body. A status of 0 is taken as
	 * success; any other status causes ERRMSG to be shown to the user.
	 */
	public static final String STATUS = "status";
	public static final String ERRMSG = "errMsg";
	public static final String TYPE = "type";


	/**
	 * 图片轮播页所需要的传递的值
	 */
	public static class Extra {
		public static final String IMAGES = "com.nostra13.example.universalimageloader.IMAGES";
		public static final String IMAGE_POSITION = "com.nostra13.example.universalimageloader.IMAGE_POSITION";
	}

}
