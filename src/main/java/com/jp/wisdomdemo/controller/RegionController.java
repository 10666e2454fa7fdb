/*
 * Requests the region tree for a user from the server and turns the reply's RefreshInfo text into
 * the static TreeArr list, one map per node. The returned status is "无网络" when there is no network
 * and "访问成功" after parsing. It is "访问失败" when Return is "-1" or RefreshInfo is empty.
 */
package com.jp.wisdomdemo.controller;

import com.jp.wisdomdemo.common.NetWorkUtils;
import com.jp.wisdomdemo.common.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegionController {
	/**
	 * Shared by all instances and replaced with a fresh list only on a successful parse; a failed
	 * call leaves the previous tree in place.
	 */
	public static ArrayList<Map<String, String>> TreeArr=null;
	private String RegionResult;
	
	public String getRegion(String Name,String Pwd){
		// The name comes URL-encoded from the login screen; the password is encoded here, so an & or
		// + in it cannot alter the query.
		String result = NetWorkUtils.getNetInfo(Utils.BASE_REFRESH_URL + "&UserName="+ Name + "&PassWord="+LogInController.encodeParam(Pwd));
		if (result.equals("无网络")) {
			RegionResult = "无网络";
		} else {
			try {
				JSONObject jobj = new JSONObject(result);
				if (!jobj.getString("Return").equals("-1")) {
					if (jobj.getString("RefreshInfo") != null && !jobj.getString("RefreshInfo").equals("")) {
						String TreesString = jobj.getString("RefreshInfo");
						TreeArr = new ArrayList<Map<String, String>>();
						// The pipe is escaped because split takes a regex, so "a,b|c,d" gives two
						// node records.
						String[] spilt= TreesString.split("\\|");
						for (int i = 0; i < spilt.length; i++) {
							// Each record must yield sixteen fields, or indexing throws
							// ArrayIndexOutOfBoundsException, which the catch below does not
							// handle. Split drops trailing empty strings, so a record whose last
							// fields are empty also falls short.
							String[] fields= spilt[i].split(",");
							Map<String, String> amap=new HashMap<String, String>();
							amap.put("No", fields[0]);
							amap.put("Father", fields[1]);
							amap.put("code", fields[2]);
							amap.put("name", fields[3]);
							amap.put("level", fields[4]);
							amap.put("Icon", fields[5]);
							amap.put("state", fields[6]);
							amap.put("projectCount", fields[7]);
							amap.put("equipmentCount", fields[8]);
							amap.put("OnlineCount", fields[9]);
							amap.put("OutlineCount", fields[10]);
							amap.put("ViolationCount", fields[11]);
							amap.put("AlarmCount", fields[12]);
							amap.put("FaultCount", fields[13]);
							amap.put("FzcddCount", fields[14]);
							amap.put("LockCount", fields[15]);
							TreeArr.add(amap);
						}
						RegionResult = "访问成功";
					} else {
						RegionResult = "访问失败";
					}
				} else {
					RegionResult = "访问失败";
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return RegionResult;
	}
}
