/*
 * Shows a fault screen: a horizontal bar chart above two fragments, a trend line and a list, that
 * the trend and detail buttons toggle, plus buttons that leave for the main or region screens.
 * onCreate wires the views, registers for EventBus network events and a system connectivity
 * receiver, draws the chart from the chart controller's current data, then starts a background
 * load. The load calls the message controller with the inherited company, tree and time-window
 * fields, writes an access log, and on success redraws the chart and sends the local broadcast
 * "com.NETOK.fault". The alarm picker button registers a local receiver that turns the chosen
 * "recent N days" label into StartTime and EndTime, then reruns the load.
 */
package com.jp.wisdomdemo.view;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.data.BarData;
import com.jp.wisdomdemo.R;
import com.jp.wisdomdemo.base.BaseActivity;
import com.jp.wisdomdemo.common.NetUtils;
import com.jp.wisdomdemo.controller.APPAccessLog;
import com.jp.wisdomdemo.controller.HorizontalBarChartController;
import com.jp.wisdomdemo.controller.MessageController;
import com.jp.wisdomdemo.controller.NetEvent;
import com.jp.wisdomdemo.controller.NetReceiver;
import com.jp.wisdomdemo.controller.UpdatesContorller;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class FaultActivity extends BaseActivity {
	
	private FaultLineFragment line;
	
	private FaultListFragment list;
	
	/**
	 * Raw status string returned by GetData, written on the AsyncTask worker thread.
	 */
	private String result;
	
	private RelativeLayout no_network_rl;
	
	private BarData mBarData;
	
	private com.github.mikephil.charting.charts.HorizontalBarChart mHorizontalBarChart;

	private MessageController messageController;
	private HorizontalBarChartController horizontalBarChartController;
	
	Button btn_Alarm_pick;
	Button btn_Monitor_Region;
	Button btn_Monitor_Main;
	Button btn_trend;
	Button btn_detail;
	
	private APPAccessLog access;
	private UpdatesContorller updatesController;
	
	private TextView txt_Monitor_Region;
	private Intent activityIntent;
	
	/**
	 * One of four status strings that doInBackground maps the raw result to, then hands to
	 * onPostExecute.
	 */
	private String AsyncTastResult;
	private LocalBroadcastManager FaultlocalBroadcastManager;
	private LocalBroadcastManager TimelocalBroadcastManager;
	
	/**
	 * Label most recently received from the picker broadcast's "data" extra; it picks how far back
	 * StartTime goes.
	 */
	private String time="";
	
	private IntentFilter TimeintentFilter;
	
	private TimeLocalReceiver TimelocalReceiver;
	
	public static Context context;
	
	private NetReceiver mReceiver;
	
	@SuppressLint("SimpleDateFormat")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fault);
		// This static field holds the most recently created instance until it is destroyed and is
		// returned by getContext().
		context = this;
		GetStartTime();
		updatesController = new UpdatesContorller();
		access = new APPAccessLog();
		updatesController.GetBaseMessage(FaultActivity.this);
		messageController = new MessageController();
		horizontalBarChartController = new HorizontalBarChartController();
		mHorizontalBarChart = (com.github.mikephil.charting.charts.HorizontalBarChart) findViewById(R.id.Alarm_Horizontal_BarChart);
		// code stays null when the launching intent has no "code" extra, and GetTreesMessage
		// receives it as is.
		String code = null;
		txt_Monitor_Region = (TextView) findViewById(R.id.txt_Monitor_Region);
		activityIntent = getIntent();
		if (activityIntent.getStringExtra("code")!=null) {
			code = activityIntent.getStringExtra("code");
		}
		GetTreesMessage(code,txt_Monitor_Region,activityIntent,1);
		no_network_rl = (RelativeLayout) findViewById(R.id.net_view_rl);
		btn_Monitor_Region = (Button) findViewById(R.id.btn_Monitor_Region);
		TextView tv = (TextView) findViewById(R.id.txt_HistorySearch);
		tv.setTextColor(Color.rgb(7, 187, 179));
		ImageView im = (ImageView) findViewById(R.id.img_HistorySearch);
		im.setImageResource(R.drawable.history_normal);
		btn_Alarm_pick = (Button) findViewById(R.id.btn_Alarm_pick);
		line = (FaultLineFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_fault_line);
		list = (FaultListFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_fault_list);
		// The screen opens on the trend fragment with the list hidden; btn_trend and btn_detail
		// swap these two states later.
		getSupportFragmentManager().beginTransaction().show(line).hide(list).commit();
		btn_Monitor_Region = (Button) findViewById(R.id.btn_Monitor_Region);
		btn_Monitor_Main = (Button) findViewById(R.id.btn_Monitor_Main);
		btn_trend = (Button) findViewById(R.id.btn_trend);
		btn_detail = (Button) findViewById(R.id.btn_detail);
		// Each call attaches a listener that captures the given id, so every button runs only its
		// own branch of the shared switch.
		onClick(btn_Monitor_Region,R.id.btn_Monitor_Region);
		onClick(btn_Monitor_Main,R.id.btn_Monitor_Main);
		onClick(btn_trend,R.id.btn_trend);
		onClick(btn_detail,R.id.btn_detail);
		onClick(btn_Alarm_pick,R.id.btn_Alarm_pick);
		// The time filter and receiver are built here but registered only when the alarm picker
		// button is pressed.
		TimeintentFilter = new IntentFilter("com.example.localbroadcastdemo.LOCALBROADCAST");
		TimelocalBroadcastManager = LocalBroadcastManager.getInstance(this);
		TimelocalReceiver = new TimeLocalReceiver();
		// Registration lets EventBus call onEventMainThread; onDestroy removes it again.
		EventBus.getDefault().register(this);
		initReceive();
		// Draws whatever the chart controller already holds before the load finishes;
		// onPostExecute redraws on success.
		setData();
		myAsyntask();
	}

	/**
	 * 广播初始化
	 */
	private void initReceive() {
		mReceiver = new NetReceiver();
		IntentFilter mFilter = new IntentFilter();
		// 添加接收网络变化的Action
		mFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		// Connectivity changes reach NetReceiver while this activity lives; onDestroy unregisters
		// it.
		registerReceiver(mReceiver, mFilter);
	}
	/**
	 * EventBus handle
	 * @param event
	 */
	public void onEventMainThread(NetEvent event) {
		setNetState(event.isNet());
	}
	/**
	 * 网络状态
	 * @param netState
	 */
	public void setNetState(boolean netState) {
		if (no_network_rl != null) {
			// The banner shows only while offline, and tapping it opens the network settings; the
			// listener is set again on every event.
			no_network_rl.setVisibility(netState ? View.GONE : View.VISIBLE);
			no_network_rl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NetUtils.startToSettings(FaultActivity.this);
				}
			});
		}
	}

	private void myAsyntask() {
		AsyncTask<String, String, String> task=new AsyncTask<String, String, String>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// The dialog is skipped once the activity is finishing, so a task started late
				// shows no dialog over a closing window.
				if (!FaultActivity.this.isFinishing()) {
					startProgressDialog("1");
				}
			}

			@Override
			protected String doInBackground(String... arg0) {
				
				result = null;
				result = messageController.GetData(CompanyID,"1",TreesID,StartTime,EndTime,"-1","1","FaultActivity");
				String dictType =messageController.getDictType("1");
				Locale myLocale = getResources().getConfiguration().locale;
				final String language = myLocale.getLanguage(); 
				// An access record is written on every load, including each reload started by the
				// time picker, tagged with device details joined by "|".
				access.AccessLog(CompanyID, "1.3.4_AppFaultPage",2, 1, updatesController.IP, updatesController.versioncode+"|"+updatesController.phoneBrand+"|"+updatesController.phoneType+"|"+updatesController.SystemVersions+"|"+updatesController.SDKVersions+"|"+updatesController.NetType,language, updatesController.Size);
				// Success needs both GetData and getDictType to report success. For example,
				// result "访问成功" with dictType "访问失败" matches none of the first three branches and
				// ends as "无网络", as does any unlisted string.
				if (result.equals("访问成功")&&dictType.equals("访问成功")) {
					AsyncTastResult = "访问成功";
				}else if (result.equals("访问失败")) {
					AsyncTastResult = "访问失败";
				}else if (result.equals("服务器故障，请稍后重试")) {
					AsyncTastResult = "服务器故障，请稍后重试";
				}else{
					AsyncTastResult = "无网络";
				}
				return AsyncTastResult;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// Only these four results close the progress dialog.
				switch (result) {
				case "访问成功":
					//更新故障条形图界面
					setData();
					//更新故障列表界面
					Intent intent = new Intent(
							"com.NETOK.fault");
					// Success also sends this local broadcast, whose TAG extra is "ok_fault", so
					// the list screen can update.
					intent.putExtra("TAG", "ok_fault");
					FaultlocalBroadcastManager = LocalBroadcastManager
							.getInstance(FaultActivity.this);
					FaultlocalBroadcastManager.sendBroadcast(intent);
					stopProgressDialog();
					break;
				case "访问失败":
					
					stopProgressDialog();
					break;
				case "无网络":
				case "服务器故障，请稍后重试":
					stopProgressDialog();
					break;
				default:
					break;
				}
			}
	     };
	     task.execute();
	}
		
	private void setData() {
		// The bar data comes from the chart controller's current state and is drawn into the chart
		// found in onCreate.
		mBarData = horizontalBarChartController.getBarData();
		horizontalBarChartController.showBarChart(mHorizontalBarChart, mBarData);
	}
	
	private void onClick(Button btn,final int id) {
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				switch (id) {
				case R.id.btn_Monitor_Main:
					Intent intent1 = new Intent(FaultActivity.this,MainActivity.class);
					startActivity(intent1);
					// This screen finishes after starting MainActivity, so Back does not return to
					// it.
					finish();
					break;
				case R.id.btn_Monitor_Region:
					Intent intent = new Intent(FaultActivity.this,RegionActivity.class);
					// RegionActivity receives a fixed "name" of "7" plus the inherited tree ID and
					// equipment name.
					intent.putExtra("name", "7");
					intent.putExtra("TreesEquipment", TreesID);
					intent.putExtra("region", EquipmentName);
					startActivity(intent);
					finish();
					break;
				case R.id.btn_trend:
					getSupportFragmentManager().beginTransaction().show(line).hide(list).commit();
					// The active button is shown in white on the vioal_normal background and the
					// other in teal on vioal; btn_detail mirrors this.
					btn_trend.setTextColor(Color.rgb(255, 255, 255));
					btn_trend.setBackgroundResource(R.drawable.vioal_normal);
					btn_detail.setTextColor(Color.rgb(24, 195, 187));
					btn_detail.setBackgroundResource(R.drawable.vioal);
					break;
				case R.id.btn_detail:
					getSupportFragmentManager().beginTransaction().show(list).hide(line).commit();
					btn_detail.setTextColor(Color.rgb(255, 255, 255));
					btn_detail.setBackgroundResource(R.drawable.vioal_normal);
					btn_trend.setTextColor(Color.rgb(24, 195, 187));
					btn_trend.setBackgroundResource(R.drawable.vioal);
					break;
				case R.id.btn_Alarm_pick:
					pick(btn_Alarm_pick, FaultActivity.this, "Alarm");
					// Each press registers the time receiver; it unregisters itself after handling
					// one broadcast.
					TimelocalBroadcastManager.registerReceiver(TimelocalReceiver, TimeintentFilter);
				default:
					break;
				}
				
			}
		});
	}
	
	
	@Override
	protected void onPause() {
		// Static lists shared through MessageController are cleared and set to null whenever this
		// screen leaves the foreground.
		if (MessageController.linArr!=null) {
			MessageController.linArr.clear();
			MessageController.linArr=null;
		}
		if (MessageController.CountArr!=null) {
			MessageController.CountArr.clear();
			MessageController.CountArr=null;
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		stopProgressDialog();
		unregisterReceiver(mReceiver);
		EventBus.getDefault().unregister(this);
		// A picker left without a choice leaves the time receiver registered.
		TimelocalBroadcastManager.unregisterReceiver(TimelocalReceiver);
		// The static is cleared only while it still points at this instance, so a newer instance
		// that replaced it keeps its reference.
		if (context == this) {
			context = null;
		}
		// These lists are only emptied here, not set to null as onPause does.
		if (MessageController.linArr!=null) {
			MessageController.linArr.clear();
		}
		if (MessageController.FaultlistArr!=null) {
			MessageController.FaultlistArr.clear();
		}
		super.onDestroy();
	}

	//获取全局上下文
	public static Context getContext() {  
        return context;  
    }
	
	//自定义广播接收器
	public class TimeLocalReceiver extends BroadcastReceiver{

		@SuppressLint("SimpleDateFormat")
		@Override
		public void onReceive(Context context, Intent intent) {
			
			try {
				// A missing "data" extra makes the string switch throw NullPointerException; the
				// catch logs it and the receiver stays registered.
				time = intent.getStringExtra("data");
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
				Calendar calendar = Calendar.getInstance();//获取当前时间
				// Each label subtracts one day less than its number, so the range includes today:
				// with today as day 100, "最近7天" gives day 94, and days 94 to 100 are seven days.
				// On a lenient Calendar, a result below 1 rolls back into the previous year. An
				// unmatched label leaves the calendar at now.
				switch (time) {
				case "最近7天":
					calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR)-6);// 7天前
					break;
				case "最近8天":
					calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR)-7);// 8天前
					break;
				case "最近9天":
					calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR)-8);// 9天前
					break;
				case "最近10天":
					calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR)-9);// 10天前
					break;
				case "最近11天":
					calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR)-10);// 11天前
					break;
				case "最近12天":
					calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR)-11);// 12天前
					break;
				case "最近13天":
					calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR)-12);// 13天前
					break;
				case "最近14天":
					calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR)-13);// 14天前
					break;
				case "最近15天":
					calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR)-14);// 15天前
					break;

				default:
					break;
				}
				// StartTime keeps the current time of day and only moves the date back; both
				// values use the "yyyy-MM-dd HH:mm:ss" pattern.
				StartTime = df.format(calendar.getTime());
				EndTime = df.format(new Date());// new Date()为获取当前系统时间
				// Reloads with the new window, then unregisters, so each picker press yields at
				// most one reload.
				myAsyntask();
				TimelocalBroadcastManager.unregisterReceiver(TimelocalReceiver);
			}catch (Exception e) {
				// Any failure in parsing or reloading is only logged, and the time window may be
				// partly updated.
				Log.e("错误", e.toString());
			}
			
		}
		
	}
	
}
