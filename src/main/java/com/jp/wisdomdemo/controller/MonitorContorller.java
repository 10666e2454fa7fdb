/*
 * Fetches device monitoring counts from the server and turns the JSON replies into string maps
 * that callers read from static fields. getCount fills ChartMap with a count for each device state
 * plus a derived offline count, then builds Percentage from ChartMap, so ChartMap must be complete
 * before the ratio step runs. GetDataByTime and GetDataByBeforeTime send the same time-range query
 * but write to separate maps, so a caller can hold two periods at once. Each method returns a
 * status string, and callers should check it before reading a map, because a failed call can leave
 * an older or half-filled map in place.
 */
package com.jp.wisdomdemo.controller;

import android.util.Log;

import com.jp.wisdomdemo.common.NetWorkUtils;
import com.jp.wisdomdemo.common.Utils;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the last status of each request in instance fields but publishes the parsed data through
 * static maps, so every instance reads and overwrites the same maps.
 */
public class MonitorContorller {
	/**
	 * Status of the last getCount call: 无网络, 访问成功 or 访问失败.
	 */
	private String ChartResult;
	private String TimeResult;
	private String BeforeTimeResult;
	/**
	 * Scratch value for the offline count; getCount computes it twice, once from the raw JSON and
	 * once from the cleaned ChartMap values.
	 */
	private int lxCount;
	/**
	 * Keys are allcount, onlinecount, lxCount, gzcount, bjcount, wzcount, fzcddcount and zccount,
	 * each holding a decimal integer as text or "0".
	 */
	public static Map<String,String> ChartMap;
	public static Map<String,String> BeforeTimeMap;
	public static Map<String,String> TimeMap;
	/**
	 * Keys are state labels ending in a colon, such as 离线:, and each value is a whole-number
	 * percentage such as "25%"; there is no entry for the online count.
	 */
	public static Map<String,String> Percentage;
	//初始化获取分类统计
	public String getCount(String TreesID,String CompanyID){
		// Parameters are appended as given, without URL encoding.
		String url = Utils.BASE_MAIN_URL+"&TreesID="+TreesID+"&CompanyID="+CompanyID;
		String result = NetWorkUtils.getNetInfo(url);
		// The network helper signals a missing connection with the literal text 无网络, which is
		// passed straight back to the caller.
		if (result.equals("无网络")) {
			ChartResult = "无网络";
		} else {
			try {
				JSONObject jsonObject = new JSONObject(result);
				// optInt yields 0 when Return is absent or not a number, so such a reply is
				// treated as a failure.
				int Return = jsonObject.optInt("Return");
				if(Return==1){
					//初始化chart全部数据
					ChartMap = new HashMap<String,String>();
					//全部
					if(jsonObject.getString("allcount")!=null){
						// getString throws JSONException when the key is missing, so a missing
						// count ends in the catch below with 访问失败 rather than in this else branch;
						// ChartMap has already been replaced by then and stays partly filled.
						boolean flag = true;
						try {
							// The parse only checks the text; the original string is stored, so
							// "12" is kept as "12" and "abc" becomes "0". The same check is
							// repeated for every count below.
							Integer.parseInt(jsonObject.getString("allcount"));
						} catch (Exception e) {
							flag = false;
						}
						if(flag){
							ChartMap.put("allcount", jsonObject.getString("allcount"));
						}else{
							ChartMap.put("allcount", "0");
						}
					}else{
						ChartMap.put("allcount", "0");
					}
					//在线
					if(jsonObject.getString("onlinecount")!=null){
						boolean flag = true;
						try {
							Integer.parseInt(jsonObject.getString("onlinecount"));
						} catch (Exception e) {
							flag = false;
						}
						if(flag){
							ChartMap.put("onlinecount", jsonObject.getString("onlinecount"));
						}else{
							ChartMap.put("onlinecount", "0");
						}
					}else{
						ChartMap.put("onlinecount", "0");
					}
					//离线(离线的算法)
					if(jsonObject.getString("onlinecount")!=null&&jsonObject.getString("allcount")!=null){
						boolean flag = true;
						try {
							 // Example: allcount "20" and onlinecount "15" give 5.
							 lxCount = Integer.parseInt(jsonObject.getString("allcount"))-Integer.parseInt(jsonObject.getString("onlinecount"));
						} catch (Exception e) {
							 flag = false;
						}
						if(flag){
							ChartMap.put("lxCount", String.valueOf(lxCount));
						}else{
							ChartMap.put("lxCount", "0");
						}
					}else{
						ChartMap.put("lxCount", "0");
					}
					//故障
					if(jsonObject.getString("gzcount")!=null){
						boolean flag = true;
						try {
							Integer.parseInt(jsonObject.getString("gzcount"));
						} catch (Exception e) {
							flag = false;
						}
						if(flag){
							ChartMap.put("gzcount", jsonObject.getString("gzcount"));
						}else{
							ChartMap.put("gzcount", "0");
						}
					}else{
						ChartMap.put("gzcount", "0");
					}
					//报警
					if(jsonObject.getString("bjcount")!=null){
						boolean flag = true;
						try {
							Integer.parseInt(jsonObject.getString("bjcount"));
						} catch (Exception e) {
							flag = false;
						}
						if(flag){
							ChartMap.put("bjcount", jsonObject.getString("bjcount"));
						}else{
							ChartMap.put("bjcount", "0");
						}
					}else{
						ChartMap.put("bjcount", "0");
					}
					//违章
					if(jsonObject.getString("wzcount")!=null){
						boolean flag = true;
						try {
							Integer.parseInt(jsonObject.getString("wzcount"));
						} catch (Exception e) {
							flag = false;
						}
						if(flag){
							ChartMap.put("wzcount", jsonObject.getString("wzcount"));
						}else{
							ChartMap.put("wzcount", "0");
						}
					}else{
						ChartMap.put("wzcount", "0");
					}
					//非正常断电
					if(jsonObject.getString("fzcddcount")!=null){
						boolean flag = true;
						try {
							Integer.parseInt(jsonObject.getString("fzcddcount"));
						} catch (Exception e) {
							flag = false;
						}
						if(flag){
							ChartMap.put("fzcddcount", jsonObject.getString("fzcddcount"));
						}else{
							ChartMap.put("fzcddcount", "0");
						}
					}else{
						ChartMap.put("fzcddcount", "0");
					}
					//正常
					if(jsonObject.getString("zccount")!=null){
						boolean flag = true;
						try {
							Integer.parseInt(jsonObject.getString("zccount"));
						} catch (Exception e) {
							flag = false;
						}
						if(flag){
							ChartMap.put("zccount", jsonObject.getString("zccount"));
						}else{
							ChartMap.put("zccount", "0");
						}
					}else{
						ChartMap.put("zccount", "0");
					}
					//获取比率-----------------------*********************----------------------------------
					Percentage = new HashMap<String,String>();
					// Every ratio below divides a ChartMap value by allcount, and a total of "0"
					// short-circuits each one to 0% to avoid dividing by zero.
					double data;
					//离线
					if(ChartMap.get("allcount").equals("0")){
						Percentage.put("离线:","0%");
					}else{
						 // Recomputed from the cleaned map values, so a total below the online
						 // count gives a value of zero or less, which is shown as 0%.
						 lxCount  = Integer.parseInt(ChartMap.get("allcount"))-Integer.parseInt(ChartMap.get("onlinecount"));//没有在线设置为离线
						 if(lxCount<=0){
							 Percentage.put("离线:","0%");
						 }else{
							 // Example: lxCount "5" and allcount "20" give 0.25, which
							 // formatPercent turns into "25%".
							 data = Double.parseDouble(ChartMap.get("lxCount"))/Double.parseDouble(ChartMap.get("allcount"));
							 Percentage.put("离线:",formatPercent(data));
						 }
						
					}
					//故障
					if(ChartMap.get("allcount").equals("0")){
						Percentage.put("故障:","0%");
					}else{		
						data = Double.parseDouble(ChartMap.get("gzcount"))/Double.parseDouble(ChartMap.get("allcount"));
						// A fault ratio above 1 is capped at 100%.
						if(data>1){
							Percentage.put("故障:","100%");
						}else{
							Percentage.put("故障:",formatPercent(data));
						}
					}
					//正常
					if(ChartMap.get("allcount").equals("0")){
						Percentage.put("正常:","0%");
					}else{
						data = Double.parseDouble(ChartMap.get("zccount"))/Double.parseDouble(ChartMap.get("allcount"));
						// This check and the matching ones for alarms, violations and power cuts
						// turn a negative ratio, or one above 100, into 0%.
						if(data>100||data<0){
							Percentage.put("正常:","0%");
						}else{
							Percentage.put("正常:",formatPercent(data));
						}
					}
					//报警
					if(ChartMap.get("allcount").equals("0")){
						Percentage.put("报警:","0%");
					}else{
						data = Double.parseDouble(ChartMap.get("bjcount"))/Double.parseDouble(ChartMap.get("allcount"));
						if(data>100||data<0){
							Percentage.put("报警:","0%");
						}else{
							Percentage.put("报警:",formatPercent(data));
						}	
					}
					//违章
					if(ChartMap.get("allcount").equals("0")){
						Percentage.put("违章:","0%");
					}else{
						data = Double.parseDouble(ChartMap.get("wzcount"))/Double.parseDouble(ChartMap.get("allcount"));
						if(data>100||data<0){
							Percentage.put("违章:","0%");
						}else{
							Percentage.put("违章:",formatPercent(data));
						}
						
					}
					//非正常断电
					if(ChartMap.get("allcount").equals("0")){
						Percentage.put("非正常断电:","0%");
					}else{
						data = Double.parseDouble(ChartMap.get("fzcddcount"))/Double.parseDouble(ChartMap.get("allcount"));
						if(data>100||data<0){
							Percentage.put("非正常断电:","0%");
						}else{
							Percentage.put("非正常断电:",formatPercent(data));
						}
					}
					// Success is set only after Percentage is complete; a JSONException at any
					// earlier step returns 访问失败, and Percentage keeps its previous contents.
					ChartResult = "访问成功";
				}else{
					ChartResult = "访问失败";
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ChartResult = "访问失败";
			}
			
		}
		return ChartResult;
	}
	//格式化计算出的百分比
	public String formatPercent(double count){
		// The pattern "0" rounds to a whole number with DecimalFormat's default half-even
		// rounding, so 0.125 becomes 12.5 and then "12%", while 0.135 becomes "14%".
		DecimalFormat df = new DecimalFormat("0");
		return df.format(count*100)+"%";
	}
	//按时间获取监测值
	public String GetDataByTime(String TreesID,String CompanyID,String StartTime,String EndTime,String EquipmentPermission){
		// Same parameters as the query in GetDataByBeforeTime; only the map and status field that
		// receive the reply differ.
		String url = Utils.BASE_ETIME_DATA_URL+"&TreesID="+TreesID+"&CompanyID="+CompanyID+"&StartTime="+StartTime+"&EndTime="+EndTime+"&EquipmentPermission="+EquipmentPermission;
		// Only spaces are escaped, since the time strings contain them; no other characters are
		// encoded.
		url = url.replaceAll(" ", "%20");
		String result = NetWorkUtils.getNetInfo(url);
		// Logs the full reply at error level on every call, whether or not it succeeds.
		Log.e("MonitorContorller","开始时间"+StartTime+"结束时间"+EndTime+"返回值"+result);
		if (result.equals("无网络")) {
			TimeResult = "无网络";
		} else {
			try {
				JSONObject jsonObject = new JSONObject(result);
				// Unlike getCount, Return is read as text and parsed; a non-numeric Return throws
				// NumberFormatException, which the JSONException catch does not handle, so it
				// reaches the caller.
				int Return = Integer.parseInt(jsonObject.getString("Return"));
				// Both 1 and 0 count as success here, so a reply with Return 0 still fills
				// TimeMap.
				if(Return==1||Return==0){
					//初始化chart全部数据
					TimeMap = new HashMap<String,String>();
					//全部
					if(jsonObject.getString("allcount")!=null){
						boolean flag = true;
						try {
							Integer.parseInt(jsonObject.getString("allcount"));
						} catch (Exception e) {
							flag = false;
						}
						if(flag){
							TimeMap.put("allcount", jsonObject.getString("allcount"));
						}else{
							TimeMap.put("allcount", "0");
						}
					}else{
						TimeMap.put("allcount", "0");
					}
					//在线
					if(jsonObject.getString("onlinecount")!=null){
						boolean flag = true;
						try {
							Integer.parseInt(jsonObject.getString("onlinecount"));
						} catch (Exception e) {
							flag = false;
						}
						if(flag){
							TimeMap.put("onlinecount", jsonObject.getString("onlinecount"));
						}else{
							TimeMap.put("onlinecount", "0");
						}
					}else{
						TimeMap.put("onlinecount", "0");
					}
					//故障
					if(jsonObject.getString("gzcount")!=null){
						boolean flag = true;
						try {
							Integer.parseInt(jsonObject.getString("gzcount"));
						} catch (Exception e) {
							flag = false;
						}
						if(flag){
							TimeMap.put("gzcount", jsonObject.getString("gzcount"));
						}else{
							TimeMap.put("gzcount", "0");
						}
					}else{
						TimeMap.put("gzcount", "0");
					}
					//报警
					if(jsonObject.getString("bjcount")!=null){
						boolean flag = true;
						try {
							Integer.parseInt(jsonObject.getString("bjcount"));
						} catch (Exception e) {
							flag = false;
						}
						if(flag){
							TimeMap.put("bjcount", jsonObject.getString("bjcount"));
						}else{
							TimeMap.put("bjcount", "0");
						}
					}else{
						TimeMap.put("bjcount", "0");
					}
					//违章
					if(jsonObject.getString("wzcount")!=null){
						boolean flag = true;
						try {
							Integer.parseInt(jsonObject.getString("wzcount"));
						} catch (Exception e) {
							flag = false;
						}
						if(flag){
							TimeMap.put("wzcount", jsonObject.getString("wzcount"));
						}else{
							TimeMap.put("wzcount", "0");
						}
					}else{
						TimeMap.put("wzcount", "0");
					}
					//非正常断电
					if(jsonObject.getString("fzcddcount")!=null){
						boolean flag = true;
						try {
							Integer.parseInt(jsonObject.getString("fzcddcount"));
						} catch (Exception e) {
							flag = false;
						}
						if(flag){
							TimeMap.put("fzcddcount", jsonObject.getString("fzcddcount"));
						}else{
							TimeMap.put("fzcddcount", "0");
						}
					}else{
						TimeMap.put("fzcddcount", "0");
					}
					//正常
					if(jsonObject.getString("zccount")!=null){
						boolean flag = true;
						try {
							Integer.parseInt(jsonObject.getString("zccount"));
						} catch (Exception e) {
							flag = false;
						}
						if(flag){
							TimeMap.put("zccount", jsonObject.getString("zccount"));
						}else{
							TimeMap.put("zccount", "0");
						}
					}else{
						TimeMap.put("zccount", "0");
					}
					// TimeMap gets the same keys as ChartMap except lxCount, and no percentages
					// are computed for it.
					TimeResult = "访问成功";	
				}else{
					TimeResult = "访问失败";
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
				TimeResult = "访问失败";
			}
		}
		
		return TimeResult;
	}
	
	//按之前时间获取监测值
		public String GetDataByBeforeTime(String TreesID,String CompanyID,String StartTime,String EndTime,String EquipmentPermission){
			// Fills BeforeTimeMap instead of TimeMap, so the caller can compare an earlier range
			// with the one loaded by GetDataByTime.
			String url = Utils.BASE_ETIME_DATA_URL+"&TreesID="+TreesID+"&CompanyID="+CompanyID+"&StartTime="+StartTime+"&EndTime="+EndTime+"&EquipmentPermission="+EquipmentPermission;
			url = url.replaceAll(" ", "%20");
			String result = NetWorkUtils.getNetInfo(url);
			Log.e("MonitorContorller","开始时间"+StartTime+"结束时间"+EndTime+"返回值"+result);
			if (result.equals("无网络")) {
				BeforeTimeResult = "无网络";
			} else {
				try {
					JSONObject jsonObject = new JSONObject(result);
					// As in GetDataByTime, a Return that is not numeric throws
					// NumberFormatException, which is not caught here.
					int Return = Integer.parseInt(jsonObject.getString("Return"));
					// Any Return other than 0 or 1, or a reply that is not JSON, gives 访问失败.
					if(Return==1||Return==0){
						//初始化chart全部数据
						BeforeTimeMap = new HashMap<String,String>();
						//全部
						if(jsonObject.getString("allcount")!=null){
							boolean flag = true;
							try {
								Integer.parseInt(jsonObject.getString("allcount"));
							} catch (Exception e) {
								flag = false;
							}
							if(flag){
								BeforeTimeMap.put("allcount", jsonObject.getString("allcount"));
							}else{
								BeforeTimeMap.put("allcount", "0");
							}
						}else{
							BeforeTimeMap.put("allcount", "0");
						}
						//在线
						if(jsonObject.getString("onlinecount")!=null){
							boolean flag = true;
							try {
								Integer.parseInt(jsonObject.getString("onlinecount"));
							} catch (Exception e) {
								flag = false;
							}
							if(flag){
								BeforeTimeMap.put("onlinecount", jsonObject.getString("onlinecount"));
							}else{
								BeforeTimeMap.put("onlinecount", "0");
							}
						}else{
							BeforeTimeMap.put("onlinecount", "0");
						}
						//故障
						if(jsonObject.getString("gzcount")!=null){
							boolean flag = true;
							try {
								Integer.parseInt(jsonObject.getString("gzcount"));
							} catch (Exception e) {
								flag = false;
							}
							if(flag){
								BeforeTimeMap.put("gzcount", jsonObject.getString("gzcount"));
							}else{
								BeforeTimeMap.put("gzcount", "0");
							}
						}else{
							BeforeTimeMap.put("gzcount", "0");
						}
						//报警
						if(jsonObject.getString("bjcount")!=null){
							boolean flag = true;
							try {
								Integer.parseInt(jsonObject.getString("bjcount"));
							} catch (Exception e) {
								flag = false;
							}
							if(flag){
								BeforeTimeMap.put("bjcount", jsonObject.getString("bjcount"));
							}else{
								BeforeTimeMap.put("bjcount", "0");
							}
						}else{
							BeforeTimeMap.put("bjcount", "0");
						}
						//违章
						if(jsonObject.getString("wzcount")!=null){
							boolean flag = true;
							try {
								Integer.parseInt(jsonObject.getString("wzcount"));
							} catch (Exception e) {
								flag = false;
							}
							if(flag){
								BeforeTimeMap.put("wzcount", jsonObject.getString("wzcount"));
							}else{
								BeforeTimeMap.put("wzcount", "0");
							}
						}else{
							BeforeTimeMap.put("wzcount", "0");
						}
						//非正常断电
						if(jsonObject.getString("fzcddcount")!=null){
							boolean flag = true;
							try {
								Integer.parseInt(jsonObject.getString("fzcddcount"));
							} catch (Exception e) {
								flag = false;
							}
							if(flag){
								BeforeTimeMap.put("fzcddcount", jsonObject.getString("fzcddcount"));
							}else{
								BeforeTimeMap.put("fzcddcount", "0");
							}
						}else{
							BeforeTimeMap.put("fzcddcount", "0");
						}
						//正常
						if(jsonObject.getString("zccount")!=null){
							boolean flag = true;
							try {
								Integer.parseInt(jsonObject.getString("zccount"));
							} catch (Exception e) {
								flag = false;
							}
							if(flag){
								BeforeTimeMap.put("zccount", jsonObject.getString("zccount"));
							}else{
								BeforeTimeMap.put("zccount", "0");
							}
						}else{
							BeforeTimeMap.put("zccount", "0");
						}
						// The same key rules as TimeMap apply: seven counts, each a valid integer
						// as text or "0".
						BeforeTimeResult = "访问成功";
					}else{
						BeforeTimeResult = "访问失败";
					}
				} catch (JSONException e) {
					e.printStackTrace();
					BeforeTimeResult = "访问失败";
				}
			}
			// The result is kept in BeforeTimeResult and also returned, so the last status stays
			// readable on this instance.
			return BeforeTimeResult;
		}
}
