/*
 * Gathers version, device, address, network and screen details into public fields, then reports
 * them to the update service and reads back whether a newer build exists. Updates calls
 * GetBaseMessage first, so each request carries values read at that moment; fields that a step
 * fails to set keep what an earlier call stored. The reply becomes "0" when no update is needed,
 * "-1", a download URL when the server's version differs, or a fallback text.
 */
package com.jp.wisdomdemo.controller;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.jp.wisdomdemo.common.NetWorkUtils;
import com.jp.wisdomdemo.common.Utils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdatesContorller { 
	public int versioncode;//版本号
	public String versionName;
	public String phoneBrand;
	public String phoneType;
	public String SystemVersions;
	public String DEVICE_ID;
	public int SDKVersions;
	public String IP;
	public String Size;
	public String NetType;
	
	public void GetBaseMessage(Context context){
		//1、获取版本号
		PackageManager packageManager=context.getPackageManager();
		try {
			PackageInfo pi=packageManager.getPackageInfo(context.getPackageName(), 0);
			// If the package lookup fails, versioncode and versionName stay at their prior values,
			// 0 and null on a fresh object.
			versioncode= pi.versionCode;
			versionName= pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		//2、获取手机品牌
		phoneBrand=Build.BRAND;
		
		//3、获取手机型号
		phoneType=Build.MODEL;
		
		//4、获取SDK版本
		SDKVersions=Build.VERSION.SDK_INT;
		
		//5、获取系统版本
		SystemVersions=Build.VERSION.RELEASE;
		
		//6、获取手机串码
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);  
		// Needs the phone-state permission; a null ID is sent as the text "null" in TokenID.
		DEVICE_ID = tm.getDeviceId();  	
		
		//7、获取IP地址
				try {
					// Every non-loopback IPv4 address overwrites IP, so the last one enumerated
					// across all interfaces is kept; with none found IP is left unchanged.
					for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
						NetworkInterface intf = en.nextElement();
						for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
							InetAddress inetAddress = enumIpAddr.nextElement();
							if (!inetAddress.isLoopbackAddress()&& inetAddress instanceof Inet4Address) {
								IP = inetAddress.getHostAddress().toString();
							}
						}
					}
				} catch (SocketException ex) {
					IP="错误";
				}	
				Log.e("UpdataContorller", String.valueOf(IP));
		
		//8、获取网络类型
		if(isWifi(context)){
			NetType="0";
		}else{//获取手机运营商
			String imsi = tm.getSubscriberId();
			if(null != imsi)  
	        {  
	            if(imsi.startsWith("46000") || imsi.startsWith("46002"))  
	            {  
	            	NetType="1";//中国移动  
	            }  
	            else if(imsi.startsWith("46001"))  
	            {  
	            	NetType="2";//中国联通  
	            }  
	            else if(imsi.startsWith("46003"))  
	            {  
	            	NetType="3";//中国电信  
	            }  
	        } 
		}
		
		//9、获取分辨率
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);  
		Display display = wm.getDefaultDisplay();   
		DisplayMetrics outMetrics = new DisplayMetrics();  
		display.getMetrics(outMetrics);  
		int width = outMetrics.widthPixels;  
	    int height = outMetrics.heightPixels;
	    // Width and height in pixels joined by an asterisk, e.g. 1080 by 1920 gives "1080*1920".
	    Size = Integer.toString(width)+"*"+ Integer.toString(height);
	}
	
	public String Updates(Context context){
		String Return=null;
		GetBaseMessage(context);
		// Only PhoneInfo has its spaces turned into %20, e.g. model "Model X1" becomes
		// "Model%20X1". The other values are appended as they are, and null fields appear as
		// "null".
		String result = NetWorkUtils.getNetInfo(Utils.BASE_UPDATES_URL + "&AppType="+1+
				"&AppVerNo="+versioncode+"&PhoneInfo="+(phoneBrand+"|"+phoneType+"|"+SystemVersions+"|"+Size+"|"+SDKVersions).replace(" ", "%20")
				+"&TokenID="+DEVICE_ID+"&IpAddress="+IP+
				"&CompanyID="+Utils.USER_NAME+"&NetType="+NetType);
		try {
			JSONObject object = new JSONObject(result);
			// A reply that is not JSON, or that lacks Return, lands in the catch and the method
			// returns null.
			if(object.getString("Return").equals("0")){
				Return="0";
			}else if(object.getString("Return").equals("-1")){
				Return="-1";
			}else if(object.getString("Return").equals("1")){
				// The server's AppVerNo is compared with versionName, not versioncode; a match
				// means no update and returns "0", while any difference returns AppUrl.
				if(object.getString("AppVerNo").equals(versionName+"")){
					Return="0";
				}else{
					Return=object.getString("AppUrl");
				}
			}else	Return="网络异常";
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return Return;
	}
	
	//网络类型:0.Wifi,1.中国移动,2.中国联通,3.中国电信
	private static boolean isWifi(Context mContext) {  
	    // True only when an active network exists and it is Wi-Fi; no connection counts as not
	    // Wi-Fi.
	    ConnectivityManager connectivityManager = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);  
	    NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();  
	    if (activeNetInfo != null  
	            && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {  
	        return true;  
	    }  
	    return false;  
	}
	
}
