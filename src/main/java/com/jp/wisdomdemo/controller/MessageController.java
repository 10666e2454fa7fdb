/*
 * Fetches abnormal-event data and device-type dictionaries from the server and unpacks their
 * delimited text into static lists of string maps. GetData first resets CountArr, linArr and the
 * one detail list picked by AbnormalType (and, for type 3, by ActivityTag). It then splits ReSult
 * on & into a count section, a daily-count section and a detail-row section; each section is split
 * on | into entries and on , into fields. getDictType builds DictTypeArr as a leading 总数 entry
 * followed by one ID/名称 map per entry. Both methods report 无网络, 访问成功 or 访问失败 and leave their data
 * in the static fields.
 */
package com.jp.wisdomdemo.controller;

import android.util.Log;

import com.jp.wisdomdemo.common.NetWorkUtils;
import com.jp.wisdomdemo.common.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageController {
	/**
	 * 数组待调整
	 */
	private String DataResult;// 返回结果集
	/**
	 * Set to null rather than left empty when the count section is blank, so readers must check
	 * for null.
	 */
	public static ArrayList<Map<String, String>> CountArr;// 返回统计结果集
	/**
	 * Likewise null when the daily-count section is blank; otherwise it gets one date/count map
	 * per comma found in each entry.
	 */
	public static ArrayList<Map<String, String>> linArr;// 返回日异常数据量线性统计结果集
	public static ArrayList<Map<String, String>> ViolationlistArr;// 返回各类异常数据
	public static ArrayList<Map<String, String>> AlarmlistArr;// 返回各类异常数据
	public static ArrayList<Map<String, String>> FaultlistArr;// 返回各类异常数据
	public static ArrayList<Map<String, String>> FzcddlistArr;// 返回各类异常数据
	
	/**
	 * pollingService
	 */
	public static ArrayList<Map<String, String>> pollingServiceArr;
	
	
	
	private String tagResult;
	
	private String[] progressData;
	private String[] baseData;
	
	//设备类型
	public String DictTypeResult;//返回结果
	public static ArrayList<Map<String, String>> DictTypeArr;
	
	
	/**************************************************
	 * 方法名：GetData
	 * 返回值：string 
	 * 参数：<String>
	 * 执行操作：GET查询请求
	 **************************************************/
	public String GetData(String CompanyID,String AbnormalType,String TreesID,String StartTime,String EndTime,String AbnormalState,String RequestType, String ActivityTag){
		
		// These two are reset on every call, even when the reply later fails, so a failed call
		// leaves them empty rather than holding the previous results.
		CountArr = new ArrayList<Map<String,String>>();//返回统计结果集
		linArr = new ArrayList<Map<String,String>>();// 返回日异常数据量线性统计结果集
		// Only the list matching AbnormalType is replaced, and the others keep earlier results. A
		// type outside 1 to 4 resets no detail list, and its rows are parsed below but stored
		// nowhere.
		switch (AbnormalType) {
		case "1":
			FaultlistArr = new ArrayList<Map<String,String>>();//返回设备故障异常数据
			break;
		case "2":
			AlarmlistArr = new ArrayList<Map<String,String>>();//返回超限报警异常数据
			break;
		case "3":
			switch (ActivityTag) {
			case "pollingService":
				pollingServiceArr = new ArrayList<Map<String,String>>();//登记预警数据
				break;

			default:
				ViolationlistArr = new ArrayList<Map<String,String>>();//返回违规操作异常数据
				break;
			}
			
			break;
		case "4":
			FzcddlistArr = new ArrayList<Map<String,String>>();//返回防碰撞异常数据
			break;

		default:
			break;
		}
		
		// Values are concatenated without URL encoding. EquipmentPermission is the value stored by
		// LogInController.login, so the permissions sent depend on an earlier successful login.
		String Value = Utils.BASE_ABNORMAL_DATA_URL+"&CompanyID="+CompanyID+"&AbnormalType="+AbnormalType+
				"&TreesID="+TreesID+"&StartTime="+StartTime+"&EndTime="+EndTime+"&AbnormalState="+AbnormalState+
				"&EquipmentPermission="+Utils.EquipmentPermission+"&RequestType="+RequestType;
		Value = Value.replaceAll(" ", "%20");//防止有空格出现错误
		String json = NetWorkUtils.getNetInfo(Value);// 返回json的数据
		System.out.println(json);
		if (json.equals("无网络")) {//判断网络是否连接
			tagResult = "无网络";
		}else{
			try {
				JSONObject result = new JSONObject(json);
				if (result.getString("Return").equals("1")) {
					DataResult = result.getString("ReSult");//获取返回的结果集
					try {
						// String.split drops trailing empty parts, so a ReSult whose last sections
						// are empty yields fewer than three parts. Reading baseData[1] or
						// baseData[2] then throws into the catch below, which logs the error and
						// still reports 访问成功.
						baseData = DataResult.split("&");//&符号后面的都是异常数据
						
						//-----------------------开始分组------------------------
						if(baseData[0] != null && !baseData[0].equals("")){//进度数据
							progressData = baseData[0].split("\\|");
						}else{
							progressData = null;
						}
						
						
						if(progressData != null && progressData.length>0){//进度数据不为空时
							for (int i = 0; i < progressData.length; i++) {
								
								Map<String, String> Countmap = new HashMap<String, String>();
								String[] Lindeviceinfo = progressData[i].split(",");   
								// An entry with no commas is the overall total: 25 gives name 总数
								// and count 25. Otherwise fields 1 and 2 are the name and count,
								// so 7,X,12 gives X and 12.
								if(Lindeviceinfo.length == 1){//只有一个元素是是总数
									Countmap.put("name", "总数");
									Countmap.put("count", progressData[i].toString());
									CountArr.add(Countmap);
								}else{
									Countmap.put("name", progressData[i].split(",")[1]
											.toString());
									// 异常数量
									Countmap.put("count", progressData[i].split(",")[2]
											.toString());
									CountArr.add(Countmap);
								}
							}
							
						}else{
							CountArr = null;
						}
						
						
						String[] DayCount;
						if(baseData[1] != null && !baseData[1].equals("")){
							DayCount = baseData[1].split("\\|");
						}else{
							DayCount = null;
						}
						if (DayCount != null && DayCount.length > 0) {
							for(int i=0; i<DayCount.length; i++){
								Map<String,String> Linmap = new HashMap<String,String>();
								// Each entry is scanned character by character for commas. For
								// 2017/04/25,3 the comma sits at j=10; the date part 2017/04/25
								// loses its first five characters to give 04/25, and the count is
								// 3. A blank count is stored as 0.
								for(int j=0; j<DayCount[i].length(); j++)
								{
									if(DayCount[i].substring(j, j+1).equals(",")){
										String date = DayCount[i].substring(0, j).substring(5, DayCount[i].substring(0, j).length());
										String count = DayCount[i].substring(j+1, DayCount[i].length()).trim();
										if(count.equals("")){
											Linmap.put("date", date);
											Linmap.put("count", "0");
										}else{
											Linmap.put("date", date);
											Linmap.put("count",count);
										}
										linArr.add(Linmap);
									}
								}
							}

						}else{
							linArr = null;
						}
						
						//此处进行判断，为了下一步为Arrlist赋值
						String[] listcount;
						if(baseData[2] != null && !baseData[2].equals("")){
							listcount = baseData[2].split("\\|");
						}else{
							listcount = null;
						}
						if (listcount != null && listcount.length > 0) {
							for (int i = 0; i < listcount.length; i++) {

								// Each row needs at least ten comma-separated fields, and field 5
								// needs at least 19 characters. Otherwise the exception ends
								// parsing, and the rows already added are kept.
								String[] message = listcount[i].split(",");

								Map<String, String> listmap = new HashMap<String, String>();
								// 序号，异常类型ID，异常类型名称，异常子类型ID，异常子类型名称，异常时间，恢复时间，异常状态，工程名称，产权编号
								listmap.put("序号", message[0]);
								listmap.put("异常类型ID", message[1]);
								listmap.put("异常类型名称", message[2]);
								listmap.put("异常子类型ID", message[3]);
								listmap.put("异常子类型名称", message[4]);
								// Splits a timestamp such as 2017/04/25 14:22:00 into the date
								// 2017/04/25 and the part from index 10, which keeps the leading
								// space.
								String year = message[5].substring(0,10);
								String time = message[5].substring(10,19);
								listmap.put("异常时间",year);
								listmap.put("异常时间2",time);
								listmap.put("恢复时间", message[6]);
								listmap.put("异常状态", message[7]);
								listmap.put("工程名称", message[8]);
								listmap.put("产权编号", message[9]);
								
								switch (AbnormalType) {
								case "1"://设备故障异常
									FaultlistArr.add(listmap);
									break;
								case "2"://超限报警异常
									AlarmlistArr.add(listmap);
									break;
								case "3"://违规操作异常
									switch (ActivityTag) {
									case "pollingService":
										pollingServiceArr.add(listmap);
										break;

									default:
										ViolationlistArr.add(listmap);
										break;
									}
									
									break;
								case "4"://防碰撞异常
									FzcddlistArr.add(listmap);
									break;

								default:
									break;
								}
								
							}
						}

					} catch (Exception e) {
						Log.e("错误", e.toString());
					}
					// Reached even when parsing stopped on an exception, so success means only
					// that the server returned Return 1.
					tagResult = "访问成功";
				}else{
					tagResult = "访问失败";
				}
			} catch (JSONException e) {
				// Bad JSON is a failed call.
				e.printStackTrace();
				tagResult = "访问失败";
			}
		}
		return tagResult;
		
	}
	
	
	/**************************************************
	 * 方法名：getDictType
	 * 返回值：string
	 * 参数：<String>
	 * 执行操作：获取设备类型
	 **************************************************/
	public String getDictType(String DictType){
		String Value =  Utils.BASE_DCSMSDict_URL+"&DictType=" + DictType;
		String json = NetWorkUtils.getNetInfo(Value);// 返回json的数据
		if(json.equals("无网络")){
			DictTypeResult = "无网络";
		}else {
			try {
				JSONObject result = new JSONObject(json);
				// Only -1 is treated as a lost connection; any other Return value goes on to build
				// the list.
				if (result.getString("Return").equals("-1")) {//网络断开,位无网络
					DictTypeResult = "无网络";
				}else{
					
					// Replaced only after the -1 check, so a 无网络 result keeps the previous list. A
					// reply missing ReSult then fails with 访问失败 while the list holds only 总数.
					DictTypeArr = new ArrayList<Map<String, String>>();// 返回设备类型
					Map<String,String> map1 = new HashMap<String,String>();
					
					//添加默认值：总数
					map1.put("名称", "总数");
					DictTypeArr.add(map1);

					//获取服务器返回的数据
					String DataResult = result.getString("ReSult");
					if(DataResult != null && DataResult.length()>0){
						String[] BaseData = DataResult.split("\\|");
						for(int i=0; i<BaseData.length; i++){
							Map<String,String> map= new HashMap<String,String>();
							
							// Each entry needs an ID and a name separated by a comma. An entry
							// without a comma throws ArrayIndexOutOfBoundsException, which is not
							// a JSONException and so propagates out of the method.
							String[] DData = BaseData[i].split(",");
							//ID，名称
							map.put("ID", DData[0]);
							map.put("名称", DData[1]);
							
							DictTypeArr.add(map);
						}
						DictTypeResult = "访问成功";
					}else {
						// An empty ReSult succeeds with DictTypeArr holding only 总数.
						DictTypeResult = "访问成功";
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
				DictTypeResult = "访问失败";
			}
		}
		
		return DictTypeResult;
	}
	
}
