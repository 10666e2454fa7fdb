/*
 * Fetches one piece of equipment's record from the server as JSON and flattens it into static
 * string maps for display. etime builds the request and checks for the 无网络 marker. It then fills
 * AllMap with profile fields and uses C_EquipmentType to choose the parser that turns the
 * comma-separated real-time string into RealMap: getTreeData for 14A and unlisted types,
 * GetDoorData for 14B. The maps and raw strings are static, so every instance shares them and each
 * etime call replaces them; readers should take them after etime returns. isNumber and isValidDate
 * are the per-field tests that decide whether a value is kept or blanked.
 */
package com.jp.wisdomdemo.controller;

import android.util.Log;

import com.jp.wisdomdemo.common.NetWorkUtils;
import com.jp.wisdomdemo.common.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EtimeController {
	/**
	 * Status text returned by etime: 无网络, 访问成功 or 访问失败, set on each path that returns normally.
	 */
	String EtimeResult;
	/**
	 * Raw comma-separated real-time record from a 14A response; getTreeData also reads it for
	 * unlisted equipment types, so those reparse whatever an earlier 14A response left here.
	 */
	public static String DataString;
	/**
	 * Raw record from the last 14B response, parsed by GetDoorData.
	 */
	public static String DoorDataString;
	/**
	 * Real-time fields keyed by Chinese label; null when the record string was empty, and replaced
	 * as a whole by each parse.
	 */
	public static Map<String,String>RealMap;
	/**
	 * Profile fields keyed as "JSONkey:label"; a new map is made for each response whose Return is
	 * not -1, and entries are added one at a time.
	 */
	public static Map<String,String>AllMap;
	/**
	 * Waits on getNetInfo for the response string, then returns one of three status strings;
	 * AllMap and RealMap are complete only after 访问成功.
	 */
	public  String etime(String TreesEquipment,String CompanyID){
		//判断网络
		//链接网络获得数据
		String EtimeResultString=NetWorkUtils.getNetInfo(Utils.BASE_ETIME_URL+"&"+"EquipmentID="+TreesEquipment);
		Log.e("etimeController", EtimeResultString);
		JSONObject etimejsonobject=null;
		// The network helper reports no connection with this exact string instead of an exception,
		// so the check must come before JSON parsing, which would reject the string and report
		// 访问失败 instead.
		if(EtimeResultString.equals("无网络")){
			EtimeResult="无网络";
		}else {
			try {
			etimejsonobject=new JSONObject(EtimeResultString);
			// Only JSONException is caught below. A non-integer "Return", M_OnlineState,
			// M_LockState or M_AbnormalState throws NumberFormatException out of etime. A missing
			// key makes getString throw JSONException, which skips every later field and returns
			// 访问失败.
			if(Integer.parseInt(etimejsonobject.getString("Return"))!=-1){				
				// Reached for any Return other than -1, including 0; AllMap is rebuilt before the
				// type switch, so the equipment type is its first entry.
				AllMap=new HashMap<String, String>();
				if(etimejsonobject.getString("C_EquipmentType")!=null){
					AllMap.put("C_EquipmentType", etimejsonobject.getString("C_EquipmentType"));//这个为判断的
					//这个为数据表示
					switch (etimejsonobject.getString("C_EquipmentType")) {
					// 14A and any unlisted type use the 33-field tree layout; only 14B uses the
					// 25-field layout.
					case"14A":
						if(etimejsonobject.optString("DataString")!=null){
							DataString=etimejsonobject.optString("DataString");
						}else {
							DataString="";
						}
						getTreeData();
						break;
					case"14B":
						if(etimejsonobject.optString("DataString")!=null){
							DoorDataString=etimejsonobject.optString("DataString");
						}else {
							DoorDataString="";
						}
						GetDoorData();
						break;
					// Unlisted types leave DataString unchanged, so getTreeData reparses whatever
					// an earlier 14A response stored.
					default:
						getTreeData();
						break;
					}
				}
				// RealMap is already replaced at this point, so a JSONException in the profile
				// fields below still leaves the new real-time map in place.
				if(etimejsonobject.getString("C_PropertyLicense")!=null){
					AllMap.put("C_PropertyLicense:产权编号", etimejsonobject.getString("C_PropertyLicense"));
				}else{
				AllMap.put("C_PropertyLicense:产权编号", "");
				}
				// Numeric profile fields must parse as a double and be strictly positive, else "0"
				// is stored: "12.5" is kept, while "-3", "0" and "abc" all become "0"; unlike
				// getTreeData, zero is not accepted as a real value.
				if(etimejsonobject.getString("C_StandardHeight")!=null){
					boolean numeric=isNumber(etimejsonobject.getString("C_StandardHeight"));
					if(numeric&&Double.parseDouble(etimejsonobject.getString("C_StandardHeight"))>0){
						AllMap.put("C_StandardHeight:标准高度", etimejsonobject.getString("C_StandardHeight"));
					}else
					AllMap.put("C_StandardHeight:标准高度", "0");
				}else
				AllMap.put("C_StandardHeight:标准高度", "0");
				
				if(etimejsonobject.getString("C_MaximumWeight")!=null){
					boolean numeric=isNumber(etimejsonobject.getString("C_MaximumWeight"));
					if(numeric&&Double.parseDouble(etimejsonobject.getString("C_MaximumWeight"))>0){
						AllMap.put("C_MaximumWeight:最大起重量", etimejsonobject.getString("C_MaximumWeight"));
					}else
					AllMap.put("C_MaximumWeight:最大起重量", "0");
				}else{
				AllMap.put("C_MaximumWeight:最大起重量", "0");
				}
				if(etimejsonobject.getString("C_MaximumHeight")!=null){
					boolean numeric=isNumber(etimejsonobject.getString("C_MaximumHeight"));
					if(numeric&&Double.parseDouble(etimejsonobject.getString("C_MaximumHeight"))>0){
						AllMap.put("C_MaximumHeight:最大附着高度", etimejsonobject.getString("C_MaximumHeight"));
					}else
					AllMap.put("C_MaximumHeight:最大附着高度", "0");
				}else {
				AllMap.put("C_MaximumHeight:最大附着高度", "0");
				}
				if(etimejsonobject.getString("C_MaximumRange")!=null){
					boolean numeric=isNumber(etimejsonobject.getString("C_MaximumRange"));
					if(numeric&&Double.parseDouble(etimejsonobject.getString("C_MaximumRange"))>0){
						AllMap.put("C_MaximumRange:最大幅度", etimejsonobject.getString("C_MaximumRange"));
					}else
					AllMap.put("C_MaximumRange:最大幅度", "0");
				}else {
				AllMap.put("C_MaximumRange:最大幅度", "0");
				}
				// Text fields such as project id, name and address are stored as received, with no
				// format test.
				if(etimejsonobject.getString("P_ProjectID")!=null){
					AllMap.put("P_ProjectID:所属项目信息Id", etimejsonobject.getString("P_ProjectID"));
				}else {
				AllMap.put("P_ProjectID:所属项目信息Id", "");
				}
				if(etimejsonobject.getString("P_ProjectName")!=null){
					AllMap.put("P_ProjectName:所属项目信息名称", etimejsonobject.getString("P_ProjectName"));
				}else
				AllMap.put("P_ProjectName:所属项目信息名称", "");
				// Region codes follow the same positive-number rule, so a real code of 0 cannot be
				// told apart from a missing or invalid one.
				if(etimejsonobject.getString("level1Code")!=null){
					boolean numeric=isNumber(etimejsonobject.getString("level1Code"));
					if(numeric&&Double.parseDouble(etimejsonobject.getString("level1Code"))>0){
						AllMap.put("level1Code:区域信息，省Id", etimejsonobject.getString("level1Code"));
					}else
					AllMap.put("level1Code:区域信息，省Id", "0");
				}else{
				AllMap.put("level1Code:区域信息，省Id", "0");
				}
				
				if(etimejsonobject.getString("level1Name")!=null){
					AllMap.put("level1Name:区域信息，省名称", etimejsonobject.getString("level1Name"));
				}else
				AllMap.put("level1Code:区域信息，省名称", "");
				if(etimejsonobject.getString("level2Code")!=null){
					boolean numeric=isNumber(etimejsonobject.getString("level2Code"));
					if(numeric&&Double.parseDouble(etimejsonobject.getString("level2Code"))>0){
						AllMap.put("level2Code:区域信息，市Id", etimejsonobject.getString("level2Code"));
					}else
					AllMap.put("level2Code:区域信息，市Id", "0");
				}else{
				AllMap.put("level2Code:区域信息，市Id", "0");
				}
				
				if(etimejsonobject.getString("level2Name")!=null){
					AllMap.put("level1Name:区域信息，市名称", etimejsonobject.getString("level2Name"));
				}else
				AllMap.put("level1Code:区域信息，市名称", "");
				if(etimejsonobject.getString("level3Code")!=null){
					boolean numeric=isNumber(etimejsonobject.getString("level3Code"));
					if(numeric&&Double.parseDouble(etimejsonobject.getString("level3Code"))>0){
						AllMap.put("level3Code:区域信息，区Id", etimejsonobject.getString("level3Code"));
					}else{
					AllMap.put("level3Code:区域信息，区Id", "0");
					}
				}else{
				AllMap.put("level1Code:区域信息，区Id", "0");
				}
				if(etimejsonobject.getString("level3Name")!=null){
					AllMap.put("leve31Name:区域信息，区名称", etimejsonobject.getString("level3Name"));
				}else
				AllMap.put("level3Code:区域信息，区名称", "");
				if(etimejsonobject.getString("P_ProjectAddress")!=null){
					AllMap.put("P_ProjectAddress:所属项目地址", etimejsonobject.getString("P_ProjectAddress"));
				}else {
				AllMap.put("P_ProjectAddress:所属项目地址", "");
				}
				
				if(etimejsonobject.getString("M_CurrentDriver")!=null){
					boolean numeric=isNumber(etimejsonobject.getString("M_CurrentDriver"));
					if(numeric&&Double.parseDouble(etimejsonobject.getString("M_CurrentDriver"))>0){
						AllMap.put("M_CurrentDriver:塔机驾驶员Id", etimejsonobject.getString("M_CurrentDriver"));
					}else
					AllMap.put("M_CurrentDriver:塔机驾驶员Id", "0");
				}else {
				AllMap.put("M_CurrentDriver:塔机驾驶员Id", "0");
				}
				// Only this field has its own catch, so a response without C_VideoAddress still
				// reaches the state fields with an empty address instead of failing the whole
				// call.
				try {
					if(etimejsonobject.getString("C_VideoAddress")!=null){
						AllMap.put("C_VideoAddress:视频地址", etimejsonobject.getString("C_VideoAddress"));
					}else
					AllMap.put("C_VideoAddress:视频地址", "");
				} catch (Exception e) {
					AllMap.put("C_VideoAddress:视频地址", "");
					
				}
				
				// Online state accepts exactly 0 to 3; for "5" all four comparisons fail and the
				// key gets "".
				if(etimejsonobject.getString("M_OnlineState")!=null){
					if(Integer.parseInt(etimejsonobject.getString("M_OnlineState"))==0||Integer.parseInt(etimejsonobject.getString("M_OnlineState"))==1||Integer.parseInt(etimejsonobject.getString("M_OnlineState"))==2||Integer.parseInt(etimejsonobject.getString("M_OnlineState"))==3){
						AllMap.put("M_OnlineState:塔机在线状态", etimejsonobject.getString("M_OnlineState"));
					}else {
					AllMap.put("M_OnlineState:塔机在线状态", "");
					}
				}else {
				AllMap.put("M_OnlineState:塔机在线状态", "");
				}
				// Lock state accepts only 0 or 1; any other integer stores "".
				if(etimejsonobject.getString("M_LockState")!=null){
					if(Integer.parseInt(etimejsonobject.getString("M_LockState"))==0||Integer.parseInt(etimejsonobject.getString("M_LockState"))==1){
						AllMap.put("M_LockState:塔机解锁状态", etimejsonobject.getString("M_LockState"));
					}else {
					AllMap.put("M_LockState:塔机解锁状态", "");
					}
				}else {
				AllMap.put("M_LockState:塔机解锁状态", "");
				}
				// Abnormal state accepts 0 to 7 inclusive, so "7" is kept and "8" becomes "".
				if(etimejsonobject.getString("M_AbnormalState")!=null){
					if(Integer.parseInt(etimejsonobject.getString("M_AbnormalState"))>=0&&Integer.parseInt(etimejsonobject.getString("M_AbnormalState"))<=7){
						AllMap.put("M_AbnormalState:塔机异常状态", etimejsonobject.getString("M_AbnormalState"));
					}else {
					AllMap.put("M_AbnormalState:塔机异常状态", "");
					}
				}else {
				AllMap.put("M_AbnormalState:塔机异常状态", "");
				}
				// Uses the positive-number test but falls back to "" rather than "0", so an id of
				// 0 shows as empty.
				if(etimejsonobject.getString("Bind_PersonID")!=null){
					boolean numeric=isNumber(etimejsonobject.getString("Bind_PersonID"));
					if(numeric&&Double.parseDouble(etimejsonobject.getString("Bind_PersonID"))>0){
						AllMap.put("Bind_PersonID:绑定人员Id", etimejsonobject.getString("Bind_PersonID"));
					}else
					AllMap.put("Bind_PersonID:绑定人员Id", "");
				}else {
				AllMap.put("Bind_PersonID:绑定人员Id", "");
				}
				// Set only after every field above was read; a throw anywhere earlier skips it.
				EtimeResult="访问成功";
			}else{
				// Return of -1 touches neither map, so AllMap and RealMap keep the values from the
				// previous call.
				EtimeResult="访问失败";
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// AllMap may hold part of this response alongside 访问失败, since its entries were put one
			// at a time before the failure.
			EtimeResult="访问失败";
		}
 }
  return  EtimeResult;
  }
/**
 * Needs at least 33 comma-separated fields (indices 0 to 32), or indexing throws
 * ArrayIndexOutOfBoundsException. Trailing empty fields are kept, so "1,2,," yields 4 elements.
 * split never yields null elements, so the numeric or date test alone decides each value.
 */
public void getTreeData(){
	// An empty record sets RealMap to null rather than an empty map, so readers must null-check
	// it.
	if (DataString.equals("")) {
		RealMap=null;
	} else {
		String timeString=DataString;
		String [] timeSplit=timeString.split(",", -1);
		// 创建实时数据的map集合
		RealMap=new HashMap<String, String>();
		// Numeric real-time fields accept zero and above, unlike the profile fields: "0" is kept,
		// "-0.5" becomes "", and an empty field becomes "" because parseDouble rejects it.
		if (timeSplit[0]!= null) {
			boolean numeric=isNumber(timeSplit[0]);
			if(numeric&&Double.parseDouble(timeSplit[0])>=0){
				RealMap.put("设备Id", timeSplit[0]);
			}else{
				RealMap.put("设备Id","");
			}
		}else {
			RealMap.put("设备Id","");
		}
		if (timeSplit[1] != null) {
			boolean numeric=isNumber(timeSplit[1]);
			if(numeric&&Double.parseDouble(timeSplit[1])>=0){
				RealMap.put("厂家标识", timeSplit[1]);
			}else
			RealMap.put("厂家标识", "");
		}else{
			RealMap.put("厂家标识", "");
		}
		if (timeSplit[2] != null) {
			boolean numeric=isNumber(timeSplit[2]);
			if(numeric&&Double.parseDouble(timeSplit[2])>=0){
				RealMap.put("设备类型", timeSplit[2]);
			}else{
			RealMap.put("设备类型", "");
			}
		}else {
		RealMap.put("设备类型", "");
		}
		if (timeSplit[3] != null) {
			boolean numeric=isNumber(timeSplit[3]);
			if(numeric&&Double.parseDouble(timeSplit[3])>=0){
				RealMap.put("数据类型", timeSplit[3]);
			}else{
			RealMap.put("数据类型", "");
			}
		}else {
		RealMap.put("数据类型", "");
		}
		// The send time must match yyyy/MM/dd HH:mm:ss; a time written with hyphens fails the test
		// and is stored as "".
		if (timeSplit[4] != null) {
			boolean validDate=isValidDate(timeSplit[4]);
			if(validDate){
				RealMap.put("发送时间", timeSplit[4]);
			}else {
			RealMap.put("发送时间", "");
			}
		}else {
		RealMap.put("发送时间", "");
		}
		if (timeSplit[5] != null) {
			boolean numeric=isNumber(timeSplit[5]);
			if(numeric && Double.parseDouble(timeSplit[5])>=0){
				RealMap.put("起重量", timeSplit[5]);
			}else {
			RealMap.put("起重量", "");
			}
		}else {
		RealMap.put("起重量", "");
		}
		if (timeSplit[6] != null) {
			boolean numeric=isNumber(timeSplit[6]);
			if(numeric && Double.parseDouble(timeSplit[6])>=0){
				RealMap.put("起升高度", timeSplit[6]);
			}else {
			RealMap.put("起升高度", "");
			}
		}else {
		RealMap.put("起升高度", "");
		}
		if (timeSplit[7] != null) {
			boolean numeric=isNumber(timeSplit[7]);
			if(numeric&& Double.parseDouble(timeSplit[7])>=0){
				RealMap.put("变幅幅度", timeSplit[7]);
			}else {
			RealMap.put("变幅幅度", "");
			}
		}else {
		RealMap.put("变幅幅度", "");
		}
		// The 回转角度 field at index 8 has no numeric test, so negative or non-numeric text passes
		// through unchanged.
		if (timeSplit[8] != null) {
			RealMap.put("回转角度", timeSplit[8]);
		}else {
		RealMap.put("回转角度", "");
		}
		if (timeSplit[9] != null) {
			boolean numeric=isNumber(timeSplit[9]);
			if(numeric && Double.parseDouble(timeSplit[9])>=0){
				RealMap.put("额定力矩", timeSplit[9]);
			}else {
			RealMap.put("额定力矩", "");
			}
		}else {
		RealMap.put("额定力矩", "");
		}
		if (timeSplit[10] != null) {
			boolean numeric=isNumber(timeSplit[10]);
			if(numeric && Double.parseDouble(timeSplit[10])>=0){
				RealMap.put("倾斜角度", timeSplit[10]);
			}else{
			RealMap.put("倾斜角度", "");
			}
		}else {
		RealMap.put("倾斜角度", "");
		}
		if (timeSplit[11] != null) {
			boolean numeric=isNumber(timeSplit[11]);
			if(numeric && Double.parseDouble(timeSplit[11])>=0){
				RealMap.put("风速", timeSplit[11]);
			}else {
			RealMap.put("风速", "");
			}
		}else {
		RealMap.put("风速", "");
		}
		if (timeSplit[12] != null) {
			boolean numeric=isNumber(timeSplit[12]);
			if(numeric&&Double.parseDouble(timeSplit[12])>=0){
				RealMap.put("力矩百分比", timeSplit[12]);
			}else
			RealMap.put("力矩百分比", "");
		}else {
		RealMap.put("力矩百分比", "");
		}
		// parseDouble also takes forms such as "1e3", which pass the test and are stored as
		// written, not as 1000.
		if (timeSplit[13] != null) {
			boolean numeric=isNumber(timeSplit[13]);
			if(numeric && Double.parseDouble(timeSplit[13])>=0){
				RealMap.put("额定起重量", timeSplit[13]);
			}else {
			RealMap.put("额定起重量", "");
			}
		}else {
		RealMap.put("额定起重量", "");
		}
		if (timeSplit[14] != null) {
			boolean numeric=isNumber(timeSplit[14]);
			if(numeric&&Double.parseDouble(timeSplit[14])>=0){
				RealMap.put("起重量百分比", timeSplit[14]);
			}else {
			RealMap.put("起重量百分比", "");
			}
		}else {
		RealMap.put("起重量百分比", "");
		}
		if (timeSplit[15] != null) {
			boolean numeric=isNumber(timeSplit[15]);
			if(numeric && Double.parseDouble(timeSplit[15])>=0){
				RealMap.put("开关量", timeSplit[15]);
			}else {
			RealMap.put("开关量", "");
			}
		}else {
		RealMap.put("开关量", "");
		}
		if (timeSplit[16] != null) {
			boolean numeric=isNumber(timeSplit[16]);
			if(numeric&&Double.parseDouble(timeSplit[16])>=0){
			RealMap.put("重量故障标志",timeSplit[16]);
			}else {
			RealMap.put("重量故障标志", "");
			}
		}else {
		RealMap.put("重量故障标志", "");
		}
		if (timeSplit[17] != null) {
			boolean numeric=isNumber(timeSplit[17]);
			if(numeric&&Double.parseDouble(timeSplit[17])>=0){
				RealMap.put("高度故障标志", timeSplit[17]);
			}else {
			RealMap.put("高度故障标志", "");
			}
		}else {
		RealMap.put("高度故障标志", "");
		}
		if (timeSplit[18] != null) {
			boolean numeric=isNumber(timeSplit[18]);
			if (numeric&&Double.parseDouble(timeSplit[18])>=0) {
				RealMap.put("幅度故障标志", timeSplit[18]);
			}else {
			RealMap.put("幅度故障标志", "");
			}
		}else {
		RealMap.put("幅度故障标志", "");
		}
		if (timeSplit[19] != null) {
			boolean numeric=isNumber(timeSplit[19]);
			if (numeric&&Double.parseDouble(timeSplit[19])>=0) {
				RealMap.put("角度故障标志", timeSplit[19]);
			}else {
			RealMap.put("角度故障标志", "");
			}
		}else {
		RealMap.put("角度故障标志", "");
		}
		if (timeSplit[20] != null) {
			boolean numeric=isNumber(timeSplit[20]);
			if (numeric&&Double.parseDouble(timeSplit[20])>=0) {
				RealMap.put("风速故障标志", timeSplit[20]);
			}else {
			RealMap.put("风速故障标志", "");
			}
		}else {
		RealMap.put("风速故障标志", "");
		}
		if (timeSplit[21] != null) {
			boolean numeric=isNumber(timeSplit[21]);
			if (numeric&&Double.parseDouble(timeSplit[21])>=0) {
				RealMap.put("倾角故障标志", timeSplit[21]);
			}else {
			RealMap.put("倾角故障标志", "");
			}
		}else {
		RealMap.put("倾角故障标志", "");
		}
		if (timeSplit[22] != null) {
			boolean numeric=isNumber(timeSplit[22]);
			if (numeric&&Double.parseDouble(timeSplit[22])>=0) {
				RealMap.put("继电器故障标志", timeSplit[22]);
			}else {
			RealMap.put("继电器故障标志", "");
			}
		}else {
		RealMap.put("继电器故障标志", "");
		}
		if (timeSplit[23] != null) {
			boolean numeric=isNumber(timeSplit[23]);
			if (numeric && Double.parseDouble(timeSplit[23])>=0) {
				RealMap.put("重量报警标志", timeSplit[23]);
			}else {
			RealMap.put("重量报警标志", "");
			}
		}else {
		RealMap.put("重量报警标志", "");
		}
		if (timeSplit[24] != null) {
			boolean numeric=isNumber(timeSplit[24]);
			if (numeric&&Double.parseDouble(timeSplit[24])>=0) {
				RealMap.put("力矩报警标志", timeSplit[24]);
			}else {
			RealMap.put("力矩报警标志", "");
			}
		}else {
		RealMap.put("力矩报警标志", "");
		}
		if (timeSplit[25] != null) {
			boolean numeric=isNumber(timeSplit[25]);
			if (numeric && Double.parseDouble(timeSplit[25])>=0) {
				RealMap.put("高度报警标志", timeSplit[25]);
			}else {
			RealMap.put("高度报警标志", "");
			}
		}else {
		RealMap.put("高度报警标志", "");
		}
		if (timeSplit[26] != null) {
			boolean numeric=isNumber(timeSplit[26]);
			if (numeric&&Double.parseDouble(timeSplit[26])>=0) {
				RealMap.put("幅度报警", timeSplit[26]);
			}else {
			RealMap.put("幅度报警", "");
			}
		}else {
		RealMap.put("幅度报警", "");
		}
		if (timeSplit[27] != null) {
			boolean numeric=isNumber(timeSplit[27]);
			if (numeric&&Double.parseDouble(timeSplit[27])>=0) {
				RealMap.put("角度报警", timeSplit[27]);
			}else {
			RealMap.put("角度报警", "");
			}
		}else {
		RealMap.put("角度报警", "");
		}
		if (timeSplit[28] != null) {
			boolean numeric=isNumber(timeSplit[28]);
			if (numeric&&Double.parseDouble(timeSplit[28])>=0) {
				RealMap.put("风速报警", timeSplit[28]);
			}else {
			RealMap.put("风速报警", "");
			}
		}else {
		RealMap.put("风速报警", "");
		}
		if (timeSplit[29] != null) {
			boolean numeric=isNumber(timeSplit[29]);
			if (numeric&&Double.parseDouble(timeSplit[29])>=0) {
				RealMap.put("倾角报警", timeSplit[29]);
			}else {
			RealMap.put("倾角报警", "");
			}
		}else {
		RealMap.put("倾角报警", "");
		}
		if (timeSplit[30] != null) {
			boolean numeric=isNumber(timeSplit[30]);
			if (numeric&&Double.parseDouble(timeSplit[30])>=0) {
				RealMap.put("防碰撞报警", timeSplit[30]);
			}else {
			RealMap.put("防碰撞报警", "");
			}
		}else {
		RealMap.put("防碰撞报警", "");
		}
		if (timeSplit[31] != null) {
			boolean numeric=isNumber(timeSplit[31]);
			if (numeric&&Double.parseDouble(timeSplit[31])>=0) {
				RealMap.put("区域限制报警", timeSplit[31]);
			}else {
			RealMap.put("区域限制报警", "");
			}

		}else {
		RealMap.put("区域限制报警", "");
		}
		if (timeSplit[32] != null) {
			boolean validDate=isValidDate(timeSplit[32]);
			if(validDate) {
				RealMap.put("处理时间", timeSplit[32]);
			}else {
			RealMap.put("处理时间", "");
			}
		}else {
		RealMap.put("处理时间", "");
		}
		RealMap.put("处理时间", timeSplit[32]);
	}
}
/**
 * Stores fields 0 to 24 as received, with no numeric or date tests, so the record needs at least
 * 25 comma-separated fields or indexing throws ArrayIndexOutOfBoundsException. Some keys differ
 * from getTreeData's, for example 设备id, so readers must know which parser ran.
 */
public void GetDoorData(){
	// An empty record sets RealMap to null, as getTreeData does.
	if(DoorDataString.equals("")){
		RealMap=null;
	}else {
		String TimeString=DoorDataString;
		// The -1 limit keeps trailing empty fields, so a record ending in commas still has an
		// element at index 24.
		String[]TimeSplit=TimeString.split(",", -1);
		RealMap=new HashMap<String, String>();
		RealMap.put("设备id", TimeSplit[0]);
		RealMap.put("厂家标识", TimeSplit[1]);
		RealMap.put("设备类型", TimeSplit[2]);
		RealMap.put("数据类型", TimeSplit[3]);
		RealMap.put("发送时间", TimeSplit[4]);
		RealMap.put("状态位", TimeSplit[5]);
		RealMap.put("主钩起重量", TimeSplit[6]);
		RealMap.put("副钩起重量", TimeSplit[7]);
		RealMap.put("总起重量", TimeSplit[8]);
		RealMap.put("主钩起升高度", TimeSplit[9]);
		RealMap.put("主钩起升速度", TimeSplit[10]);
		RealMap.put("副钩起升高度", TimeSplit[11]);
		RealMap.put("副钩起升速度", TimeSplit[12]);
		RealMap.put("大车钢腿行走位置[大车运行位置]", TimeSplit[13]);
		RealMap.put("大车柔腿行走位置", TimeSplit[14]);
		RealMap.put("大车钢腿柔腿差值", TimeSplit[15]);
		RealMap.put("大车运行速度", TimeSplit[16]);
		RealMap.put("小车运行位置", TimeSplit[17]);
		RealMap.put("小车运行速度", TimeSplit[18]);
		RealMap.put("风速", TimeSplit[19]);
		RealMap.put("工作时间", TimeSplit[20]);
		RealMap.put("累计工作时间", TimeSplit[21]);
		RealMap.put("工作循环次数", TimeSplit[22]);
		RealMap.put("工作循环数据序号", TimeSplit[23]);
		RealMap.put("处理时间", TimeSplit[24]);
	}
}
/**
 * Returns true when parseDouble succeeds. Null and "" return false because parseDouble throws for
 * them, surrounding spaces are accepted because parseDouble trims them, and "NaN" returns true but
 * fails every >= 0 or > 0 test in the callers.
 */
public boolean isNumber(String text){
	// 判断是否为数字
	try {
		Double.parseDouble(text);
		return true;
	} catch (Exception e) {
		return false;
	}
}
//static表示对于类来说是静态的
public static boolean isValidDate(String text){
	// A new formatter on each call means no SimpleDateFormat instance, which is not thread-safe,
	// is shared between callers.
	SimpleDateFormat simpled=new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
	try {
		// Non-lenient parsing rejects out-of-range parts such as month 13 instead of rolling them
		// into the next year; parse(String) may stop before the end of the text, so trailing
		// characters after the seconds still pass.
		simpled.setLenient(false);
		simpled.parse(text);
		return true;
	} catch (ParseException e) {
		return false;
	}
}
}
