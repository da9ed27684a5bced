/*
 * Collects constants for preference keys, the client identification sent to the server, content
 * type codes and server base URLs.
 */
package cdv.wanzhou.mobilestation;

/**
 * VersionCode is filled in from MyApplication.getVersionName when this class is first initialized,
 * so the class must not be touched before the application's onCreate has stored its instance.
 */
public class MyConfiguration {

	/******************基本参数************************/
    // 是否第一次启动App
    public final static String PREFS_FIRST_START_KEY = "First_Start_App_Key";
    // 个人信息
    public final static String PREFS_SETTING = "Preference_Setting";
    // 唯一标识
    public final static String PREFS_UNIQUE_CODE_KEY = "Unique_code_key";
	// 微信AppId
	public static final String WX_APP_ID = "YOUR_WX_APP_ID";
	// 应用程序新闻版本号
	public static final String VersionCode = MyApplication.getVersionName();
	/******************基本参数************************/

	/***************新闻、视频************************/
	// 终端
	public static final String terminusType = "1";
	// 客户端标识
	public static final int clientType = 12;
	/**
	 * These type codes are compared against the type field of server results; the recommend
	 * adapter uses them to choose a video icon or a page icon.
	 */
	public final static String RESULT_DATA_TYPE_VIDEO = "vod"; // 点播 结果类型
	public final static String RESULT_DATA_TYPE_PIC = "pictures"; // 图集 结果类型
	public final static String RESULT_DATA_TYPE_ARTICLE = "article"; // 普通新闻类型
	public final static String RESULT_DATA_TYPE_WEB = "link"; // 外链新闻类型
	/**************新闻、视频*************************/

	/***************用户信息相关***********************/
	// 已登陆用户
	public final static String SIGN_USER = "key:user";
	/***************用户信息相关***********************/


	/***************服务器地址相关**********************/
	public static final String FtpUrl = "ftp.example";

	// 新闻API 正式
	public static final String API = "http://news-api.example:8089";
	// 失讯API 正式
	public static final String WLTAPI = "http://event-api.example";

	// 直播地址 正式
	public static final String LiveUrl = "http://live-cdn.example";
	// 点播地址 正式
	public static final String VodUrl = "http://vod-cdn.example";
	/***************服务器地址相关**********************/


}
