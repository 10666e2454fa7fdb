/*
 * Fetches work-level statistics for one piece of equipment over a time range and copies them into
 * the static map, with each value normalised. Text fields become "" when absent, and numeric
 * fields become "0" when absent or unparsable. Integer counts are checked with isNumber and
 * decimal values with isDoubleNumber. The returned status is "成功" when Return is "1", "失败" for any
 * other Return, or "无网络".
 */
package com.jp.wisdomdemo.controller;

import com.jp.wisdomdemo.common.NetWorkUtils;
import com.jp.wisdomdemo.common.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkLevelController {
	/**
	 * Shared across instances and rebuilt only when Return is "1"; otherwise callers still see the
	 * map from the last successful call.
	 */
	public static Map<String, String> map;

	/**
	 * On a JSONException getData returns whatever this held from an earlier call, or null on the
	 * first.
	 */
	String backData;

	/**
	 * 获取作业等级
	 * 
	 * @param EquipmentID
	 *            设备ID
	 * @param CompanyID
	 *            公司ID
	 * @param StartTime
	 *            开始时间
	 * @param EndTime
	 *            结束时间
	 * @return 返回结果状态
	 */
	public String getData(String EquipmentID, String CompanyID,
			String StartTime, String EndTime) {
		// The space replacement runs over the whole URL, so a space between date and time in
		// StartTime or EndTime becomes %20; no other character is encoded.
		String url = (Utils.BASE_WORKLEVEL_DATA_URL + "&EquipmentID="
				+ EquipmentID + "&CompanyID=" + CompanyID + "&StartTime="
				+ StartTime + "&EndTime=" + EndTime).replaceAll(" ", "%20");
		String result = NetWorkUtils.getNetInfo(url);
		if (result.equals("无网络")) {
			backData = "无网络";
		} else {
			try {
				JSONObject jsonObject = new JSONObject(result);
				if (jsonObject.getString("Return").equals("1")) {
					map = new HashMap<String, String>();
					// isNull is true for a missing key as well as for a JSON null, so both yield
					// the empty string.
					if (!jsonObject.isNull("P_ProjectName")) {
						map.put("P_ProjectName",
								jsonObject.getString("P_ProjectName"));
					} else {
						map.put("P_ProjectName", "");
					}

					if (!jsonObject.isNull("C_PropertyLicense")) {
						map.put("C_PropertyLicense",
								jsonObject.getString("C_PropertyLicense"));
					} else {
						map.put("C_PropertyLicense", "");
					}

					if (!jsonObject.isNull("C_Specification")) {
						map.put("C_Specification",
								jsonObject.getString("C_Specification"));
					} else {
						map.put("C_Specification", "");
					}

					// WorkLength and LoadRate may be decimals: "12.5" is stored as received, while
					// "abc" becomes "0".
					if (!jsonObject.isNull("WorkLength")) {
						boolean tag = isDoubleNumber(jsonObject
								.getString("WorkLength"));
						if (tag) {
							map.put("WorkLength",
									jsonObject.getString("WorkLength"));
						} else {
							map.put("WorkLength", "0");
						}
					} else {
						map.put("WorkLength", "0");
					}

					// The counts must parse as int: "3" is kept, while "3.0" or "3000000000" fail
					// parseInt and become "0".
					if (!jsonObject.isNull("CraneNumber")) {
						boolean tag = isNumber(jsonObject
								.getString("CraneNumber"));
						if (tag) {
							map.put("CraneNumber",
									jsonObject.getString("CraneNumber"));
						} else {
							map.put("CraneNumber", "0");
						}
					} else {
						map.put("CraneNumber", "0");
					}

					if (!jsonObject.isNull("OverloadTimes")) {
						boolean tag = isNumber(jsonObject
								.getString("OverloadTimes"));
						if (tag) {
							map.put("OverloadTimes",
									jsonObject.getString("OverloadTimes"));
						} else {
							map.put("OverloadTimes", "0");
						}
					} else {
						map.put("OverloadTimes", "0");
					}

					if (!jsonObject.isNull("Level1")) {
						boolean tag = isNumber(jsonObject.getString("Level1"));
						if (tag) {
							map.put("Level1", jsonObject.getString("Level1"));
						} else {
							map.put("Level1", "0");
						}
					} else {
						map.put("Level1", "0");
					}

					if (!jsonObject.isNull("Level2")) {
						boolean tag = isNumber(jsonObject.getString("Level2"));
						if (tag) {
							map.put("Level2", jsonObject.getString("Level2"));
						} else {
							map.put("Level2", "0");
						}
					} else {
						map.put("Level2", "0");
					}

					if (!jsonObject.isNull("Level3")) {
						boolean tag = isNumber(jsonObject.getString("Level3"));
						if (tag) {
							map.put("Level3", jsonObject.getString("Level3"));
						} else {
							map.put("Level3", "0");
						}
					} else {
						map.put("Level3", "0");
					}

					if (!jsonObject.isNull("Level4")) {
						boolean tag = isNumber(jsonObject.getString("Level4"));
						if (tag) {
							map.put("Level4", jsonObject.getString("Level4"));
						} else {
							map.put("Level4", "0");
						}
					} else {
						map.put("Level4", "0");
					}

					if (!jsonObject.isNull("LoadRate")) {
						boolean tag = isDoubleNumber(jsonObject
								.getString("LoadRate"));
						if (tag) {
							map.put("LoadRate",
									jsonObject.getString("LoadRate"));
						} else {
							map.put("LoadRate", "0");
						}
					} else {
						map.put("LoadRate", "0");
					}

					backData = "成功";
				} else {
					backData = "失败";
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return backData;
	}
	
	/**
	 * 判断一个数据是不是整数
	 */
	public boolean isNumber(String value) {
		// Any exception counts as not a number, including a null value; surrounding spaces such as
		// " 5" also fail.
		boolean tag = false;
		try {
			Integer.parseInt(value);
			tag = true;
		} catch (Exception e) {
		}
		return tag;
	}
	
	/**
	 * 判断一个数据能否解析为小数
	 */
	public boolean isDoubleNumber(String value) {
		// parseDouble trims whitespace and accepts forms such as "1e3", "NaN" or "Infinity", so
		// these pass and are stored unchanged.
		boolean tag = false;
		try {
			Double.parseDouble(value);
			tag = true;
		} catch (Exception e) {
		}
		return tag;
	}
}
