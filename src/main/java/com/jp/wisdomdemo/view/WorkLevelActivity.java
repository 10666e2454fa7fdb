/*
 * Shows work statistics for one selected piece of equipment. GetData runs an AsyncTask that
 * fetches the figures through WorkLevelController off the main thread and logs the visit, then
 * fills the text views and redraws the pie chart. A history picker, opened from a button, answers
 * through a local broadcast. LocalReceiver turns the chosen span into StartTime and EndTime and
 * calls GetData again. Network changes arrive as EventBus NetEvents that show or hide a no-network
 * banner. onDestroy releases the system receiver, the EventBus subscription, the local receiver
 * and the static context.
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

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.jp.wisdomdemo.MyselfView.CustomToast;
import com.jp.wisdomdemo.R;
import com.jp.wisdomdemo.base.BaseActivity;
import com.jp.wisdomdemo.common.NetUtils;
import com.jp.wisdomdemo.controller.APPAccessLog;
import com.jp.wisdomdemo.controller.LogInController;
import com.jp.wisdomdemo.controller.NetEvent;
import com.jp.wisdomdemo.controller.NetReceiver;
import com.jp.wisdomdemo.controller.PieController;
import com.jp.wisdomdemo.controller.UpdatesContorller;
import com.jp.wisdomdemo.controller.WorkLevelController;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 作业总体统计界面
 */
public class WorkLevelActivity extends BaseActivity {

	/**
	 * Static reference to the most recent instance, read through getContext; onDestroy clears it
	 * only if it still points at the instance being destroyed.
	 */
	public static Context context;

	private Intent startIntent;//获取上层数据所用

	private Button
			btn_Monitor_Main,//返回生产监控
			btn_Monitor_Region,//所有设备
			btn_work_level_pick;//历史查询

	private TextView
			txt_C_PropertyLicense,//设备备案号
			txt_P_ProjectName,//所在工地
			txt_C_Specification,//设备型号
			txt_OverloadTimes,//超载次数
			txt_CraneNumber,//作业台次
			txt_WorkLength,//作业时长
			txt_LoadRate,//载荷利用率
			txt_Monitor_Region;//显示区域名字


	/**
	 * Holds the last span label received from the picker; LocalReceiver maps it to a start date.
	 */
	private String time;//在接收器中接收到的数据，与现在的时间联立，得到要查询的开始时间与结束时间
	private PieChart mChart;
	private PieData mPieData;
	public ArrayList<String> arrayList;
	private WorkLevelController workLevelController;//获取作业总体数据的控制类
	private PieController pieController;//获取饼图所需数据的控制类
	private LocalBroadcastManager WorkLevelBroadcastManager;
	private LocalReceiver WorkLevelReceiver;
	private IntentFilter intentFilter;
	private UpdatesContorller updatesController;//获取手机版本、手机型号、系统版本、API版本、流量、WiFi等参数类
	private APPAccessLog access;//调用存放用户数据
	/**
	 * Written by doInBackground and also passed to onPostExecute, so both see the same status
	 * string.
	 */
	private String result;//返回数据
	/**
	 * Never null: onCreate stores an empty string when the login map or its entry is missing.
	 */
	private String CompanyID;//保存在登录界面的用户企业编号
	private RelativeLayout no_network_rl;
	private NetReceiver mReceiver;

	@Override
	@SuppressLint("SimpleDateFormat")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_work_level);
		// Holds the most recently created instance until onDestroy clears it.
		context = this;
		workLevelController = new WorkLevelController();
		pieController = new PieController();
		updatesController = new UpdatesContorller();
		access = new APPAccessLog();
		updatesController.GetBaseMessage(this);
		TextView txt_HistorySearch = (TextView) findViewById(R.id.txt_HistorySearch);
		txt_HistorySearch.setTextColor(Color.rgb(7, 187, 179));
		ImageView img_HistorySearch = (ImageView) findViewById(R.id.img_HistorySearch);
		img_HistorySearch.setImageResource(R.drawable.history_normal);

		// Guards both a missing login map and a missing key, so CompanyID is never null before
		// GetData uses it.
		if (LogInController.BaseMap == null || LogInController.BaseMap.get("CompanyID") == null) {
			CompanyID = "";
		}else {
			CompanyID = LogInController.BaseMap.get("CompanyID");
		}

		txt_C_PropertyLicense = (TextView)findViewById(R.id.txt_C_PropertyLicense);
		txt_P_ProjectName = (TextView)findViewById(R.id.txt_P_ProjectName);
		txt_C_Specification = (TextView)findViewById(R.id.txt_C_Specification);
		txt_CraneNumber = (TextView)findViewById(R.id.txt_CraneNumber);
		txt_WorkLength = (TextView)findViewById(R.id.txt_WorkLength);
		txt_OverloadTimes = (TextView)findViewById(R.id.txt_OverloadTimes);
		txt_LoadRate = (TextView)findViewById(R.id.txt_LoadRate);
		txt_Monitor_Region = (TextView)findViewById(R.id.txt_Monitor_Region);
		no_network_rl = (RelativeLayout) findViewById(R.id.net_view_rl);

		mChart = (PieChart) findViewById(R.id.work_level_pie);
		btn_Monitor_Region = (Button)findViewById(R.id.btn_Monitor_Region);
		btn_Monitor_Main = (Button) findViewById(R.id.btn_Monitor_Main);
		btn_work_level_pick = (Button)findViewById(R.id.btn_work_level_pick);

		// GetStartTime and GetTreesMessage run before GetData, which reads the inherited
		// TreesEquipment, StartTime and EndTime fields.
		startIntent = getIntent();
		GetStartTime();
		GetTreesMessage("", txt_Monitor_Region, startIntent, 0);
		// The chart is drawn here at startup and drawn again after each successful query.
		mPieData = pieController.getPieData(WorkLevelActivity.this,4,"work");
		pieController.showChart(mChart, mPieData, "WorkLevel");
		onClick(btn_Monitor_Region, R.id.btn_Monitor_Region);
		onClick(btn_Monitor_Main, R.id.btn_Monitor_Main);
		onClick(btn_work_level_pick, R.id.btn_work_level_pick);
		// The local receiver is only created here. It is registered when the pick button is
		// pressed, and it unregisters itself after handling one broadcast.
		intentFilter = new IntentFilter("com.example.localbroadcastdemo.LOCALBROADCAST");
		WorkLevelBroadcastManager = LocalBroadcastManager.getInstance(this);
		WorkLevelReceiver = new LocalReceiver();
		// 注册 EventBus
		EventBus.getDefault().register(this);
		// 初始化注册网络接受器
		initReceive();
		// GetData is called last, after the views, controllers and receivers are set up.
		GetData();
	}

	/**
	 * 初始化注册接受器
	 */
	private void initReceive() {
		mReceiver = new NetReceiver();
		IntentFilter mFilter = new IntentFilter();
		// System connectivity broadcasts go to NetReceiver; the resulting state reaches this
		// screen as a NetEvent through EventBus.
		mFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		registerReceiver(mReceiver, mFilter);
	}

	// 订阅 接受网络变化事件
	public void onEventMainThread(NetEvent event) {
		// EventBus delivers this on the main thread, so the banner can be changed directly.
		setNetState(event.isNet());
	}

	/**
	 * 改变无法联网时的显示状态
	 * @param netState    是否有网
	 */
	public  void setNetState(boolean netState) {
		if (no_network_rl!=null){
			// A click listener is attached on every call; while the banner is visible, tapping it
			// opens the network settings through NetUtils.
			no_network_rl.setVisibility(netState ? View.GONE : View.VISIBLE);
			no_network_rl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NetUtils.startToSettings( WorkLevelActivity.this);
				}
			});
		}
	}

	/**
	 * 为按钮添加点击事件
	 *
	 * @param btn 被点击的按钮
	 * @param id  被点击按钮的ID
	 */
	private void onClick(Button btn, final int id) {
		//按钮单击事件
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// One listener type serves all three buttons; the id captured in setup, not the
				// clicked view, chooses the branch.
				switch (id) {
					case R.id.btn_Monitor_Region:
						Intent intentRegion = new Intent(WorkLevelActivity.this,RegionActivity.class);
						// Passes the current tree selection and region name on, then finishes this
						// screen, so back navigation does not return here.
						intentRegion.putExtra("name", "4");
						intentRegion.putExtra("TreesEquipment", TreesEquipment);
						intentRegion.putExtra("region", EquipmentName);
						startActivity(intentRegion);
						finish();
						break;
					case R.id.btn_Monitor_Main:
						Intent intentMain = new Intent(WorkLevelActivity.this,MainActivity.class);
						startActivity(intentMain);
						finish();
						break;
					case R.id.btn_work_level_pick:
						pick(btn_work_level_pick,WorkLevelActivity.this,"work");
						// Registered after the picker opens, so a broadcast with the chosen span
						// reaches LocalReceiver.
						WorkLevelBroadcastManager.registerReceiver(WorkLevelReceiver, intentFilter);
						break;
					default:
						break;
				}
			}
		});
	}

	public void GetData() {
		AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				//显示进度
				startProgressDialog("1");
			}

			protected String doInBackground(String... arg0) {
				//获取作业总体界面所需要的设备数据
                result = workLevelController.getData(TreesEquipment,CompanyID,StartTime,EndTime);
				Locale locale = getResources().getConfiguration().locale;
				String myLanguage = locale.getLanguage();
				// Device details are joined with "|" into one string for the access log. The log
				// call is made on every run, whatever the fetch returned.
				String access_context = updatesController.versioncode + "|" + updatesController.phoneBrand + "|" + updatesController.phoneType +
						"|" + updatesController.SystemVersions + "|" + updatesController.SDKVersions + "|" + updatesController.NetType;

				access.AccessLog(CompanyID,"1.3.1_AppWorkLevelpage",2,1,updatesController.IP,access_context,myLanguage,updatesController.Size);
				return result;
            }

            protected void onPostExecute(String result) {
                super.onPostExecute(result);
				//结束进度条
				stopProgressDialog();
				// Only the three known status strings change the screen; any other value just
				// leaves the dialog dismissed and the old figures shown.
				switch (result){
					case "成功":
						txt_C_PropertyLicense.setText(workLevelController.map.get("C_PropertyLicense"));
						txt_P_ProjectName.setText(workLevelController.map.get("P_ProjectName"));
						txt_C_Specification.setText(workLevelController.map.get("C_Specification"));
						// Units are appended to the map values: times, hours and a percent.
						txt_CraneNumber.setText(workLevelController.map.get("CraneNumber") + "次");
						txt_WorkLength.setText(workLevelController.map.get("WorkLength") + "小时");
						txt_OverloadTimes.setText(workLevelController.map.get("OverloadTimes") + "次");
						txt_LoadRate.setText(workLevelController.map.get("LoadRate") + "%");

						mPieData = pieController.getPieData(WorkLevelActivity.this,4,"work");
						pieController.showChart(mChart, mPieData, "WorkLevel");
						break;
					case "失败":
						CustomToast.showToast( WorkLevelActivity.this,"访问失败,无数据",1);
						stopProgressDialog();
						break;
					case "无网络":
						stopProgressDialog();
						break;
					default:
						break;
				}
            }
        };
        task.execute();
	}

	/**
	 * 接收时间的接收器
	 * 		接收数据  最近1周，最近2周，最近3周
	 * 			最近1月，最近3月，最近5月，最近半年
	 * 		结束时间为系统当前时间，开始时间 = 当前时间 - 数据
	 */
	public class LocalReceiver extends BroadcastReceiver {
		@SuppressLint("SimpleDateFormat")
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				// A missing "data" extra makes the switch on null throw. The catch then logs it,
				// so no query runs and the receiver stays registered.
				time = intent.getStringExtra("data");
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Calendar calendar = Calendar.getInstance();
				switch (time){
					case "最近1周":
						// Day offsets count today as part of the span: 6 days back gives 7
						// calendar days. Calendar is lenient, so day 3 of a year minus 6 gives day
						// -3, which becomes 28 December of the year before.
						calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR)- 6);
						break;
					case "最近2周":
						calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR)- 13);
						break;
					case "最近3周":
						calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR)- 20);
						break;
					case "最近1月":
						calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR)- 30);
						break;
					case "最近3月":
						calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR)- 90);
						break;
					case "最近5月":
						calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR)- 150);
						break;
					case "最近半年":
						// Half a year is counted in months, not days; a month value below zero
						// rolls back into the previous year.
						calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH)- 6);
						break;
					// An unknown label leaves the calendar at now, so StartTime and EndTime come
					// out almost equal.
					default:
						break;
				}
				StartTime = df.format(calendar.getTime());
				EndTime =  df.format(new Date());
				GetData();
				// Unregistered after one choice, so each later pick re-registers it through the
				// button handler.
				WorkLevelBroadcastManager.unregisterReceiver(WorkLevelReceiver);
			}catch (Exception e){
				Log.e("错误",e.toString());
			}

		}
	}

	@Override
	protected void onDestroy() {
		// The EventBus unregister sits inside this check because onCreate registers EventBus just
		// before creating mReceiver.
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
			// 取消 EventBus
			EventBus.getDefault().unregister(this);
		}
		// A picker left without a choice leaves the time receiver registered.
		WorkLevelBroadcastManager.unregisterReceiver(WorkLevelReceiver);
		// A newer instance may already have replaced the static field; only clear it if it is
		// still this one.
		if (context == this) {
			context = null;
		}
		stopProgressDialog();
		super.onDestroy();
	}
	/**
	 * 获得上下文对象
	 *
	 * @return 上下文对象
	 */
	public static Context getContext() {
		// May return null once the instance has been destroyed.
		return context;
	}
}
