/*
 * Holds the server endpoint addresses and the current login session values as static fields shared
 * across the app; the session fields start null until other code assigns them.
 */
package com.jp.wisdomdemo.common;

public class Utils {
	static String BASE_URL = "http://app-server.example:8081/DCSMAppServer.ashx?op=";
	/**
	 * Each endpoint is the base address plus an op name, joined once when the class initialises,
	 * so later assignments to BASE_URL do not change these constants.
	 */
	public static final String BASE_LOGIN_URL = BASE_URL + "AppLogin";// 登陆连接
	public static final String BASE_ETIME_URL = BASE_URL + "AppRealData";// 设备出勤情况连接
	public static final String BASE_MAIN_URL = BASE_URL + "AppHomeRealData";// 首页连接
	public static final String BASE_ETIME_DATA_URL = BASE_URL + "AppHomeStatisticsData";// 首页统计数据
	public static final String BASE_WORKLEVEL_DATA_URL = BASE_URL + "AppWorkLevelStatistics";// 生产进度
	public static final String BASE_NOTICE_DATA_URL = BASE_URL + "AppNoticeInfo";// 通知信息
	public static final String BASE_ABNORMAL_DATA_URL = BASE_URL + "AppAbnormalInfo";// 异常内容
	public static final String BASE_DCSMSDict_URL = BASE_URL + "AppDCSMSDict";// 字典数据
	public static final String BASE_UPDATES_URL = BASE_URL + "AppUpdate";// 更新
	public static final String BASE_REFRESH_URL = BASE_URL + "AppRefreshTrees";// 刷新
	public static final String BASE_ACCESSLOG_URL = BASE_URL + "APPAccessLog";// 日志记录
	public static int LxTime = 5; // 获取当前设备信息在线离线时间
	public static  String USER_NAME; // 获取当前登陆信息账号
	public static  String LoginPassWord; // 获取当前登陆信息密码
	public static  String TreesId; // 获取当前登陆树编号
	public static  String CompanyId; // 获取当前登陆公司编号
	public static  String EquipmentPermission; // 获取当前登陆设备权限
	public static String url; // 存储的URL
}
