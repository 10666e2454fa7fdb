package com.jp.wisdomdemo.controller;

import com.jp.wisdomdemo.common.NetWorkUtils;
import com.jp.wisdomdemo.common.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeController {
	String NoticeResult;
	public static String DetailedNotice[], Notice[];
	public static ArrayList<Map<String, String>> Data;
	/**
	 * Builds the query URL, fetches it and parses the reply. Returns "无网络", "成功" or "失败". On a
	 * JSONException it returns whatever NoticeResult already held, which is null on a first call.
	 */
	public String getData(String CompanyID, String StartTime, String EndTime,String Type) {
		String url = Utils.BASE_NOTICE_DATA_URL + "&CompanyID=" + CompanyID
				+ "&StartTime=" + StartTime + "&EndTime=" + EndTime + "&Type="
				+ Type;
		// Only spaces are encoded, e.g. "2014-01-01 00:00:00" becomes "2014-01-01%2000:00:00".
		// Other characters pass through unchanged.
		url = url.replaceAll(" ", "%20");
		String result = NetWorkUtils.getNetInfo(url);
		System.out.println(result);
		// The sentinel is checked first so it never reaches the JSONObject constructor.
		if (result.equals("无网络")) {
			NoticeResult = "无网络";
		} else {
			try {
				JSONObject jsonObject = new JSONObject(result);
				String ret = jsonObject.getString("Return");
				if (ret.equals("1")) {
					// Records are split on "|", escaped because split takes a regex. Fields within
					// a record are split on ",". Every record must yield at least 13 fields
					// (indexes 0 to 12). split drops trailing empty strings, so trailing empty
					// fields also count as missing.
					Notice = jsonObject.getString("ReSult").split("\\|");
					// A new static list replaces the old one on every successful reply. On failure
					// the previous Data is kept.
					Data = new ArrayList<Map<String, String>>();
					for (int i = 0; i < Notice.length; i++) {
						// These are static, so after the loop they hold the last record parsed.
						DetailedNotice = Notice[i].split(",");// 获得通知的详细信息
						Map<String, String> map = new HashMap<String, String>();
						if (DetailedNotice[0] != null) {
							map.put("序号", DetailedNotice[0]);
						} else {
							map.put("序号", "");
						}
						if (DetailedNotice[1] != null) {
							map.put("ID", DetailedNotice[1]);
						} else {
							map.put("ID", "");
						}
						if (DetailedNotice[2] != null) {
							map.put("公告类型", DetailedNotice[2]);
						} else {
							map.put("公告类型", "");
						}
						if (DetailedNotice[3] != null) {
							map.put("公告标题", DetailedNotice[3]);
						} else {
							map.put("公告标题", "");
						}
						if (DetailedNotice[3] != null) {
							map.put("公告标题", DetailedNotice[3]);
						} else {
							map.put("公告标题", "");
						}
						if (DetailedNotice[4] != null) {
							map.put("公告内容", DetailedNotice[4]);
						} else {
							map.put("公告内容", "");
						}
						if (DetailedNotice[5] != null) {
							map.put("公告日期", DetailedNotice[5]);
						} else {
							map.put("公告日期", "");
						}
						if (DetailedNotice[6] != null) {
							map.put("发布单位ID", DetailedNotice[6]);
						} else {
							map.put("发布单位ID", "");
						}
						if (DetailedNotice[7] != null) {
							map.put("发布单位名称", DetailedNotice[7]);
						} else {
							map.put("发布单位名称", "");
						}
						if (DetailedNotice[8] != null) {
							map.put("发布人员ID", DetailedNotice[8]);
						} else {
							map.put("发布人员ID", "");
						}
						if (DetailedNotice[9] != null) {
							map.put("发布人员名称", DetailedNotice[9]);
						} else {
							map.put("发布人员名称", "");
						}
						if (DetailedNotice[10] != null) {
							map.put("荣誉人员ID", DetailedNotice[10]);
						} else {
							map.put("荣誉人员ID", "");
						}
						if (DetailedNotice[11] != null) {
							map.put("荣誉人员名称", DetailedNotice[11]);
						} else {
							map.put("荣誉人员名称", "");
						}
						if (DetailedNotice[12] != null) {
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
			}
		}
		return NoticeResult;
	}
}
