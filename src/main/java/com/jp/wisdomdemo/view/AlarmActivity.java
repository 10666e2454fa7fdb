/*
 * Shows a real-time monitoring screen that pages through four record lists (alarm, fault,
 * violation, abnormal power-off) in a ViewPager and keeps four tab labels in step with the current
 * page. onCreate builds the controllers and picks the opening page from the intent's "Tag" extra.
 * It then starts one background task that asks MessageController for all four record types over
 * the StartTime to EndTime window and writes an access-log entry. When that task ends, the
 * progress dialog is stopped and a local broadcast reports that the data is ready. Network changes
 * arrive as NetEvent through EventBus and toggle a no-network banner, and static lists in
 * MessageController are cleared in onPause and onDestroy.
 */
package com.jp.wisdomdemo.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jp.wisdomdemo.MyselfView.CustomToast;
import com.jp.wisdomdemo.R;
import com.jp.wisdomdemo.base.BaseActivity;
import com.jp.wisdomdemo.common.NetUtils;
import com.jp.wisdomdemo.common.PollingUtils;
import com.jp.wisdomdemo.controller.APPAccessLog;
import com.jp.wisdomdemo.controller.MessageController;
import com.jp.wisdomdemo.controller.NetEvent;
import com.jp.wisdomdemo.controller.NetReceiver;
import com.jp.wisdomdemo.controller.PollingService;
import com.jp.wisdomdemo.controller.UpdatesContorller;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 实时监控-报警界面
 * 
 */
public class AlarmActivity extends BaseActivity {
	/**
	 * Kept so exitBy2Click can later check whether a "Tag" extra was supplied.
	 */
	private Intent activityIntent;
	/**
	 * 注册广播类
	 */
	private LocalBroadcastManager AlarmlocalBroadcastManager;
	/**
	 * Holds the most recently created instance. It is null until onCreate runs and after that
	 * instance is destroyed.
	 */
	public static Context context;
	// 报警，故障，违章，非正常断电
	private TextView txt_alarm, txt_fault, txt_violation, txt_fzcdd;
	// 实时监控-区域页面的left
	private TextView txt_Monitor_Region;
	private Button btn_Monitor_Region;
	// 实时监控-主站页面的left
	private Button btn_Monitor_Main;
	public String EquipmentName;
	/**
	 * 网络广播接收者（判定是否有网）
	 */
	private NetReceiver mReceiver;
	/**
	 * 是否有网视图
	 */
	private RelativeLayout no_network_rl;
	/**
	 * Pager adapter built over mlist; the adapter and this field share the same list object, so
	 * page i is always mlist.get(i).
	 */
	private Myadapter adapter;
	private ViewPager vp;
	private MessageController message;
	private UpdatesContorller updatesController;
	// 是否已按过一次返回键
	private static Boolean isExit = false;
	/**
	 * Holds the four pages in fixed order: 0 alarm, 1 fault, 2 violation, 3 abnormal power-off.
	 * ChangeColor and PageChange rely on these indexes.
	 */
	private List<Fragment> mlist;
	/**
	 * Public static, so other code can read the query window; each onCreate overwrites both
	 * values.
	 */
	public static String StartTime;
	public static String EndTime;
	private APPAccessLog access;

	@SuppressLint("SimpleDateFormat")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alarm);
		// Set early so getContext() returns this instance while it lives; onDestroy clears it only
		// if it still points here.
		context = this;
		message = new MessageController();
		updatesController = new UpdatesContorller();
		access = new APPAccessLog();
		updatesController.GetBaseMessage(AlarmActivity.this);
		txt_alarm = (TextView) findViewById(R.id.txt_alarm);
		txt_fault = (TextView) findViewById(R.id.txt_fault);
		txt_violation = (TextView) findViewById(R.id.txt_violation);
		txt_fzcdd = (TextView) findViewById(R.id.txt_fzcdd);
		// The dialog stays open until the background task's onPostExecute or onDestroy stops it.
		startProgressDialog("1");
		mlist = new ArrayList<Fragment>();
		//报警，故障时间段起始时间
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR));
		// Both ends of the query window use the pattern yyyy-MM-dd HH:mm:ss in local time, to the
		// second.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The window starts at a fixed moment and ends at creation time, so each newly created
		// screen queries a longer span.
		StartTime = "2014-01-01 00:00:00";
		EndTime = df.format((new Date()));
		// 区域
		txt_Monitor_Region = (TextView) findViewById(R.id.txt_Monitor_Region);
		activityIntent = getIntent();
		// The "code" extra is optional; when it is absent, GetTreesMessage receives null.
		String code = null;
		if (activityIntent.getStringExtra("code") != null) {
			code = activityIntent.getStringExtra("code");
		}
		GetTreesMessage(code, txt_Monitor_Region, activityIntent, 1);
		/* 无网显示视图 */
		no_network_rl = (RelativeLayout) findViewById(R.id.net_view_rl);
		// 实时监控
		btn_Monitor_Region = (Button) findViewById(R.id.btn_Monitor_Region);
		// 实时监控字体
		TextView txt = (TextView) findViewById(R.id.txt_RealTimeMonitoring);
		txt.setTextColor(Color.rgb(7, 187, 179));
		// 实时监控图标
		ImageView img_dkdd = (ImageView) findViewById(R.id.img_RealTimeMonitoring);
		img_dkdd.setImageResource(R.drawable.realtimetonitoring_normal);
		// 跳转按钮
		btn_Monitor_Region = (Button) findViewById(R.id.btn_Monitor_Region);
		btn_Monitor_Main = (Button) findViewById(R.id.btn_Monitor_Main);
		// Wires the two navigation buttons; each press opens another screen and finishes this one.
		onClick(btn_Monitor_Region, R.id.btn_Monitor_Region);
		onClick(btn_Monitor_Main, R.id.btn_Monitor_Main);
		// Registration is undone in onDestroy together with the network receiver.
		EventBus.getDefault().register(this);
		initReceive();
		mlist.add(new AlarmFragment());
		mlist.add(new FaultFragment());
		mlist.add(new ViolationFragment());
		mlist.add(new FzcddFragment());
		vp = (ViewPager) findViewById(R.id.vp);
		adapter = new Myadapter(getSupportFragmentManager(), mlist);
		vp.setAdapter(adapter);
		vp.setOnPageChangeListener(new PageChange());
		// 区分从哪里点进来的
		if (activityIntent.getStringExtra("Tag") != null) {
			switch (activityIntent.getStringExtra("Tag")) {
			case "bj":
				vp.setCurrentItem(0);
				ChangeColor(txt_alarm, "alarm");
				break;
			case "gz":
				vp.setCurrentItem(1);
				ChangeColor(txt_fault, "fault");
				break;
			case "wz":
				vp.setCurrentItem(2);
				ChangeColor(txt_violation, "violation");
				break;
			case "fzcdd":
				vp.setCurrentItem(3);
				ChangeColor(txt_fzcdd, "fzcdd");
				break;
			default:
				vp.setCurrentItem(0);
				ChangeColor(txt_alarm, "alarm");
				break;
			}
		} else {
			vp.setCurrentItem(2);
			ChangeColor(txt_violation, "violation");
		}
		// Tapping a tab label runs the same ChangeColor path as a swipe.
		check(txt_alarm, "alarm");
		check(txt_fault, "fault");
		check(txt_violation, "violation");
		check(txt_fzcdd, "fzcdd");
		//访问请求
		MyAsynTask();
	}

	// 注册广播（获取网络状态）
	private void initReceive() {
		// Receives system connectivity-change broadcasts; unregistered in onDestroy.
		mReceiver = new NetReceiver();
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(mReceiver, mFilter);
	}

	// 刷新是否有网状态
	public void onEventMainThread(NetEvent event) {
		// EventBus calls this method by its name convention on the main thread, so the view can be
		// changed directly.
		setNetState(event.isNet());
	}

	// 判断是否有网
	public void setNetState(boolean netState) {
		if (null != no_network_rl) {
			// 有网的话不显示，没网的话显示
			no_network_rl.setVisibility(netState ? View.GONE : View.VISIBLE);
			// A new listener is set on every event, replacing the last one. It always opens the
			// system network settings.
			no_network_rl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// 跳转到系统的网络设置界面
					NetUtils.startToSettings(AlarmActivity.this);
				}
			});
		}
	}
	
	//ViewPage适配器
	private class Myadapter extends FragmentPagerAdapter {
		private List<Fragment> mlist;

		/**
		 * Keeps the caller's list, not a copy, so later changes to that list change the pages.
		 */
		public Myadapter(FragmentManager fm, List<Fragment> mlist) {
			super(fm);
			this.mlist = mlist;
		}

		@Override
		public Fragment getItem(int arg0) {
			return mlist.get(arg0);
		}

		@Override
		public int getCount() {
			return mlist.size();
		}
	}
	
	//点击按钮进行跳转
	private void onClick(Button btn, final int id) {
		// Capturing id lets one helper serve both buttons; any other id makes the click do
		// nothing.
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (id) {
				case R.id.btn_Monitor_Region:
					Intent intent = new Intent(AlarmActivity.this,
							RegionActivity.class);
					// RegionActivity receives name "5", the current TreesID and EquipmentName.
					// This screen then finishes, so it is not kept behind the new one.
					intent.putExtra("name", "5");
					intent.putExtra("TreesEquipment", TreesID);
					intent.putExtra("region", EquipmentName);
					startActivity(intent);
					finish();
					break;
				case R.id.btn_Monitor_Main:
					Intent intent1 = new Intent(AlarmActivity.this,
							MainActivity.class);
					startActivity(intent1);
					finish();
					break;
				default:
					break;
				}
			}
		});
	}
	
	//点击设置选中项背景
	private void check(final TextView txt, final String str) {
		txt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ChangeColor(txt, str);
			}
		});
	}

	//根据条件更改项背景
	private void ChangeColor(TextView txt, String str) {
		// Each known key first resets all four labels via ClearColor, then highlights txt and
		// moves the pager to the matching page; an unknown key changes nothing. setCurrentItem can
		// fire PageChange.onPageSelected, which calls back here with the same key and page.
		switch (str) {
		case "violation":
			ClearColor();
			txt.setBackgroundResource(R.drawable.bg);
			txt.setTextColor(Color.rgb(216, 34, 13));
			vp.setCurrentItem(2);
			break;
		case "alarm":
			ClearColor();
			txt.setBackgroundResource(R.drawable.bg);
			txt.setTextColor(Color.rgb(241, 141, 0));
			vp.setCurrentItem(0);
			break;
		case "fault":
			ClearColor();
			txt.setBackgroundResource(R.drawable.bg);
			txt.setTextColor(Color.rgb(137, 49, 142));
			vp.setCurrentItem(1);
			break;
		case "fzcdd":
			ClearColor();
			txt.setBackgroundResource(R.drawable.bg);
			txt.setTextColor(Color.rgb(0, 142, 213));
			vp.setCurrentItem(3);
			break;
		default:
			break;
		}
	}

	//清除默认背景色
	private void ClearColor() {
		// Restores each label to its own background with white text, so only the label chosen
		// afterwards stays highlighted.
		txt_alarm.setBackgroundResource(R.drawable.bg_alarm);
		txt_alarm.setTextColor(Color.rgb(255, 255, 255));
		txt_fault.setBackgroundResource(R.drawable.bg_fault);
		txt_fault.setTextColor(Color.rgb(255, 255, 255));
		txt_violation.setBackgroundResource(R.drawable.bg_violation);
		txt_violation.setTextColor(Color.rgb(255, 255, 255));
		txt_fzcdd.setBackgroundResource(R.drawable.bg_fzcdd);
		txt_fzcdd.setTextColor(Color.rgb(255, 255, 255));
	}
	
	//开启线程访问网络，获取报警，故障，违章，非正常断电
	private void MyAsynTask() {
		AsyncTask<String, String, String> AsynTask = new AsyncTask<String, String, String>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				isFinishing();
			}

			// Runs the four requests one after another on the same background thread, in type
			// order 1 to 4. Each request uses "0", "0" and the tag "AlarmActivity", and then one
			// access-log entry is written.
			@Override
			protected String doInBackground(String... arg0) {
				//Gettype:1为报警,2为故障,3为违章,4为非正常断电
				message.GetData(CompanyID, "1", TreesID, StartTime, EndTime,
						"0", "0", "AlarmActivity");
				message.GetData(CompanyID, "2", TreesID, StartTime, EndTime,
						"0", "0", "AlarmActivity");
				message.GetData(CompanyID, "3", TreesID, StartTime, EndTime,
						"0", "0", "AlarmActivity");
				message.GetData(CompanyID, "4", TreesID, StartTime, EndTime,
						"0", "0", "AlarmActivity");
				// 获取当前APP的语言
				Locale locale = getResources().getConfiguration().locale;
				// The language code, such as "en" or "zh", is sent with the access log.
				String language = locale.getLanguage();
				// 向访问日志传递数据
				access.AccessLog(CompanyID, "1.2.2_AppAlarmPage",//
						2, 1, updatesController.IP,//
						updatesController.versioncode + "|" + updatesController.phoneBrand + "|"//
								+ updatesController.phoneType + "|" + updatesController.SystemVersions + "|"//
								+ updatesController.SDKVersions + "|" + updatesController.NetType,//
						language, updatesController.Size);
				// Returns the same marker every time, so onPostExecute runs its branch whenever
				// this method finishes without throwing.
				return "完成";
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				if (result.equals("完成")) {
					stopProgressDialog();
					// Sent through LocalBroadcastManager, so only receivers registered in this app
					// for action "com.NETOK.Fragment" get it, with TAG "ok_Alarm".
					Intent i = new Intent("com.NETOK.Fragment");
					i.putExtra("TAG", "ok_Alarm");
					AlarmlocalBroadcastManager = LocalBroadcastManager
							.getInstance(AlarmActivity.this);
					AlarmlocalBroadcastManager.sendBroadcast(i);
				}
			}
		};
		// Runs once per onCreate with no arguments, since doInBackground ignores them.
		AsynTask.execute();
	}
	
	//移除静态集合
	@Override
	protected void onPause() {
		// Both lists are set to null, not just cleared, so code that reads them must handle null
		// after this screen pauses.
		if (MessageController.linArr != null) {
			MessageController.linArr.clear();
			MessageController.linArr = null;
		}
		if (MessageController.CountArr != null) {
			MessageController.CountArr.clear();
			MessageController.CountArr = null;
		}
		super.onPause();
	}

	// 当程序销毁的时候，关闭进度条
	@Override
	protected void onDestroy() {
		// Stops the dialog in case the screen is destroyed before the task finished.
		stopProgressDialog();
		// These four lists are only cleared and stay non-null, unlike linArr and CountArr in
		// onPause.
		if (MessageController.AlarmlistArr != null) {
			MessageController.AlarmlistArr.clear();
		}
		if (MessageController.FaultlistArr != null) {
			MessageController.FaultlistArr.clear();
		}
		if (MessageController.ViolationlistArr != null) {
			MessageController.ViolationlistArr.clear();
		}
		if (MessageController.FzcddlistArr != null) {
			MessageController.FzcddlistArr.clear();
		}
		// EventBus unregistration sits under this check because both registrations happen together
		// in onCreate.
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
			EventBus.getDefault().unregister(this);
		}
		// Clears the static reference only if no newer instance has replaced it, so a newer screen
		// keeps its context.
		if (context == this) {
			context = null;
		}
		super.onDestroy();
	}

	/**
	 * 返回键事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key, including back, returns false, and super.onKeyDown is never called.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitBy2Click();
		}
		return false;
	}

	//实现双击返回
	private void exitBy2Click() {
		// Only screens opened with a "Tag" extra ask for a second press; others simply finish.
		if (activityIntent.getStringExtra("Tag") != null) {
			// isExit is static and shared by all instances, and a Timer thread resets it 2000 ms
			// after the first press. Example: a press at 0 ms shows the toast, a press at 1500 ms
			// exits, and a press at 2500 ms shows the toast again.
			if (!isExit) {
				isExit = true;
				CustomToast.showToast(this, "再按一次退出程序", 1);
				Timer tExit = new Timer();
				tExit.schedule(new TimerTask() {
					@Override
					public void run() {
						isExit = false;
					}
				}, 2000);
			} else {
				//停止轮询服务，关闭Activity
				PollingUtils.stopPollingService(AlarmActivity.this,
						PollingService.class,
						"com.jp.wisdomdemo.controller.PollingService");
				// The polling service is stopped only on this confirmed exit, before the screen
				// finishes.
				finish();
			}
		} else {
			finish();
		}
	}
	
	//根据点击项改变文字颜色
	public class PageChange implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// Page indexes map to labels in mlist order: 0 alarm, 1 fault, 2 violation, 3 abnormal
			// power-off.
			switch (arg0) {
			case 0:
				ChangeColor(txt_alarm, "alarm");
				break;
			case 1:
				ChangeColor(txt_fault, "fault");
				break;
			case 2:
				ChangeColor(txt_violation, "violation");
				break;
			case 3:
				ChangeColor(txt_fzcdd, "fzcdd");
				break;
			default:
				break;
			}
		}
	}
	
	//获取当前Context
	public static Context getContext() {
		// Returns null before any instance is created and after the latest one is destroyed.
		return context;
	}
}
