/*
 * An Android service that, on each start, runs one background query for messages through
 * MessageController and posts a status-bar notification for each record found. onCreate prepares
 * the notification builder. onStart clears the static MessageController.pollingServiceArr, creates
 * a new MessageController and starts a PollingThread. That thread queries from a fixed start time
 * up to now and then reads pollingServiceArr. All notifications share id 0, so each replaces the
 * last, and tapping one opens AlarmActivity.
 */
package com.jp.wisdomdemo.controller;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.jp.wisdomdemo.R;
import com.jp.wisdomdemo.common.Utils;
import com.jp.wisdomdemo.view.AlarmActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**监听服务**/
public class PollingService extends Service {
	public static final String ACTION = "com.jp.wisdomdemo.controller.PollingService";
	private Notification mNotification;//通知
	private Notification.Builder mBuilder;
	private NotificationManager mManager;//通知管理类
	private MessageController message;//消息逻辑对象
	
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind; the service only runs when started.
		return null;
	}
	@Override
	public void onCreate() {
		//开启通知管理对象
		initNotifiManager();
	  };
	@Override
    public void onStart(Intent intent, int startId) {
		message = new MessageController();
		// Clearing first keeps records from an earlier start from being shown again, since the
		// thread reads the list after its query.
		if (MessageController.pollingServiceArr!=null) {
			MessageController.pollingServiceArr.clear();
		}
		//开启监听服务线程
		new PollingThread().start();
    }
	/**初始化通知栏配置**/
    private void initNotifiManager() {
		int icon = R.drawable.monitor;
		mManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
		mBuilder = new Notification.Builder(this)
			.setSmallIcon(icon)
			.setTicker("违章提示!")
			.setDefaults(Notification.DEFAULT_SOUND)
			// The notification is dismissed when tapped.
			.setAutoCancel(true);
	}
    
    /**弹出通知栏**/
    private void showNotification(String message) {
    	//设置状态通知内容
    	Intent mIntent = new Intent(this, AlarmActivity.class);
    	mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	// Request code 0 and no flags, so repeated calls refer to the same pending intent.
    	PendingIntent mPendingIntent = PendingIntent.getActivity(this, 0, mIntent, 0);
 		mNotification = mBuilder.setWhen(System.currentTimeMillis())
 			.setContentTitle(this.getResources().getString(R.string.app_name))
 			.setContentText(message).setContentIntent(mPendingIntent).build();
 		// A fixed id of 0 means only the latest notification stays visible.
 		mManager.notify(0, mNotification);

	}
   
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	//轮询监听WEBservice
	class PollingThread extends Thread{
		@SuppressWarnings("deprecation")
		@SuppressLint("SimpleDateFormat")
		@Override
		public void run() {
			System.out.println("启动");
			Calendar mycal =Calendar.getInstance();
			mycal.set(Calendar.DAY_OF_YEAR,mycal.get(Calendar.DAY_OF_YEAR));
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	        // The query window runs from this fixed start up to the current time, formatted as
	        // "yyyy-MM-dd HH:mm:ss".
	        String StartTime="2014-01-01 00:00:00";
	        String EndTime=df.format(new Date());
	        message.GetData(Utils.CompanyId, "3", Utils.TreesId,StartTime,EndTime, "0", "0","pollingService");
	        System.out.println(Utils.CompanyId+"公司ID"+Utils.TreesId+"树ID"+EndTime+"结束时间");
	        // The list must be non-null by this point, or size() throws.
	        if (MessageController.pollingServiceArr.size()>0) {//监测到数据则弹框
	        	for (int i = 0; i < MessageController.pollingServiceArr.size(); i++) {
					// Four fields are joined without separators, and a missing key adds the text
					// "null".
					String str = MessageController.pollingServiceArr.get(i).get("工程名称")+MessageController.pollingServiceArr.get(i).get("产权编号")+MessageController.pollingServiceArr.get(i).get("异常子类型名称")+MessageController.pollingServiceArr.get(i).get("异常类型名称");
					PollingService.this.showNotification(str);
				}
	        	
	        }
		}
	}
}
