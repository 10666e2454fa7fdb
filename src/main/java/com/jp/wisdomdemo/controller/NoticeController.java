/*
 * Fetches notices for a company, a time range and a type from a web service, and parses the JSON
 * reply into a list of string maps kept in static fields. getData builds a query URL and gets the
 * raw text through NetWorkUtils.getNetInfo. When the reply's "Return" is "1", it splits "ReSult"
 * into records and fields and fills Data with one map per record. The status string is stored in
 * NoticeResult and returned. Notice and Data are static, so each accepted reply replaces what
 * earlier calls from any instance left there, while a reply whose Return is not "1" leaves them
 * unchanged.
 */
package com.jp.wisdomdemo.controller;

import com.jp.wisdomdemo.common.NetWorkUtils;
import com.jp.wisdomdemo.common.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeController {
	/**
	 * Status of the latest getData call on this instance: "无网络", "成功" or "失败", and null before the
	 * first call.
	 */
	String NoticeResult;
	/**
	 * Shared by all instances. Notice holds the raw records of the last accepted reply.
	 * DetailedNotice keeps the fields of the final record parsed, or its earlier value when a
	 * reply had no records.
	 */
	public static String DetailedNotice[], Notice[];
	/**
	 * One map per record, in reply order, rebuilt on each reply whose Return is "1". Readers see
	 * the list replaced, not cleared.
	 */
	public static ArrayList<Map<String, String>> Data;
	/**
	 * Builds the query URL, fetches it and parses the reply. Returns "无网络", "成功" or "失败"; a reply
	 * that is not JSON gives "失败".
	 */
	public String getData(String CompanyID, String StartTime, String EndTime,String Type) {
		String url = Utils.BASE_NOTICE_DATA_URL + "&CompanyID=" + CompanyID
				+ "&StartTime=" + StartTime + "&EndTime=" + EndTime + "&Type="
				+ Type;
		// Times such as "2014-01-01 00:00:00" contain a space, which becomes "%20". No other
		// character is encoded, so the other parameters are sent exactly as given.
		url = url.replaceAll(" ", "%20");
		String result = NetWorkUtils.getNetInfo(url);
		System.out.println(result);
		if (result.equals("无网络")) {
			NoticeResult = "无网络";
		} else {
			try {
				JSONObject jsonObject = new JSONObject(result);
				// getString throws JSONException when "Return" or, later, "ReSult" is missing, and
				// the catch turns that into "失败".
				String ret = jsonObject.getString("Return");
				if (ret.equals("1")) {
					// Records are split on "|", escaped because split takes a regex; an empty
					// ReSult has none. Fields within a record are split on ",", keeping trailing
					// empty ones, and a field past the record's end is stored as "".
					Notice = jsonObject.getString("ReSult").equals("") ? new String[0] : jsonObject.getString("ReSult").split("\\|");
					Data = new ArrayList<Map<String, String>>();
					for (int i = 0; i < Notice.length; i++) {
						DetailedNotice = Notice[i].split(",", -1);// 获得通知的详细信息
						Map<String, String> map = new HashMap<String, String>();
						// Example: the record "3,17,A" gives 序号 "3", ID "17", 公告类型 "A" and "" for
						// every later key. Each map holds the same thirteen keys, and fields after
						// the thirteenth are dropped.
						if (DetailedNotice.length > 0) {
							map.put("序号", DetailedNotice[0]);
						} else {
							map.put("序号", "");
						}
						if (DetailedNotice.length > 1) {
							map.put("ID", DetailedNotice[1]);
						} else {
							map.put("ID", "");
						}
						if (DetailedNotice.length > 2) {
							map.put("公告类型", DetailedNotice[2]);
						} else {
							map.put("公告类型", "");
						}
						if (DetailedNotice.length > 3) {
							map.put("公告标题", DetailedNotice[3]);
						} else {
							map.put("公告标题", "");
						}
						if (DetailedNotice.length > 3) {
							map.put("公告标题", DetailedNotice[3]);
						} else {
							map.put("公告标题", "");
						}
						if (DetailedNotice.length > 4) {
							map.put("公告内容", DetailedNotice[4]);
						} else {
							map.put("公告内容", "");
						}
						if (DetailedNotice.length > 5) {
							map.put("公告日期", DetailedNotice[5]);
						} else {
							map.put("公告日期", "");
						}
						if (DetailedNotice.length > 6) {
							map.put("发布单位ID", DetailedNotice[6]);
						} else {
							map.put("发布单位ID", "");
						}
						if (DetailedNotice.length > 7) {
							map.put("发布单位名称", DetailedNotice[7]);
						} else {
							map.put("发布单位名称", "");
						}
						if (DetailedNotice.length > 8) {
							map.put("发布人员ID", DetailedNotice[8]);
						} else {
							map.put("发布人员ID", "");
						}
						if (DetailedNotice.length > 9) {
							map.put("发布人员名称", DetailedNotice[9]);
						} else {
							map.put("发布人员名称", "");
						}
						if (DetailedNotice.length > 10) {
							map.put("荣誉人员ID", DetailedNotice[10]);
						} else {
							map.put("荣誉人员ID", "");
						}
						if (DetailedNotice.length > 11) {
							map.put("荣誉人员名称", DetailedNotice[11]);
						} else {
							map.put("荣誉人员名称", "");
						}
						if (DetailedNotice.length > 12) {
							map.put("曝光人员ID", DetailedNotice[12]);
						} else {
							map.put("曝光人员ID", "");
						}
						Data.add(map);
					}
					NoticeResult = "成功";
				} else {
					NoticeResult = "失败";
				}
			} catch (JSONException e) {
				e.printStackTrace();
				NoticeResult = "失败";
			}
		}
		return NoticeResult;
	}
}
