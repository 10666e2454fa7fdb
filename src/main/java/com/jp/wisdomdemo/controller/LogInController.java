/*
 * Logs a user in by sending the trimmed, URL-encoded credentials and client details as a query
 * string through NetWorkUtils.getNetInfo, then reading the JSON reply. When Return is 1, it
 * replaces the static BaseMap with fresh values and sets the static TreesString and
 * Utils.EquipmentPermission. Each absent or null field gets a default: an empty string, or "0" for
 * the numeric fields. The outcome comes back as one of three status strings: 无网络, 登陆成功 or 登录失败.
 * The static fields are shared state that later requests read, such as the EquipmentPermission
 * that MessageController.GetData sends.
 */
package com.jp.wisdomdemo.controller;

import android.annotation.SuppressLint;

import com.jp.wisdomdemo.common.NetWorkUtils;
import com.jp.wisdomdemo.common.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录调转数据处理类，通过判断返回值进行分支数据处理
 */
public class LogInController {
	/**
	 * Holds the status of the latest login call; every branch of login assigns it before it is
	 * returned.
	 */
	String LoginResult;// 返回登录结果
	/**
	 * Replaced only on a successful login, so after a failed attempt it still holds the previous
	 * user's values, or null if no login has succeeded yet.
	 */
	public static Map<String, String> BaseMap = null;
	public static String TreesString = "";

	public String login(String userName, String passWord, int LoginType, int LoginSystem, 
			String ip, String version, String Language, String Resolution) {
		String name = userName.trim();
		String password = passWord.trim();
		// Each text value goes through encodeParam, so a space becomes + and an & or = inside a
		// password cannot split the query; the two int values need no encoding.
		String path = Utils.BASE_LOGIN_URL + "&" + "UserName=" + encodeParam(name) + "&"
				+ "PassWord=" + encodeParam(password)+ "&" + "LoginType=" + LoginType + 
				"&" + "LoginSystem=" + LoginSystem + "&" + "LoginIP=" + encodeParam(ip) + 
				"&" + "LoginVersion=" + encodeParam(version) + "&" + "LoginLanguage=" + encodeParam(Language)+"&" +"LoginResolution="+ encodeParam(Resolution);
		// encodeParam output contains no spaces, so this only affects spaces inside
		// Utils.BASE_LOGIN_URL itself.
		path = path.replace(" ", "+");
		String json = NetWorkUtils.getNetInfo(path);// 返回json的数据
		// getNetInfo signals a missing connection with this exact string instead of JSON.
		if (json.equals("无网络")) {
			LoginResult = "无网络";
		} else {

			// 解析数据，返回结果,将结果保存在Map中
			try {

				JSONObject result = new JSONObject(json);
				// 判断是否登录成功
				int Return = Integer.parseInt(result.getString("Return"));
				
				// Return is read as a string and parsed, so a non-numeric value throws
				// NumberFormatException, which the JSONException handler below does not catch; any
				// number other than 1 is a failure.
				if (Return == 1) {
					BaseMap = new HashMap<String, String>();
					
					// A missing or null field takes its default.
					if(!result.isNull("TreesString")){
						TreesString = result.getString("TreesString");
					}else{
						TreesString = "";
					}
					
					//用户权限范围字符集合
					if(!result.isNull("EquipmentPermission")){
						Utils.EquipmentPermission = result.getString("EquipmentPermission");
					}else{
						Utils.EquipmentPermission = "";
					}
					
					 //公司名称
					if(!result.isNull("CompanyName")){
						BaseMap.put("CompanyName", result.getString("CompanyName"));
					}else{
						BaseMap.put("CompanyName", "");
					}
					//树控件类型
					if(!result.isNull("TreesEquipment")){
						// TreesEquipment is kept only if it parses as an int, so "3" is stored
						// while "abc" or "3.5" becomes "0"; CompanyID below follows the same rule.
						boolean tag = false;
						try {
							Integer.parseInt(result.getString("TreesEquipment"));
							tag = true;
						} catch (Exception e) {
							tag = false;
						}
						if(tag){
							BaseMap.put("TreesEquipment", result.getString("TreesEquipment"));
						}else{
							BaseMap.put("TreesEquipment", "0");
						}
					}else{
						BaseMap.put("TreesEquipment", "0");
					}
					
					//公司ID
					if(!result.isNull("CompanyID")){
						boolean tag = false;
						try {
							Integer.parseInt(result.getString("CompanyID"));
							tag = true;
						} catch (Exception e) {
							tag = false;
						}
						if(tag){
							BaseMap.put("CompanyID", result.getString("CompanyID"));
						}else{
							BaseMap.put("CompanyID", "0");
						}
					}else{
						BaseMap.put("CompanyID", "0");
					}
					
					 //公司类型名称
					if(!result.isNull("CompanyTypeName")){
						BaseMap.put("CompanyTypeName", result.getString("CompanyTypeName"));
					}else{
						BaseMap.put("CompanyTypeName", "");
					}
					 //最后登陆时间
					if(!result.isNull("LastLoginDate")){
						// A value such as 2017/04/25 14:22 passes and is kept; any other layout is
						// stored as an empty string.
						boolean tag = isValidDate(result.getString("LastLoginDate"));
						if(tag){
							BaseMap.put("LastLoginDate", result.getString("LastLoginDate"));
						}else{
							BaseMap.put("LastLoginDate", "");
						}
					}else{
						BaseMap.put("LastLoginDate", "");
					}
					 
					//登陆名称
					if(!result.isNull("LoginName")){
						BaseMap.put("LoginName", result.getString("LoginName"));
					}else{
						BaseMap.put("LoginName", "");
					}
					
					//所有权限集合
					if(!result.isNull("Permissions")){
						BaseMap.put("Permissions", result.getString("Permissions"));
					}else{
						BaseMap.put("Permissions", "");
					}
					
					//所有操作域集合
					if(!result.isNull("Operations")){
						BaseMap.put("Operations", result.getString("Operations"));
					}else{
						BaseMap.put("Operations", "");
					}
					//所有用户权限区域
					if(!result.isNull("AreaPermission")){
						BaseMap.put("AreaPermission", result.getString("AreaPermission"));
					}else{
						BaseMap.put("AreaPermission", "");
					}
					
					//所有用户权限项目权限
					if(!result.isNull("ProjectPermission")){
						BaseMap.put("ProjectPermission", result.getString("ProjectPermission"));
					}else{
						BaseMap.put("ProjectPermission", "");
					}
					
					//所有户权限监测区域
					if(!result.isNull("MonitorPermission")){
						BaseMap.put("MonitorPermission", result.getString("MonitorPermission"));
					}else{
						BaseMap.put("MonitorPermission", "");
					}
					
					//树控件Title
					if(!result.isNull("TreesTitle")){
						BaseMap.put("TreesTitle", result.getString("TreesTitle"));
					}else{
						BaseMap.put("TreesTitle", "");
					}
					
					LoginResult = "登陆成功";
					
				} else {
					LoginResult = "登录失败";
				}
			} catch (JSONException e) {
				// Malformed JSON or a missing Return key ends up here and is reported as an
				// ordinary failure.
				LoginResult = "登录失败";
				e.printStackTrace();
			}
		}
		
		return LoginResult;
	}
	
	/**
	 * String.valueOf turns a null argument into the text null, so a null ip or version is sent as
	 * that word rather than throwing; UTF-8 is a standard charset, so the IllegalStateException is
	 * not expected.
	 */
	static String encodeParam(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
	
	
	/***********************************
	 * 方法名：isValidDate
	 * 参数：String
	 * 返回值：boolean
	 * 执行操作：判断传进来的日期字符串是否为正确的格式
	 ***********************************/
	@SuppressLint("SimpleDateFormat")
	public static boolean isValidDate(String sDate) {
		boolean convertSuccess = true;
		String datePattern1 = "yyyy/MM/dd HH:mm";// 格式为：2017/04/25 14:22

		SimpleDateFormat dateFormat = new SimpleDateFormat(datePattern1);
		try {
			// 设置lenient为false. 否则SimpleDateFormat会比较宽松地验证日期，比如2007/02/29会被接受，并转换成2007/03/01
			dateFormat.setLenient(false);
			// parse(String) need not consume the whole input, so 2017/04/25 14:22:59 also passes;
			// only text that fails before the minutes are read is rejected.
			dateFormat.parse(sDate);
		} catch (ParseException e) {
			// 如果抛出java.text.ParseException，就说明格式不对
			convertSuccess = false;
		}
		return convertSuccess;
	}
	
}
