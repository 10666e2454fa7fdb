/*
 * Reports a page visit to the server's access-log endpoint by packing the eight arguments into
 * query parameters and sending them through NetWorkUtils.getNetInfo, then writes the request
 * address to the error log.
 */
package com.jp.wisdomdemo.controller;

import android.util.Log;

import com.jp.wisdomdemo.common.NetWorkUtils;
import com.jp.wisdomdemo.common.Utils;

public class APPAccessLog {

	/**
	 * 日志记录.
	 * String CompanyID, // 公司编号
	 * String PageName, // 页面名称
	 * int LoginType, // 登录类型
	 * int LoginSystem, // 系统类型
	 * String LoginIP, // 登陆IP
	 * String LoginVersion, // 版本
	 * String LoginLanguage, // 语言
	 * String LoginResolution // 分辨率
	 */
	public void AccessLog(String CompanyID,String  PageName,
			  int LoginType,  int LoginSystem, String  LoginIP ,String  LoginVersion,
			  String  LoginLanguage,String LoginResolution ){
		// Values are appended unencoded; getNetInfo later turns only spaces into '+', so other
		// reserved characters reach the server as given.
		StringBuffer sBuffer =new StringBuffer();
		sBuffer.append(Utils.BASE_ACCESSLOG_URL);
		sBuffer.append("&CompanyID=" + CompanyID);
		sBuffer.append("&PageName=" + PageName);
		sBuffer.append("&LoginType=" + LoginType);
		sBuffer.append("&LoginSystem=" + LoginSystem);
		sBuffer.append("&LoginIP=" + LoginIP);
		sBuffer.append("&LoginVersion=" + LoginVersion);
		sBuffer.append("&LoginLanguage=" +LoginLanguage);
		sBuffer.append("&LoginResolution=" + LoginResolution);
		// The response, including the failure string, is discarded, so a failed report is silent
		// to the caller.
		NetWorkUtils.getNetInfo(sBuffer.toString());
		Log.e("APPAccessLog",Utils.BASE_ACCESSLOG_URL+"&CompanyID=" + CompanyID
				+"&PageName=" + PageName
				+"&LoginType=" + LoginType
				+"&LoginSystem=" + LoginSystem
				+"&LoginIP=" + LoginIP 
				+"&LL_LoginVersion=" + LoginVersion
				+"&LoginLanguage=" +LoginLanguage
				+"&LoginResolution=" + LoginResolution);
	}
}
