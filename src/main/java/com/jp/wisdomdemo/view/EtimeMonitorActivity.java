/*
 * Shows live readings for one tower crane and refreshes them on a timer. A java.util.Timer fires
 * NeedleTask, which posts to a main-thread Handler, which starts an AsyncTask. That task asks
 * EtimeController for fresh data and, on completion, fills labels and progress bars, colours
 * panels by fault and alarm flags, turns a dial pointer, and redraws a hook and its cable as
 * bitmaps. The readings live in EtimeController's static RealMap (live values) and AllMap
 * (equipment settings). setData derives fields such as the rated and actual range and height, and
 * draw() reads them afterwards. Network events stop or restart the timer, and onDestroy clears
 * both shared maps.
 */
package com.jp.wisdomdemo.view;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jp.wisdomdemo.MyselfView.CustomToast;
import com.jp.wisdomdemo.R;
import com.jp.wisdomdemo.base.BaseActivity;
import com.jp.wisdomdemo.common.NetUtils;
import com.jp.wisdomdemo.common.Utils;
import com.jp.wisdomdemo.controller.APPAccessLog;
import com.jp.wisdomdemo.controller.EtimeController;
import com.jp.wisdomdemo.controller.LogInController;
import com.jp.wisdomdemo.controller.NetEvent;
import com.jp.wisdomdemo.controller.NetReceiver;
import com.jp.wisdomdemo.controller.UpdatesContorller;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class EtimeMonitorActivity extends BaseActivity {
	private LinearLayout ll_weight, ll_moment, ll_mumRange, ll_heigth,
			ll_rotation_angle, ll_angle_of_slope, ll_wind_speed, ll_Relay,
			ll_Regional_lockout;
	private ImageView Img_pointer, Img_dial, Img_upgoing, Img_downgoing,
			Img_forward, Img_backgoing, Img_leftgoing, Img_rigthgoing, My_img;
	private TextView txt_Monitor_Region,C_PropertyLicense,P_ProjectName,M_CurrentDriver,data_type,DateTime;
	private Button ImageButton;
	/**
	 * degree2 holds the angle the pointer animation last ended on, so the next animation starts
	 * there. degreePhoto is the new target, folded into ±360. degree is the raw angle clamped to
	 * ±1080, used as the start when the angle reading is empty.
	 */
	private float degree = 0f, degreePhoto = 0f, degree2 = 0f;
	private TextView real_weight, rated_weight, weight_percentage, real_moment,
			rated_moment, moment_percentage, real_heigth, rated_height,
			heigth_percentage, real_mumRange, rated_mumRange,
			mumRange_percentage, rotation_angle, angle_of_slope, wind_speed;
	private Button btn_Monitor_Region;
	private RelativeLayout no_network_rl;
	private Button btn_Monitor_Main;
	private ProgressBar pgb_weight,pgb_moment,pgb_mumRange,pgb_height;
	private LinearLayout Anti_collision;
	
	/**
	 * Polling timer; it is null after network loss until setNetState creates a new one.
	 */
	private Timer UiTimer;
	private EtimeController etimeController;
	private Intent intent;
	private UpdatesContorller updatesController;
	protected LogInController logInController;
	private APPAccessLog access;
	/**
	 * Static, so getContext() returns the most recently created instance of this screen.
	 */
	private static Context context;
	private Paint paint;
	private Bitmap bitmapHook;
	private Bitmap bitmapLine;
	private ImageView img_hook;
	private ImageView img_line;
	private Canvas canvas,canvasLine;	
	/**
	 * width and height hold the intrinsic size of the hook drawable, not of the background view;
	 * both draw routines refresh them before measuring.
	 */
	private int width=0;
	private int height=0;	
	/**
	 * Shared drawing state: setData fills edfd, edgd, sjfd, sjgd and hp, and fd is computed in
	 * draw(). The pre-draw callbacks later read all of these, so setData must run before draw().
	 */
	private double tb, tj, tbqs, tjqs, hookheight, hookwidth,hzjd,edfd=0,edgd=0,hp=0,fd=0,sjfd,sjgd;
	/**
	 * Rated height text picked in setData; it is also the divisor for the height percentage.
	 */
	protected String Eheight;
	protected String Stringresult;
	protected String result;
	private NetReceiver mReceiver;
	
	/**
	 * Built with the no-argument constructor during activity construction, so it is bound to the
	 * main looper. This lets the timer thread's message start the AsyncTask on the main thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			myAsyntask();
		}
	};
	
	/**
	 * Wires views and controllers, registers for network events, shows a progress dialog, then
	 * starts polling. The first tick comes after 1 ms and then every Utils.LxTime seconds. The
	 * access log is sent on a separate thread so onCreate does not wait on it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_etime_monitor);

		// 客户公司ID
		CompanyID = LogInController.BaseMap.get("CompanyID");
		updatesController = new UpdatesContorller();
		access = new APPAccessLog();
		updatesController.GetBaseMessage(EtimeMonitorActivity.this);
		context = this;
		// 重新加载当前界面，显示当前界面
		TextView tv_realTimeMonitoring = (TextView) findViewById(R.id.txt_RealTimeMonitoring);
		ImageView img_realTimeMonitoring = (ImageView) findViewById(R.id.img_RealTimeMonitoring);
		tv_realTimeMonitoring.setTextColor(Color.rgb(7, 187, 179));
		img_realTimeMonitoring
				.setImageResource(R.drawable.realtimetonitoring_normal);

		// 实例化
		txt_Monitor_Region = (TextView) findViewById(R.id.txt_Monitor_Region);
		no_network_rl = (RelativeLayout) findViewById(R.id.net_view_rl);
		btn_Monitor_Region = (Button) findViewById(R.id.btn_Monitor_Region);
		btn_Monitor_Main = (Button) findViewById(R.id.btn_Monitor_Main);
		ll_weight = (LinearLayout) findViewById(R.id.ll_weight);
		ll_moment = (LinearLayout) findViewById(R.id.ll_moment);
		ll_mumRange = (LinearLayout) findViewById(R.id.ll_mumRange);
		ll_heigth = (LinearLayout) findViewById(R.id.ll_heigth);
		ll_rotation_angle = (LinearLayout) findViewById(R.id.ll_rotation_angle);
		ll_angle_of_slope = (LinearLayout) findViewById(R.id.ll_angle_of_slope);
		ll_wind_speed = (LinearLayout) findViewById(R.id.ll_wind_speed);
		Anti_collision = (LinearLayout) findViewById(R.id.Anti_collision);
		ll_Relay = (LinearLayout) findViewById(R.id.ll_Relay);
		ll_Regional_lockout = (LinearLayout) findViewById(R.id.ll_Regional_lockout);
		
		C_PropertyLicense = (TextView) findViewById(R.id.C_PropertyLicense);
		P_ProjectName = (TextView) findViewById(R.id.P_ProjectName);
		M_CurrentDriver = (TextView) findViewById(R.id.M_CurrentDriver);
		data_type = (TextView)findViewById(R.id.data_type);
		DateTime = (TextView)findViewById(R.id.DateTime);
		
		real_weight = (TextView) findViewById(R.id.real_weight);
		rated_weight = (TextView) findViewById(R.id.rated_weight);
		weight_percentage = (TextView) findViewById(R.id.weight_percentage);
		pgb_weight=(ProgressBar) findViewById(R.id.pgb_weight);
		
		rated_moment = (TextView) findViewById(R.id.rated_moment);
		real_moment = (TextView) findViewById(R.id.real_moment);
		moment_percentage = (TextView) findViewById(R.id.moment_percentage);
		pgb_moment=(ProgressBar) findViewById(R.id.pgb_moment);
		
		rated_mumRange = (TextView) findViewById(R.id.rated_mumRange);
		real_mumRange = (TextView) findViewById(R.id.real_mumRange);
		mumRange_percentage = (TextView) findViewById(R.id.mumRange_percentage);
		pgb_mumRange=(ProgressBar) findViewById(R.id.pgb_mumRange);
		
		rated_height = (TextView) findViewById(R.id.rated_height);
		real_heigth = (TextView) findViewById(R.id.real_height);
		heigth_percentage = (TextView) findViewById(R.id.heigth_percentage);
		pgb_height=(ProgressBar) findViewById(R.id.pgb_height);
		
		rotation_angle = (TextView) findViewById(R.id.rotation_angle);
		angle_of_slope = (TextView) findViewById(R.id.angle_of_slope);
		wind_speed = (TextView) findViewById(R.id.wind_speed);
		Img_pointer = (ImageView) findViewById(R.id.Img_pointer);
		Img_dial = (ImageView) findViewById(R.id.Img_dial);
		Img_upgoing = (ImageView) findViewById(R.id.Img_upgoing);
		Img_downgoing = (ImageView) findViewById(R.id.Img_downgoing);
		Img_forward = (ImageView) findViewById(R.id.Img_forward);
		Img_backgoing = (ImageView) findViewById(R.id.Img_backgoing);
		Img_leftgoing = (ImageView) findViewById(R.id.Img_leftgoing);
		Img_rigthgoing = (ImageView) findViewById(R.id.Img_rigthgoing);
		My_img = (ImageView) findViewById(R.id.img_back);
		img_hook = (ImageView) findViewById(R.id.hook);
		img_line = (ImageView) findViewById(R.id.line);
		ImageButton = (Button)findViewById(R.id.ImageButton);
		intent = getIntent();
		logInController = new LogInController();
		etimeController = new EtimeController();
		
		// 获取树状分布
		GetTreesMessage("", txt_Monitor_Region, intent, 0);
		// Registration pairs with the unregister in onDestroy. It lets onEventMainThread receive
		// NetEvent posts from the default bus.
		EventBus.getDefault().register(this);
		initReceive();
		onClick(btn_Monitor_Region, R.id.btn_Monitor_Region);
		onClick(ImageButton, R.id.ImageButton);
		onClick(btn_Monitor_Main, R.id.btn_Monitor_Main);
		// Shown once here; onPostExecute dismisses it after every response, so only the first poll
		// keeps it visible.
		startProgressDialog("1");
		// 启动定时周期
		UiTimer = new Timer();
		// scheduleAtFixedRate keeps the period steady even if a tick runs late. Each tick only
		// posts a message; the network work happens in the AsyncTask.
		UiTimer.scheduleAtFixedRate(new NeedleTask(), 1, Utils.LxTime * 1000);
		// 上报访问日志
		new MyThread().start();
	}
	/**
	 * Registers a NetReceiver for connectivity broadcasts; onDestroy unregisters it.
	 */
	private void initReceive() {
		mReceiver = new NetReceiver();
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(mReceiver, mFilter);

	}
	/**
	 * EventBus calls this on the main thread, so the overlay and timer can be changed directly.
	 */
	public void onEventMainThread(NetEvent event) {
		setNetState(event.isNet());
	}
	/**
	 * Shows the no-network overlay when netState is false and hides it otherwise. Tapping the
	 * overlay opens system settings via NetUtils.
	 */
	public void setNetState(boolean netState) {
		if (no_network_rl != null) {
			no_network_rl.setVisibility(netState ? View.GONE : View.VISIBLE);
			// The listener is replaced on every event; only the newest one is active.
			no_network_rl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					NetUtils.startToSettings(EtimeMonitorActivity.this);
				}
			});
		}
		// Losing connectivity cancels the timer and resets the hook to the start of both travels.
		// A cancelled java.util.Timer accepts no new tasks, so a new one polls again when the
		// network returns.
		if (!netState && UiTimer != null) {
			UiTimer.cancel();
			UiTimer = null;
			DrawNoData(0.0, 0.0);
		} else if (netState && UiTimer == null && !isFinishing()) {
			UiTimer = new Timer();
			UiTimer.scheduleAtFixedRate(new NeedleTask(), 1, Utils.LxTime * 1000);
		}
	}
	/**
	 * btn点击事件
	 */
	private void onClick(Button btn, final int id) {
		// The case is chosen by the id captured at binding time, not by v.getId(). Each branch
		// starts another screen and calls finish(), which leads to onDestroy stopping the timer
		// and clearing the shared maps.
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (id) {
				
				// Passes the current tree selection, region name and the video address held in
				// AllMap to VideoActivity.
				case R.id.ImageButton:
					Intent intent2 = new Intent(EtimeMonitorActivity.this, VideoActivity.class);

					// 传递分布信息
					intent2.putExtra("TreesEquipment", TreesEquipment);
					intent2.putExtra("region", EquipmentName);
					intent2.putExtra("VideoUrl", EtimeController.AllMap.get("C_VideoAddress:视频地址"));
					startActivity(intent2);
					finish();
					break;
				case R.id.btn_Monitor_Main:// 点击返回主界面
					Intent intent1 = new Intent(EtimeMonitorActivity.this,MainActivity.class);
					startActivity(intent1);
					finish();
					break;
				case R.id.btn_Monitor_Region:// 树状分布页面，点击跳转到树状分布界面
					Intent intent = new Intent(EtimeMonitorActivity.this,RegionActivity.class);
					intent.putExtra("name", "2");
					intent.putExtra("TreesEquipment", TreesEquipment);
					intent.putExtra("region", EquipmentName);
					startActivity(intent);
					finish();
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * 异步请求
	 */
	public void myAsyntask() {
		// 开启异步任务来获取数据处理返回结果
		AsyncTask<String, String, String> loginTask = new AsyncTask<String, String, String>() {
			// Each call builds and runs a fresh AsyncTask. Ticks are not skipped while an earlier
			// request is still in flight.
			@Override
			protected void onPreExecute() {
				super.onPreExecute();

			}

			@Override
			protected String doInBackground(String... params) {
				// Runs off the main thread. The status string is also kept in the result field;
				// onPostExecute uses its own parameter.
				result = etimeController.etime(TreesEquipment, CompanyID);
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// The dialog shown once in onCreate is dismissed on every response. A screen already
				// left has its maps cleared, so the response is not drawn.
				stopProgressDialog();
				if (isFinishing()) {
					return;
				}
				// Successful response with live data: fill the header texts from AllMap, then
				// decide by the online-state field.
				if (result.equals("访问成功")
						&& EtimeController.RealMap != null) {
					C_PropertyLicense.setText(EtimeController.AllMap.get("C_PropertyLicense:"+"产权编号"));
					P_ProjectName.setText(EtimeController.AllMap.get("P_ProjectName:"+"所属项目信息名称"));
					// A driver id of "0" is shown as an empty field.
					if(EtimeController.AllMap.get("M_CurrentDriver:"+"塔机驾驶员Id")!=null&&EtimeController.AllMap.get("M_CurrentDriver:"+"塔机驾驶员Id").equals("0")){
						M_CurrentDriver.setText("");
					}else{
					M_CurrentDriver.setText(EtimeController.AllMap.get("M_CurrentDriver:"+"塔机驾驶员Id"));
					}
					String M_OnlineState = EtimeController.AllMap.get("M_OnlineState:塔机在线状态");
					// A missing or empty online state ends the update here, leaving the previous
					// panel colours, values and drawing on screen.
					if(M_OnlineState==null||M_OnlineState.equals("")){
						return;
					}
					// States "1" and "3" turn every panel and bar grey, but the last known values
					// are still shown by setData.
					if ( M_OnlineState.equals("1")||M_OnlineState.equals("3")||M_OnlineState.equals("")) {
						// 塔机离线，全部置灰
						ll_weight.setBackgroundColor(Color.rgb(149, 150, 149));
						ll_moment.setBackgroundColor(Color.rgb(149, 150, 149));
						ll_mumRange.setBackgroundColor(Color.rgb(149, 150, 149));
						ll_heigth.setBackgroundColor(Color.rgb(149, 150, 149));
						ll_rotation_angle.setBackgroundColor(Color.rgb(149, 150, 149));
						ll_angle_of_slope.setBackgroundColor(Color.rgb(149, 150, 149));
						ll_wind_speed.setBackgroundColor(Color.rgb(149, 150, 149));
						Anti_collision.setBackgroundColor(Color.rgb(149, 150, 149));
						ll_Relay.setBackgroundColor(Color.rgb(149, 150, 149));
						ll_Regional_lockout.setBackgroundColor(Color.rgb(149, 150, 149));
						pgb_weight.setProgressDrawable(getResources().getDrawable(R.drawable.progress_hui));
						pgb_moment.setProgressDrawable(getResources().getDrawable(R.drawable.progress_hui));
						pgb_mumRange.setProgressDrawable(getResources().getDrawable(R.drawable.progress_hui));
						pgb_height.setProgressDrawable(getResources().getDrawable(R.drawable.progress_hui));
						Img_dial.setImageResource(R.drawable.dial);
						Img_pointer.setImageResource(R.drawable.pointer);
						Img_upgoing.setImageResource(R.drawable.gray);
						Img_downgoing.setImageResource(R.drawable.gray);
						Img_forward.setImageResource(R.drawable.gray);
						Img_backgoing.setImageResource(R.drawable.gray);
						Img_leftgoing.setImageResource(R.drawable.gray);
						Img_rigthgoing.setImageResource(R.drawable.gray);
						// setData runs even for an offline crane, so readings and the hook drawing
						// still update under the grey colours.
						setData();
					} else {
						Img_dial.setImageResource(R.drawable.dial);
						Img_pointer.setImageResource(R.drawable.pointer);
						
						// findViewById returns the same view already held in the field; the colour
						// is applied to that view.
						ll_weight = (LinearLayout) findViewById(R.id.ll_weight);
						// Panels with both a fault and an alarm flag pass both flags to getState.
						// Colour precedence is fault, then alarm, then normal.
						String lw = getState(EtimeController.RealMap.get("重量故障标志"), EtimeController.RealMap.get("重量报警标志"));
						PutClolr(ll_weight, lw);
						SetProgressColor(pgb_weight, lw);
						
						ll_moment = (LinearLayout) findViewById(R.id.ll_moment);
						// Moment has only an alarm flag, so "0" stands in for its fault flag.
						// Anti-collision and region lock do the same.
						String lm = getState("0", EtimeController.RealMap.get("力矩报警标志"));
						PutClolr(ll_moment, lm);
						SetProgressColor(pgb_moment, lm);
						
						ll_mumRange = (LinearLayout) findViewById(R.id.ll_mumRange);
						String lmr = getState(EtimeController.RealMap.get("幅度故障标志"), EtimeController.RealMap.get("幅度报警"));
						PutClolr(ll_mumRange, lmr);
						SetProgressColor(pgb_mumRange, lmr);
						
						ll_heigth = (LinearLayout) findViewById(R.id.ll_heigth);
						String lh = getState(EtimeController.RealMap.get("高度故障标志"), EtimeController.RealMap.get("高度报警标志"));
						PutClolr(ll_heigth, lh);
						SetProgressColor(pgb_height, lh);
						
						ll_rotation_angle = (LinearLayout) findViewById(R.id.ll_rotation_angle);
						String lra = getState(EtimeController.RealMap.get("角度故障标志"), EtimeController.RealMap.get("角度报警"));
						PutClolr(ll_rotation_angle,lra);

						ll_angle_of_slope = (LinearLayout) findViewById(R.id.ll_angle_of_slope);
						String laos = getState(EtimeController.RealMap.get("倾角故障标志"),EtimeController.RealMap.get("倾角报警"));
						PutClolr(ll_angle_of_slope,laos);
						
						ll_wind_speed = (LinearLayout) findViewById(R.id.ll_wind_speed);
						String lws = getState(EtimeController.RealMap.get("风速故障标志"), EtimeController.RealMap.get("风速报警"));
						PutClolr(ll_wind_speed,lws);
						
						Anti_collision = (LinearLayout) findViewById(R.id.Anti_collision);
						String ac = getState("0", EtimeController.RealMap.get("防碰撞报警"));
						PutClolr(Anti_collision,ac);
						
						ll_Relay = (LinearLayout) findViewById(R.id.ll_Relay);
						// The relay has only a fault flag, so its alarm input is fixed at "0".
						String lr = getState(EtimeController.RealMap.get("继电器故障标志"),"0");
						PutClolr(ll_Relay,lr);
						
						ll_Regional_lockout = (LinearLayout) findViewById(R.id.ll_Regional_lockout);
						String lrl = getState("0", EtimeController.RealMap.get("区域限制报警"));
						PutClolr(ll_Regional_lockout,lrl);
						
						setData();
					}
				} else if (result.equals("访问失败")&& EtimeController.RealMap != null&&EtimeController.AllMap!=null) {
					CustomToast.showToast(EtimeMonitorActivity.this, "访问失败，以为您加载缓存数据", 1);
					setData();
				} else if (result.equals("无网络")&& EtimeController.RealMap != null&&EtimeController.AllMap!=null) {
					setData();
				} else if (result.equals("访问成功")&& EtimeController.RealMap == null&&EtimeController.AllMap!=null) {
						Img_dial.setImageResource(R.drawable.dial);
						Img_pointer.setImageResource(R.drawable.pointer);
						Img_upgoing.setImageResource(R.drawable.gray);
						Img_downgoing.setImageResource(R.drawable.gray);
						Img_forward.setImageResource(R.drawable.gray);
						Img_backgoing.setImageResource(R.drawable.gray);
						Img_leftgoing.setImageResource(R.drawable.gray);
						Img_rigthgoing.setImageResource(R.drawable.gray);
						CustomToast.showToast(EtimeMonitorActivity.this, "无该塔机数据", 1);
						C_PropertyLicense.setText(EtimeController.AllMap.get("C_PropertyLicense:"+"产权编号"));
						P_ProjectName.setText(EtimeController.AllMap.get("P_ProjectName:"+"所属项目信息名称"));
						if(EtimeController.AllMap.get("M_CurrentDriver:"+"塔机驾驶员Id")!=null&&EtimeController.AllMap.get("M_CurrentDriver:"+"塔机驾驶员Id").equals("0")){
							M_CurrentDriver.setText("");
						}else{
						M_CurrentDriver.setText(EtimeController.AllMap.get("M_CurrentDriver:"+"塔机驾驶员Id"));
						}
						ll_weight.setBackgroundColor(Color.rgb(149, 150, 149));
						ll_moment.setBackgroundColor(Color.rgb(149, 150, 149));
						ll_mumRange.setBackgroundColor(Color.rgb(149, 150, 149));
						ll_heigth.setBackgroundColor(Color.rgb(149, 150, 149));
						ll_rotation_angle.setBackgroundColor(Color.rgb(149, 150, 149));
						ll_angle_of_slope.setBackgroundColor(Color.rgb(149, 150, 149));
						ll_wind_speed.setBackgroundColor(Color.rgb(149, 150, 149));
						Anti_collision.setBackgroundColor(Color.rgb(149, 150, 149));
						ll_Relay.setBackgroundColor(Color.rgb(149, 150, 149));
						ll_Regional_lockout.setBackgroundColor(Color.rgb(149, 150, 149));
						pgb_weight.setProgressDrawable(getResources().getDrawable(R.drawable.progress_hui));
						pgb_moment.setProgressDrawable(getResources().getDrawable(R.drawable.progress_hui));
						pgb_mumRange.setProgressDrawable(getResources().getDrawable(R.drawable.progress_hui));
						pgb_height.setProgressDrawable(getResources().getDrawable(R.drawable.progress_hui));
						// 0.0 and 0.0 put the hook at the left end of its travel and at the top of
						// its drop.
						DrawNoData(0.0, 0.0);
				}else{
					// Any other status, or maps missing, greys the screen and blanks every value
					// with setNullData.
					ll_weight.setBackgroundColor(Color.rgb(149, 150, 149));
					ll_moment.setBackgroundColor(Color.rgb(149, 150, 149));
					ll_mumRange.setBackgroundColor(Color.rgb(149, 150, 149));
					ll_heigth.setBackgroundColor(Color.rgb(149, 150, 149));
					ll_rotation_angle.setBackgroundColor(Color.rgb(149, 150, 149));
					ll_angle_of_slope.setBackgroundColor(Color.rgb(149, 150, 149));
					ll_wind_speed.setBackgroundColor(Color.rgb(149, 150, 149));
					Anti_collision.setBackgroundColor(Color.rgb(149, 150, 149));
					ll_Relay.setBackgroundColor(Color.rgb(149, 150, 149));
					ll_Regional_lockout.setBackgroundColor(Color.rgb(149, 150, 149));
					Img_dial.setImageResource(R.drawable.dial);
					Img_pointer.setImageResource(R.drawable.pointer);
					pgb_weight.setProgressDrawable(getResources().getDrawable(R.drawable.progress_hui));
					pgb_moment.setProgressDrawable(getResources().getDrawable(R.drawable.progress_hui));
					pgb_mumRange.setProgressDrawable(getResources().getDrawable(R.drawable.progress_hui));
					pgb_height.setProgressDrawable(getResources().getDrawable(R.drawable.progress_hui));
					Img_upgoing.setImageResource(R.drawable.gray);
					Img_downgoing.setImageResource(R.drawable.gray);
					Img_forward.setImageResource(R.drawable.gray);
					Img_backgoing.setImageResource(R.drawable.gray);
					Img_leftgoing.setImageResource(R.drawable.gray);
					Img_rigthgoing.setImageResource(R.drawable.gray);
					DrawNoData(0.0, 0.0);
					setNullData();
				}
			}
		};
		// execute() must be called on the main thread, which the Handler hop guarantees.
		loginTask.execute();
	}

	/**
	 * 通过故障标志和报警标志判断状态
	 * 
	 * @param Fauit
	 *            故障标志
	 * @param police
	 *            报警标志
	 * @return 状态值
	 */
	public String getState(String Fauit, String police) {
		String state = "";
		// A null flag makes equals throw. The catch then leaves state as "", which PutClolr and
		// SetProgressColor render grey.
		try {
			// Examples: ("0","0") gives normal, ("1","1") gives fault, ("0","1") gives alarm, and
			// ("2","0") matches no case and returns "".
			if (Fauit.equals("0") && police.equals("0")) {
				state = "正常";
			} else if (Fauit.equals("1") && police.equals("1")) {
				state = "故障";
			} else if (Fauit.equals("1") && police.equals("0")) {
				state = "故障";
			} else if (Fauit.equals("0") && police.equals("1")) {
				state = "报警";
			}
		} catch (Exception e) {
		}
		return state;
	}

	/**
	 * 保留一位小数
	 * 
	 * @return
	 */
	public String formatOneDecimal(double value) {
		// Rounds to one decimal with a leading digit, e.g. 12.36 → "12.4" and 0.04 → "0.0".
		DecimalFormat df = new DecimalFormat("0.0");
		return df.format(value);
	}

	/**
	 * 保留float为百分比且不保留小数
	 * 
	 * @return
	 */
	public String formatPercent(double value) {
		// Takes a fraction, not a percent: 0.856 → 85.6 → "86%", and 1.2 → "120%".
		DecimalFormat df = new DecimalFormat("0");
		return df.format(value * 100) + "%";
	}

	/**
	 * 填充颜色
	 * 
	 * @param ll
	 * @param state
	 *            控件，状态值
	 */
	public void PutClolr(LinearLayout ll, String state) {
		// Sets the panel background: green for normal, orange for fault, red for alarm and grey
		// for "". Any other string leaves the background unchanged.
		switch (state) {
		case "正常":
			ll.setBackgroundColor(Color.rgb(91, 175, 17));
			break;
		case "故障":
			ll.setBackgroundColor(Color.rgb(249, 134, 9));
			break;
		case "报警":
			ll.setBackgroundColor(Color.rgb(219, 1, 0));
			break;
		case "":
			ll.setBackgroundColor(Color.rgb(149, 149, 149));
			break;
		default:
			break;
		}
	}
	
	/**
	 * 设置进度条颜色
	 * @param pgb
	 * @param state
	 * 			控件，状态值
	 */
	public void SetProgressColor(ProgressBar pgb,String state){
		// Uses the same state-to-colour scheme as PutClolr, but swaps the bar's progress drawable.
		switch(state){
		case "正常":
			pgb.setProgressDrawable(getResources().getDrawable(R.drawable.progress_green));
			break;
		case "故障":
			pgb.setProgressDrawable(getResources().getDrawable(R.drawable.progress_yellow));
			break;
		case "报警":
			pgb.setProgressDrawable(getResources().getDrawable(R.drawable.progress_red));
			break;
		case "":
			pgb.setProgressDrawable(getResources().getDrawable(R.drawable.progress_hui));
			break;
		default:
			break;
		}
	}

	/**
	 * 监控小车拉钩不动,存图
	 * 
	 * @param NoDatafd
	 *            幅度比例
	 * @param Nodatahp
	 *            高度比例
	 */
	private void DrawNoData(Double NoDatafd, double Nodatahp) {
		// Places the hook from the given fractions without reading any reading maps. Used when
		// there is no data or the network drops.
		width = getResources().getDrawable(R.drawable.hook2)
				.getIntrinsicWidth();
		height = getResources().getDrawable(R.drawable.hook2)
				.getIntrinsicHeight();
		// The view's size is only known at layout time, so the drawing is deferred to the next
		// pre-draw pass of the background image.
		My_img.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						// Removing the listener first makes this one-shot; otherwise it would
						// redraw, and allocate bitmaps, on every frame.
						My_img.getViewTreeObserver()
								.removeOnPreDrawListener(this);
						// 图片宽度和背景宽度比例
						tb = My_img.getWidth() * 0.72;
						// Worked example: for a 400×300 view and a 30×40 hook, horizontal travel
						// tb is 288 starting at x=112. Vertical travel tj is 228−40=188 starting
						// at y=72. Fractions of 0.5 and 0.5 give tbqs=256 and tjqs=166.
						tj = My_img.getHeight() * 0.76 - height;
						// 高度距离
						hookheight = Nodatahp * tj;
						// 未达到幅度距离
						hookwidth = NoDatafd * tb;
						// 实际幅度
						tbqs = My_img.getWidth() * 0.28 + hookwidth;
						tjqs = My_img.getHeight() * 0.24 + hookheight;
						paint = new Paint(Paint.DITHER_FLAG);
						// Two new full-size bitmaps are allocated on every call: one for the hook
						// and one for the cable.
						bitmapHook = Bitmap.createBitmap(
								My_img.getWidth(), My_img.getHeight(),
								Bitmap.Config.ARGB_8888);
						bitmapLine = Bitmap.createBitmap(
								My_img.getWidth(), My_img.getHeight(),
								Bitmap.Config.ARGB_8888);
						canvas = new Canvas();
						canvas.setBitmap(bitmapHook);
						canvasLine = new Canvas();
						canvasLine.setBitmap(bitmapLine);
						paint.setStyle(Paint.Style.STROKE);
						paint.setStrokeWidth(2.0f);
						paint.setColor(Color.rgb(255, 146, 5));
						paint.setAntiAlias(true);
						// The hook's left edge sits width−15 pixels left of tbqs; in the example
						// it is at 256−15=241, and its top is at tjqs.
						canvas.drawBitmap(
								BitmapFactory.decodeResource(getResources(),
										R.drawable.hook2), (int) tbqs - (width - 15),
								(int) tjqs, paint);
						// The cable is vertical, width/2+1 pixels right of the hook's left edge
						// (241+15+1=257 in the example). It runs from the top of the travel area
						// (24% of the height) down to the hook.
						canvasLine.drawLine((int) (tbqs-(width-15)
								+ width / 2 + 1), (int) (My_img.getHeight()* 0.24),
								(int) (tbqs-(width-15)
										+ width / 2 + 1), (int) tjqs,
								paint);
						img_hook.setImageBitmap(bitmapHook);
						img_line.setImageBitmap(bitmapLine);
						// Returning true lets the pending frame draw.
						return true;
					}
				});
	}

	/**
	 * 画图
	 */
	private void draw() {
		// Same geometry as DrawNoData, but driven by the values setData just computed: fd is the
		// range fraction and hp the height fraction.
		width = getResources().getDrawable(R.drawable.hook2)
				.getIntrinsicWidth();
		height = getResources().getDrawable(R.drawable.hook2)
				.getIntrinsicHeight();
		// Actual range over maximum range. A missing or non-numeric value throws and is caught, so
		// fd becomes 0 and the hook is placed at the start of its travel.
		try {
			fd = Double.parseDouble(EtimeController.RealMap.get("变幅幅度"))
					/ Double.parseDouble(EtimeController.AllMap.get("C_MaximumRange:最大幅度"));
		} catch (Exception e) {
			fd = 0;
		}
		My_img.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						My_img.getViewTreeObserver()
								.removeOnPreDrawListener(this);
						// 图片宽度和背景宽度比例
						tb = My_img.getWidth() * 0.72;
						tj = My_img.getHeight() * 0.76 - height;
						// 高度距离
						hookheight = hp * tj;
						// 未达到幅度距离
						hookwidth = fd * tb;
						// 实际幅度
						tbqs = My_img.getWidth() * 0.28 + hookwidth;
						tjqs = My_img.getHeight() * 0.24 + hookheight;
						paint = new Paint(Paint.DITHER_FLAG);
						bitmapHook = Bitmap.createBitmap(
								My_img.getWidth(), My_img.getHeight(),
								Bitmap.Config.ARGB_8888);
						bitmapLine = Bitmap.createBitmap(
								My_img.getWidth(), My_img.getHeight(),
								Bitmap.Config.ARGB_8888);
						canvas = new Canvas();
						canvas.setBitmap(bitmapHook);
						canvasLine = new Canvas();
						canvasLine.setBitmap(bitmapLine);
						paint.setStyle(Paint.Style.STROKE);
						paint.setStrokeWidth(2.0f);
						paint.setColor(Color.rgb(255, 146, 5));
						paint.setAntiAlias(true);
						// Within 3 units of the rated height or range, the hook is pinned at the
						// bottom or right edge instead of the computed spot. Example: rated range
						// 50 and actual 48 gives 48 >= 47, so it is pinned right.
						if ((sjgd < edgd-3) && (sjfd < edfd-3)) {
							canvas.drawBitmap(
									BitmapFactory.decodeResource(getResources(),
											R.drawable.hook2), (int) tbqs - (width - 15),
									(int) tjqs, paint);
							canvasLine.drawLine((int) (tbqs-(width-15)
									+ width / 2 + 1), (int) (My_img.getHeight()* 0.24),
									(int) (tbqs-(width-15)
											+ width / 2 + 1), (int) tjqs,
									paint);
							img_hook.setImageBitmap(bitmapHook);
							img_line.setImageBitmap(bitmapLine);
						} 
						else if ((sjgd >= edgd-3) && (sjfd < edfd-3)) {
							// Height near its limit: the hook's top is set to view height minus
							// hook height, so it rests on the bottom edge.
							canvas.drawBitmap(
									BitmapFactory.decodeResource(getResources(),
											R.drawable.hook2), (int) tbqs - (width - 15),
									(My_img.getHeight() - height), paint);
							canvasLine.drawLine((int) tbqs-(width-15)
									+ width / 2 + 1, (int) (My_img.getHeight()* 0.24),
									(int) tbqs-(width-15)
											+ width / 2 + 1, (My_img.getHeight() - height),
									paint);
							img_hook.setImageBitmap(bitmapHook);
							img_line.setImageBitmap(bitmapLine);
							
						} else if ((sjgd < edgd-3) && (sjfd >= edfd-3)) {
							// Range near its limit: the hook's left edge is set to view width
							// minus (hook width+10), so it stays inside the right edge.
							canvas.drawBitmap(
									BitmapFactory.decodeResource(getResources(),
											R.drawable.hook2),(My_img.getWidth()-(width+10)),
									(int) tjqs, paint);
							canvasLine.drawLine(My_img.getWidth()-(width+10)
									+ width / 2 + 1, (int) (My_img.getHeight()* 0.24),
									My_img.getWidth()-(width+10)
									+ width / 2 + 1, (int) tjqs,
									paint);
							img_hook.setImageBitmap(bitmapHook);
							img_line.setImageBitmap(bitmapLine);
						}
						else if ((sjgd >= edgd-3) && (sjfd >= edfd-3)) {
							// Both limits reached: the hook is pinned to the bottom-right corner.
							canvas.drawBitmap(
									BitmapFactory.decodeResource(getResources(),
											R.drawable.hook2),(My_img.getWidth()-(width+10)),
									(My_img.getHeight() - height), paint);
							canvasLine.drawLine(My_img.getWidth()-(width+10)
									+ width / 2 + 1, (int) (My_img.getHeight()* 0.24),
									My_img.getWidth()-(width+10)
											+ width / 2 + 1, (My_img.getHeight() - height),
									paint);
							img_hook.setImageBitmap(bitmapHook);
							img_line.setImageBitmap(bitmapLine);
						}
						// Kept true so the frame that triggered this callback is drawn.
						return true;
					}
				});
	}
	/**
	 * 设置数据
	 */
	private void setData() {

		// 加载转向图片
		if (EtimeController.RealMap.get("回转角度") == null) {

			// No angle reading gives a 0° target for the pointer.
			getRotationAngle(0f);
		} else {
			getRotationAngle(Float.parseFloat(EtimeController.RealMap.get("回转角度")));
		}
		// Animates from the last shown angle to the new one. Example: from 350 to 10 it turns back
		// 340 degrees rather than forward 20.
		if (!"".equals(EtimeController.RealMap.get("回转角度"))) {
			// 旋转方向和角度
			RotateAnimation animation = new RotateAnimation(degree2,
					degreePhoto, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			// Stored before the animation plays, so the next update starts from this target.
			degree2 = degreePhoto;
			// 动画时长
			animation.setDuration(1000);
			// fillAfter keeps the pointer at the end angle instead of snapping back to 0.
			animation.setFillAfter(true);
			
			// 将旋转动画应用到图片
			Img_pointer.startAnimation(animation);
		} else {

			// 旋转方向和角度
			RotateAnimation animation = new RotateAnimation(degree, 0f,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			// With an empty reading the pointer animates from degree back to 0, and degree is
			// reset to match.
			degree = 0f;
			// 动画时长
			animation.setDuration(1000);
			animation.setFillAfter(true);
			Img_pointer.startAnimation(animation);
		}
		// 显示开关量
		if ((!"".equals(EtimeController.RealMap.get("开关量")))&&(EtimeController.RealMap.get("开关量") != null)) {
			// The switch-state string must have at least eight characters, since the characters at
			// indexes 6 and 7 are read.
			String Datatype = EtimeController.RealMap.get("开关量");
			String typename = "";
			// Index 7 set gives the power-loss label; index 6 set gives the lock label, and lock
			// wins when both are set. Both "0" gives the real-time label, and any other mix gives
			// an empty label.
			String tag = Datatype.substring(7, 8);
			if (tag.equals("1")) {
				typename = "非正常断电";
			}
			String sc = Datatype.substring(6, 7);
			if (sc.equals("1")) {
				typename = "锁车";
			}
			if(tag.equals("0") && sc.equals("0")){
				typename = "实时";
			}
			if(tag.equals("1") && sc.equals("1")){
				typename = "锁车";
			}
			data_type.setText(typename);
		} else {
			data_type.setText("");
		}
		
		// 编辑处理时间
		if ((!"".equals(EtimeController.RealMap.get("处理时间")))) {
			// An empty processing time shows blank; any other value, null included, is passed to
			// setText.
			DateTime.setText(EtimeController.RealMap.get("处理时间"));
		} else {
			DateTime.setText("");
		}
		
		// 代表重量的画图
		if (!"".equals(EtimeController.RealMap.get("额定起重量"))) {
			// Negative rated load is shown as 0; otherwise it is rounded to one decimal.
			if(Double.parseDouble(EtimeController.RealMap.get("额定起重量")) < 0){
				rated_weight.setText("额定：" + "0" + "吨");
			}else{
			rated_weight.setText("额定："
					+ formatOneDecimal(Double.parseDouble(EtimeController.RealMap.get("额定起重量")))
					+ "吨");
			}
		} else {
			rated_weight.setText("额定：" + " 吨");
		}
		if (!"".equals(EtimeController.RealMap.get("起重量"))) {
			// The displayed actual load is clamped to 0..500.
			if(Double.parseDouble(EtimeController.RealMap.get("起重量"))>500){
				real_weight.setText("500" + "吨");
			}else if(Double.parseDouble(EtimeController.RealMap.get("起重量"))<0){
				real_weight.setText("0" + "吨");
			}else{
			real_weight.setText(formatOneDecimal(Double.parseDouble(EtimeController.RealMap.get("起重量")))
					+ "吨");
			}
		} else {
			real_weight.setText(" 吨");
		}
		// The load percentage arrives as a fraction: "0.85" shows "85%" and sets the bar to 85.
		// Negative values become 0.
		double wp=0;
		if (!"".equals(EtimeController.RealMap.get("起重量百分比"))) {
			 wp = Double.parseDouble(EtimeController.RealMap.get("起重量百分比"));
				if(wp<0){
					weight_percentage.setText("0%");
					wp = 0;
				}
				weight_percentage.setText(formatPercent(wp));
		} else {
			weight_percentage.setText(" %");
			wp = 0;
		}
		pgb_weight.setProgress((int)(wp*100));
		
		
		// 代表力矩的画图
		if (!"".equals(EtimeController.RealMap.get("额定力矩"))) {
			if(Double.parseDouble(EtimeController.RealMap.get("额定力矩")) < 0){
				rated_moment.setText("额定：" + "0" + "吨*米");
			}else{
			rated_moment.setText("额定："
					+ formatOneDecimal(Double.parseDouble(EtimeController.RealMap.get("额定力矩")))
					+ "吨*米");
			}
		} else {
			rated_moment.setText("额定：" + " 吨*米");
		}
		double mp;
		// The actual moment is the load rounded to one decimal times the range. Example: "2.46"
		// and "30" give 2.5×30 = "75.0吨*米". A negative range gives 0, and a range above 10000
		// shows 10000 itself.
		if (!"".equals(EtimeController.RealMap.get("起重量")) && !"".equals(EtimeController.RealMap.get("变幅幅度"))) {
			double dou;
			if (Double.parseDouble(EtimeController.RealMap.get("变幅幅度")) < 0) {
				dou = 0;
			} else if (Double.parseDouble(EtimeController.RealMap.get("变幅幅度")) > 10000) {
				dou = 10000;
			} else {
				dou = Double.parseDouble(formatOneDecimal(Double.parseDouble(EtimeController.RealMap.get("起重量"))))
						* Double.parseDouble(EtimeController.RealMap.get("变幅幅度"));
			}
			real_moment.setText(formatOneDecimal(dou) + "吨*米");
		} else {
			real_moment.setText(" 吨*米");
		}
		// Unlike load, the moment percentage already arrives in percent units: "85" shows "85%"
		// and sets the bar to 85 without scaling.
		if (!"".equals(EtimeController.RealMap.get("力矩百分比"))) {
			mp = Double.parseDouble(EtimeController.RealMap.get("力矩百分比"));
			if (mp < 0) {
				moment_percentage.setText("0%");
			} else {
				DecimalFormat df = new DecimalFormat("0");
		        String moment = df.format(mp);
				moment_percentage.setText(moment+"%");
			}
			
		} else {
			moment_percentage.setText("%");
			mp = 0;
		}
		pgb_moment.setProgress((int)(mp));
		
		
		// 代表幅度的画图
		// 额定幅度
		if (!"".equals(EtimeController.AllMap.get("C_MaximumRange:最大幅度"))) {
			// The rated range edfd comes from AllMap. The label shows the raw string, while
			// negative values are clamped to 0 for the comparisons in draw().
			edfd = Double.parseDouble(EtimeController.AllMap.get("C_MaximumRange:最大幅度"));
			if(edfd < 0){
				edfd = 0;
				rated_mumRange.setText("额定： " +"0" + "米");
			}else{
			rated_mumRange.setText("额定： "
					+ EtimeController.AllMap.get("C_MaximumRange:最大幅度") + "米");
			}
		} else {
			rated_mumRange.setText("额定：  米");
			edfd = 0;
		}
		// 实际幅度和幅度百分比
		if (!"".equals(EtimeController.RealMap.get("变幅幅度"))) {
			// sjfd, the actual range, is kept non-negative for the pinning test in draw().
			sjfd = Double.parseDouble(EtimeController.RealMap.get("变幅幅度"));
			if(sjfd < 0){
				sjfd = 0;
				real_mumRange.setText("0" + "米");
			}else{
			real_mumRange.setText(formatOneDecimal(Double.parseDouble(EtimeController.RealMap.get("变幅幅度")))
					+ "米");
			sjfd = Double.parseDouble(EtimeController.RealMap.get("变幅幅度"));
			}
		} else {
			real_mumRange.setText(" 米");
			sjfd = 0;
		}
		double mrp=0;
		if (!"".equals(EtimeController.RealMap.get("变幅幅度")) && !"".equals(EtimeController.AllMap.get("C_MaximumRange:最大幅度"))) {
			// The range fraction is clamped to 0..1. Example: 30 of 60 gives "50%" and a bar of
			// 50. A zero maximum with a positive range divides to infinity and is clamped to 1.
			mrp =Double.parseDouble(EtimeController.RealMap.get("变幅幅度"))/Double.parseDouble(EtimeController.AllMap.get("C_MaximumRange:最大幅度"));
			if(mrp>1){
				mrp = 1;
			}else if(mrp<0){
				mrp = 0;
			}
			mumRange_percentage.setText(formatPercent(mrp));
		} else {
			mumRange_percentage.setText(" %");
			
		}
		pgb_mumRange.setProgress((int)(mrp*100));
		
		// 代表高度的画图
		if ((!"".equals(EtimeController.AllMap.get("C_MaximumHeight:最大附着高度")))
				&& (!"".equals(EtimeController.AllMap.get("C_StandardHeight:标准高度")))) {
			// The rated height is the maximum attached height, unless that is "0", in which case
			// the standard height is used. Example: "0" and "40" give 40.
			if (EtimeController.AllMap.get("C_MaximumHeight:最大附着高度").equals("0")) {
				Eheight = EtimeController.AllMap.get("C_StandardHeight:标准高度");
				// Integer.parseInt needs whole-number text here, unlike the other readings, which
				// are parsed as doubles.
				if(Integer.parseInt(Eheight) < 0){
					Eheight = "0";
				}
			} else {
				Eheight = EtimeController.AllMap.get("C_MaximumHeight:最大附着高度");
				if(Integer.parseInt(Eheight) < 0){
					Eheight = "0";
				}
			}
			rated_height.setText("额定：" + Eheight + "米");
			// edgd feeds the pinning test in draw().
			edgd = Double.parseDouble(Eheight);
		} else {
			rated_height.setText("额定：" + "米");
			edgd = 0;
		}
		// sjgd is the actual height clamped to 0..500. It is used for the label and for the
		// pinning test in draw().
		if (!"".equals(EtimeController.RealMap.get("起升高度"))) {
			if(Double.parseDouble(EtimeController.RealMap.get("起升高度"))<0){
				sjgd = 0;
			}else if(Double.parseDouble(EtimeController.RealMap.get("起升高度"))>500){
				sjgd = 500;
			}else{
				sjgd = Double.parseDouble(EtimeController.RealMap.get("起升高度"));
			}
			real_heigth.setText(formatOneDecimal(sjgd) + "米");
		} else {
			real_heigth.setText(" 米");
			sjgd = 0;
		}
		
		if (!"".equals(EtimeController.RealMap.get("起升高度"))) {
			if (Eheight.equals("0")) {
				heigth_percentage.setText("0%");
			} else {
				// The raw height over the rated height, clamped only below: 38 over 40 gives 0.95,
				// "95%" and a bar of 95. The same hp places the hook vertically in draw().
				hp = Double.parseDouble(EtimeController.RealMap.get("起升高度"))
						/ Double.parseDouble(Eheight);
				if(hp < 0){
					hp = 0;
				}
				heigth_percentage.setText(formatPercent(hp));
			}
		} else {
			hp = 0;
			heigth_percentage.setText(" %");
		}
		pgb_height.setProgress((int)(hp*100));
		// 回转角度显示
		if (!"".equals(EtimeController.RealMap.get("回转角度"))) {
			// The displayed angle and the degree field are clamped to ±1080, independent of the
			// pointer's ±360 folding.
			if(Double.parseDouble(EtimeController.RealMap.get("回转角度"))>1080){
				hzjd = 1080;
				degree = (float) hzjd;
			rotation_angle.setText(formatOneDecimal(hzjd) + "度");
			}
			else if(Double.parseDouble(EtimeController.RealMap.get("回转角度"))<-1080){
				hzjd = -1080;
				degree =(float) hzjd;
				rotation_angle.setText(formatOneDecimal(hzjd) + "度");
			}
			else{
				hzjd = Double.parseDouble(EtimeController.RealMap
						.get("回转角度"));
				degree =Float.parseFloat(EtimeController.RealMap.get("回转角度"));
				rotation_angle.setText(formatOneDecimal(hzjd) + "度");
			}
		} else {
			hzjd = 0;
			degree = 0f;
			rotation_angle.setText(" 度");
		}
		 
		if (!"".equals(EtimeController.RealMap.get("倾斜角度"))) {
			angle_of_slope.setText(formatOneDecimal(Double
					.parseDouble(EtimeController.RealMap.get("倾斜角度")))
					+ "度");
		} else {
			angle_of_slope.setText(" 度");
		}
		if (!"".equals(EtimeController.RealMap.get("风速"))) {
			// The displayed wind speed is clamped to 0..40.
			if(Double.parseDouble(EtimeController.RealMap.get("风速"))<0)
			wind_speed.setText("0" + "米/秒");
			else if(Double.parseDouble(EtimeController.RealMap.get("风速"))>40)
				wind_speed.setText("40" + "米/秒");
			else
			wind_speed.setText(formatOneDecimal(Double
					.parseDouble(EtimeController.RealMap.get("风速")))
					+ "米/秒");
		} else {
			wind_speed.setText(" 米/秒");
		}
		// These lookups return the same views already held, so draw() works on the current image
		// views.
		My_img = (ImageView) findViewById(R.id.img_back);
		img_hook = (ImageView) findViewById(R.id.hook);
		img_line = (ImageView) findViewById(R.id.line);
		// 画图
		draw();
	}
	/**
	 * Blanks every reading but keeps the unit suffixes, and empties all four bars. Panel colours
	 * and the hook drawing are handled by the caller.
	 */
	private void setNullData() {

		// 开关量
		data_type.setText("无数据");
		// 处理时间
		DateTime.setText("    ");
		// 代表重量的画图
		rated_weight.setText(" 吨");
		real_weight.setText(" 吨");
		weight_percentage.setText(" %");
		pgb_weight.setProgress(0);

		// 代表力矩的画图
		rated_moment.setText(" 吨*米");
		real_moment.setText(" 吨*米");
		moment_percentage.setText(" %");
		pgb_moment.setProgress(0);
		// 代表幅度的画图
		// 额定幅度
		rated_mumRange.setText(" 米");
		// 实际幅度和幅度百分比
		real_mumRange.setText(" 米");
		mumRange_percentage.setText(" %");
		pgb_mumRange.setProgress(0);
		
		// 代表高度的画图
		rated_height.setText(" 米");
		real_heigth.setText(" 米");
		heigth_percentage.setText(" %");
		pgb_height.setProgress(0);
		// 回转角度显示
		rotation_angle.setText(" 度");
		// 倾斜角度
		angle_of_slope.setText(" 度");
		// 风速
		wind_speed.setText(" 米/秒");
	}
	
	
	/**
	 * Stops polling and clears both shared static maps. A response arriving afterwards then finds
	 * isFinishing() true and draws nothing.
	 */
	@Override
	protected void onDestroy() {
		/**
		 * 关闭定时器
		 */
		if (UiTimer != null) {
			UiTimer.cancel();
		}
		// The maps are static, so clearing them also empties the data any other reader of
		// EtimeController sees.
		if(EtimeController.RealMap!=null){
		EtimeController.RealMap.clear();
		}
		if(EtimeController.AllMap!=null){
		EtimeController.AllMap.clear();
		}
		// The receiver and the EventBus registration were made together in onCreate, so both are
		// undone under the same check.
		if(mReceiver!=null){
		unregisterReceiver(mReceiver);
		EventBus.getDefault().unregister(this);
		}
		stopProgressDialog();
		super.onDestroy();
	}

	/**
	 * Sends one access-log entry for this page. Device details from UpdatesContorller are joined
	 * with "|", and the language code comes from the current locale.
	 */
	public class MyThread extends Thread {

		@Override
		public void run() {

			Locale locale = getResources().getConfiguration().locale;
			String Language = locale.getLanguage();
			access.AccessLog(CompanyID, "1.2.1_AppEtimeMontorPage", 2, 1,
					updatesController.IP, updatesController.versioncode + "|"
							+ updatesController.phoneBrand + "|"
							+ updatesController.phoneType + "|"
							+ updatesController.SystemVersions + "|"
							+ updatesController.SDKVersions + "|"
							+ updatesController.NetType, Language,
					updatesController.Size);
		}

	}

	/**
	 * Returns the last instance's context; it stays set after that screen is destroyed.
	 */
	public static Context getContext() {
		return context;
	}
	
	 /**
     * 处理转向角度
     *
     * @param angle
     */
    private void getRotationAngle(Float angle) {
        // Folds the angle into −360..360 by whole turns: 725 → 365 → 5, −400 → −40. Exactly 360
        // and −360 are kept as they are.
        if (angle >= 0) {
            while (angle > 360) {
                angle = angle - 360;
            }
        } else {
            while (angle < -360) {
                angle = angle + 360;
            }
        }
        degreePhoto = angle;
    }

	/**
	 * Runs on the timer's background thread, so it only posts an empty message; myAsyntask then
	 * runs on the main thread.
	 */
	private class NeedleTask extends TimerTask {
		@Override
		public void run() {
			handler.sendEmptyMessage(0);
		}
	}

}
