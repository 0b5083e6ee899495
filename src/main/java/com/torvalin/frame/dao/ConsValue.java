/*
 * Shared string and number constants, grouped into nested classes by purpose: first-run flags,
 * configuration, user keys, cache names, tags and the identifiers in Constant. Nothing here has
 * behaviour. Code elsewhere refers to these fields by name, so renaming a field is a compile-time
 * change, while changing a string's text quietly changes the key that code uses.
 */
package com.torvalin.frame.dao;

/** 常量 */
public class ConsValue {
	public static final String APP_ID = "";
	/**
	 * The four data keys and the from key all have different text, so values put under them do not
	 * overwrite one another.
	 */
	public static final String IN_DATA = "base_in_data";
	public static final String IN_DATA1 = "base_in_data1";
	public static final String IN_DATA2 = "base_in_data2";
	public static final String IN_DATA3 = "base_in_data3";
	public static final String IN_FROM = "base_in_from";

	/* ============KEY=========== */

	//*******************************键值对*******************************//
	public static class First {
		/**
		 * Every key in First starts with First_, and several end in _02; that suffix is part of
		 * the key, so values written under other text are not found through it.
		 */
		public static final String First_install = "First_install_int";
		public static final String Main = "First_main_02";
		public static final String More = "First_more_02";
		public static final String SCAN_PIC = "First_scan_pic_02"; //图片预览中第一次进入应用
	}

	//*******************************键值对*******************************//
	public static class CommonValue {
		/**
		 * Evaluated at compile time as 1000 * 60 * 60 * 24 = 86,400,000 ms. This fits in an int,
		 * but multiplying it by 25 or more days in int arithmetic overflows (25 days is
		 * 2,160,000,000 ms), so widen to long first.
		 */
		public static final int one_day_Millis = 1000 * 60 * 60 * 24;
	}

	//*******************************键值对*******************************//
	public static class Config {
		/**
		 * 首次进入配置
		 */
		public static final String FIRST_INSTALL = "KeyCfg_first_02";
		/**
		 * Config keys begin with KeyCfg_, which keeps them apart from the Key_ and First_ groups.
		 */
		public static final String VIBRATOR_STATUS = "KeyCfg_isOpenVibrator";
		/**
		 * 程序版本
		 */
		public static final String versionJump = "KeyCfg_jumpVer";
	}

	//*******************************键值对*******************************//
	public static class Key {
		/**
		 * 登录过的手机号
		 */
		public static final String KEY_LOGIN_PHONE = "Key_user_phone";
		/**
		 * 用户信息
		 */
		public static final String KEY_USER_INFO = "Key_user_info";
		/**
		 * 当前定位
		 */
		public static final String MY_LOCATION_INFO = "Key_my_locInfo";
		/**
		 * 3G不加载大图
		 */
		public static final String NO_PICTURE_3G = "Key_no_pic_3g";
		/**
		 * 当前登录令牌
		 */
		public static final String KEY_TOKEN = "KEY_TOKEN";
		/**
		 * 搜索关键字
		 */
		public static final String KEY_SEARCH_KEY_ID = "KEY_Search_keys";

		/**
		 * 收藏关键字
		 */
		public static final String KEY_Attention_ID = "KEY_Attention_ID";
	}

	//*******************************键值对*******************************//
	public static class KeyAction {

	}

	//*******************************键值对*******************************//

	public static class File {
		/** 文件存放内容 的名称 */
		public static final String CACHE_FILE_NAME = "cache_j_string";
	}

	//*******************************键值对*******************************//
	public static class Constant {
		/**
		 * Identifiers for outside social services. They are plain public constants compiled into
		 * the app.
		 */
		public static final String TENCENT_APPID = "YOUR_TENCENT_APP_ID";
		public static final String TENCENT_APPKEY = "YOUR_TENCENT_APP_KEY";

		//微信id和secret
		public static final String WXEntryActivity_appId = "YOUR_WX_APP_ID";
		public static final String WXEntryActivity_appSecret = "YOUR_WX_APP_SECRET";
	}

	//*******************************键值对*******************************//
	public static class Cache {
		/**
		 * Cache names; CACHE_City_List carries a 2 suffix, so data cached under any other text is
		 * not read through it.
		 */
		public static final String CACHE_Equipments = "cache_equipments";
		/** 缓存城市列表 */
		public static final String CACHE_City_List = "cache_city_list2";

	}

	//*******************************键值对*******************************//
	public static class Tag {
		/**
		 * tag_req_header is the short text "Tag_", unlike the longer action bar tag below.
		 */
		public static final String tag_req_header = "Tag_";
		public static final String Tag_action_head = "tag_actionbar_head";
	}

}
