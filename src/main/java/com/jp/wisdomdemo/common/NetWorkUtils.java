/*
 * Sends a POST with no request body to the given address and returns the whole response body as
 * one string, or the fixed string "无网络" on a non-200 status or any IOException. Callers therefore
 * cannot tell a failure from a body that equals that text.
 */
package com.jp.wisdomdemo.common;

import android.annotation.SuppressLint;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetWorkUtils
{
	@SuppressLint("SimpleDateFormat")
	public static String getNetInfo(String url)
	{

		String strRet = "";
		try
		{
			// Only spaces are rewritten, to '+'; every other character in the query is passed
			// through as given.
			URL urlLogin = new URL(url.replace(" ", "+"));
			HttpURLConnection httpConn;
			httpConn = (HttpURLConnection) urlLogin.openConnection();

			// 设置是否从HttpUrlConnection输入，默认值为true
			httpConn.setDoInput(true);
			// 设置是否向HttpURLConnection输出
			httpConn.setDoOutput(true);
			// 设置是否使用缓存
			httpConn.setUseCaches(false);
			// 设置此URLConnection的连接超时
			httpConn.setConnectTimeout(30000);
			// 将read的超时值设置为指定的超时，以毫秒为单位
			httpConn.setReadTimeout(60000);
			// 设置执行请求的方法
			httpConn.setRequestMethod("POST");

			String line;
			int stateCode = httpConn.getResponseCode();
			if (HttpURLConnection.HTTP_OK == stateCode)
			{
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(httpConn.getInputStream()));
				try
				{
					while ((line = reader.readLine()) != null)
					{
						// readLine strips line endings, so a multi-line body comes back joined
						// with no separators.
						strRet += line;
					}
				} finally
				{
					reader.close();
				}
			} else
			{
				strRet = "无网络";
			}
		} catch (IOException e)
		{
			strRet = "无网络";
		}
		return strRet;
	}

}
