/*
 * Runs the settings screen. It highlights the settings tab and wires a button back to the main
 * screen, a logout button, and rows for a polling-interval picker, an about page and an update
 * check. The update check calls UpdatesContorller on a background mythread and stores the answer
 * in the shared result field. It then starts a Timer whose NeedleTask posts a message to handler;
 * handler reads result on the main thread, shows the matching dialog or toast, and cancels the
 * timer. A NetReceiver listens for connectivity broadcasts, and NetEvent posts from EventBus
 * toggle the no-network banner; onDestroy undoes both registrations.
 */
package com.jp.wisdomdemo.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jp.wisdomdemo.R;
import com.jp.wisdomdemo.base.BaseActivity;
import com.jp.wisdomdemo.common.NetUtils;
import com.jp.wisdomdemo.common.Utils;
import com.jp.wisdomdemo.controller.DownloadService;
import com.jp.wisdomdemo.controller.NetEvent;
import com.jp.wisdomdemo.controller.NetReceiver;
import com.jp.wisdomdemo.controller.UpdatesContorller;

import de.greenrobot.event.EventBus;

import java.util.Timer;
import java.util.TimerTask;

public class AllSetActivity extends BaseActivity {
	private LinearLayout Lx_Set;
	private LinearLayout About_Us;
	private Button LogOut;
	private Button btn_Monitor_Main;
	private LinearLayout Check_New;
	private TextView Txt_ver;
	/**
	 * Written by mythread on its background thread and read by handler on the main thread; a null
	 * answer from the controller is replaced by a marker string before handler sees it.
	 */
	private String result;
	private Dialog Updatesdialog;
	/**
	 * Each new check cancels the previous timer before creating its own, so only the latest check
	 * keeps ticking.
	 */
	private Timer timer;
	private Dialog noticeDialog;
	/**
	 * Static so mythread and handler can reach it through getContext; it holds whichever instance
	 * last ran onCreate.
	 */
	private static Context context;
	private RelativeLayout no_network_rl;
	private NetReceiver mReceiver;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_set);
		context = this;
		Lx_Set = (LinearLayout) findViewById(R.id.Lx_Set);
		About_Us = (LinearLayout) findViewById(R.id.About_Us);
		Check_New = (LinearLayout) findViewById(R.id.Check_New);
		LogOut = (Button) findViewById(R.id.LogOut);
		btn_Monitor_Main = (Button) findViewById(R.id.btn_Monitor_Main);
		Txt_ver = (TextView) findViewById(R.id.Txt_ver);
		
		TextView text=(TextView) findViewById(R.id.txt_set);
			text.setTextColor(Color.rgb(7, 187, 179));
		ImageView img=(ImageView) findViewById(R.id.img_set);
			img.setImageResource(R.drawable.set_normal);
		// Both helpers bind a listener whose switch on the passed id picks the action, so each id
		// must match one of their case labels or the click does nothing.
		onClick(btn_Monitor_Main, R.id.btn_Monitor_Main);
		onClick(LogOut, R.id.LogOut);
		LinerClick(Lx_Set, R.id.Lx_Set);
		LinerClick(About_Us, R.id.About_Us);
		LinerClick(Check_New, R.id.Check_New);
		
		// If the package lookup throws, the stack trace is printed and Txt_ver keeps the text it
		// was inflated with.
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packageInfo;
		try {
				packageInfo = packageManager.getPackageInfo(
						context.getPackageName(), 0);
				Txt_ver.setText(packageInfo.versionName);
		} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
		}
		no_network_rl = (RelativeLayout) findViewById(R.id.net_view_rl);
		// Registration lets EventBus deliver NetEvent to onEventMainThread; onDestroy unregisters
		// it, as well as the receiver registered in initReceive.
		EventBus.getDefault().register(this);
		initReceive();
	}
	/**
	 * 初始化监听广播
	 */
	private void initReceive() {
		mReceiver = new NetReceiver();
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(mReceiver, mFilter);
	}

	/**
	 * Under this EventBus library's naming convention, this method runs on the main thread, so the
	 * banner view can be changed directly.
	 */
	public void onEventMainThread(NetEvent event) {
		setNetState(event.isNet());
	}

	public void setNetState(boolean netState) {
		if (no_network_rl != null) {
			// true hides the banner and false shows it. The tap listener is set again on every
			// event, so tapping the banner opens the system settings through NetUtils.
			no_network_rl.setVisibility(netState ? View.GONE : View.VISIBLE);
			no_network_rl.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					NetUtils.startToSettings(AllSetActivity.this); //跳去设置界面
				}
			});

		}
	}
	/**
	 * Private helper, separate from View.OnClickListener.onClick; it only attaches the listener
	 * for the given button.
	 */
	private void onClick(Button btn, final int id) {
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (id) {
				case R.id.btn_Monitor_Main:
					Intent intent1 = new Intent(AllSetActivity.this,
							MainActivity.class);
					startActivity(intent1);
					// finish() removes the settings screen, so Back from MainActivity does not
					// return here.
					finish();
					break;

				case R.id.LogOut:
					AlertDialog.Builder dialog = new AlertDialog.Builder(
							AllSetActivity.this);
					dialog.setTitle("是否退出登录");
					dialog.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialogInterface, int i) {
									Intent WorkLevel = new Intent(
											AllSetActivity.this,
											LoginActivity.class);
									startActivity(WorkLevel);
									// The whole "setting" preferences file is wiped, not single
									// keys; commit writes synchronously before the activity
									// finishes.
									SharedPreferences settings = getSharedPreferences(
											"setting", Context.MODE_PRIVATE);
									SharedPreferences.Editor editor = settings
											.edit();
									editor.clear();
									editor.commit();
									dialogInterface.dismiss();
									finish();
								}
							});
					dialog.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialogInterface, int i) {
									dialogInterface.dismiss();
								}
							});
					dialog.create().show();
					break;
				}
			}
		});
	}
	/**
	 * 设置项点击监听
	 * @param linear
	 * @param id
	 */
	public void LinerClick(LinearLayout linear, final int id) {
		linear.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("InflateParams")
			@Override
			public void onClick(View v) {
				// The row id passed to LinerClick decides which branch a tap runs.
				switch (id) {
				case R.id.Lx_Set:
					final View Lxview = AllSetActivity.this.getLayoutInflater()
							.inflate(R.layout.lx_set, null);
					AlertDialog.Builder lxbuilder = new AlertDialog.Builder(
							AllSetActivity.this);
					RadioGroup rg = (RadioGroup) Lxview
							.findViewById(R.id.Lx_set_rg);
					final RadioButton rb_5s = (RadioButton) Lxview
							.findViewById(R.id.rb_5s);
					final RadioButton rb_10s = (RadioButton) Lxview
							.findViewById(R.id.rb_10s);
					final RadioButton rb_15s = (RadioButton) Lxview
							.findViewById(R.id.rb_15s);
					final RadioButton rb_20s = (RadioButton) Lxview
							.findViewById(R.id.rb_20s);
					final RadioButton rb_30s = (RadioButton) Lxview
							.findViewById(R.id.rb_30s);
					
					final RadioButton rb_nerver = (RadioButton) Lxview
							.findViewById(R.id.rb_nerver);
					// Preselects the radio button matching the current Utils.LxTime; only 5, 10,
					// 15, 20, 30 and 1440 match, and any other value leaves every button
					// unchecked.
					switch (Utils.LxTime) {
						case 5:
							rb_5s.setChecked(true);
						break;
						case 10:
							rb_10s.setChecked(true);
						break;
						case 15:
							rb_15s.setChecked(true);
						break;
						case 20:
							rb_20s.setChecked(true);
						break;
						case 30:
							rb_30s.setChecked(true);
						break;
						case 1440:
							rb_nerver.setChecked(true);
						break;
					}
					
					// A selection writes Utils.LxTime at once, with no confirm step; for example,
					// tapping rb_20s sets it to 20, and rb_nerver sets it to 1440.
					rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
								@Override
								public void onCheckedChanged(RadioGroup group,
										int checkedId) {
									switch (checkedId) {
									case R.id.rb_5s:
											Utils.LxTime = 5;
										break;
									case R.id.rb_10s:
											rb_10s.setChecked(true);
											Utils.LxTime = 10;
										break;
									case R.id.rb_15s:
										rb_15s.setChecked(true);
										Utils.LxTime = 15;
										break;
									case R.id.rb_20s:
										rb_20s.setChecked(true);
										Utils.LxTime = 20;
										break;
									case R.id.rb_30s:
										rb_30s.setChecked(true);
										Utils.LxTime = 30;
										break;
									case R.id.rb_nerver:
										rb_nerver.setChecked(true);
										Utils.LxTime = 1440;
										break;
									}
								}
							});
					lxbuilder.setView(Lxview);
					Dialog dialog = lxbuilder.create();
					dialog.show();
					break;
				// The current screen stays open, so Back from SetActivity returns here.
				case R.id.About_Us:// 关于我们
					Intent AboutUs = new Intent(AllSetActivity.this,
							SetActivity.class);
					startActivity(AboutUs);
					break;
				case R.id.Check_New:// 检查新版本
					// Shows updates_item as a waiting dialog while mythread runs; handler later
					// dismisses it through the Updatesdialog field.
					View view = LayoutInflater.from(context).inflate(R.layout.updates_item, null);
					AlertDialog.Builder builder=new AlertDialog.Builder(AllSetActivity.this);
					builder.setView(view);
					Updatesdialog = builder.create();
					Updatesdialog.show();
					mythread thread= new mythread();
					thread.start();
					break;
				default:
					break;
				}

			}
		});

	}
	public static Context getContext() {
		return context;
	}
	/**
	 * Inner, non-static thread; it reads and writes the activity's result and timer fields
	 * directly.
	 */
	public class mythread extends Thread{
		@Override
		public void run() {
			UpdatesContorller u = new UpdatesContorller();
			// Network work stays off the main thread; the handler does all dialog work.
			result = u.Updates(getContext());
			if(result!=null){
				if (timer != null) { // 上一次检查的定时器不再走
					timer.cancel();
				}
				timer = new Timer(); // 定时器
				NeedleTask task = new NeedleTask();
				// First run after 1 ms, then every 1000 ms; each branch in handler ends with
				// timer.cancel(), which stops further ticks.
				timer.scheduleAtFixedRate(task, 1, 1000);
			}else{
				// This marker string is the one handler compares against to show the network-error
				// toast.
				result="网络异常";
				if (timer != null) { // 上一次检查的定时器不再走
					timer.cancel();
				}
				timer = new Timer(); // 定时器
				NeedleTask task = new NeedleTask();
				timer.scheduleAtFixedRate(task, 1, 1000);
			}
			
		}
	}
	
	/**
	 * The Timer thread cannot touch views, so each tick only posts empty message 0 to handler.
	 */
	private class NeedleTask extends TimerTask {
		
		@Override
		public void run() {
			handler.sendEmptyMessage(0);
		}
	}

	/**
	 * Created during the activity's construction with no Looper argument, so it binds to that
	 * thread and handles messages on the main thread.
	 */
	private Handler handler = new Handler() {
	@SuppressLint("InflateParams")
	@Override
	public void handleMessage(Message msg) {
		// Branches are checked in order: "-1" for a busy server, "0" for already up to date, the
		// network-error marker for a toast, and any other string is taken as the update's download
		// address.
		if (result != null && result.equals("-1")) {
			// The waiting dialog is replaced by a new one from the same layout, with the progress
			// bar hidden and the message shown. Reassigning Updatesdialog lets both buttons
			// dismiss this new dialog.
			Updatesdialog.dismiss();
			View view = LayoutInflater.from(getContext()).inflate(
					R.layout.updates_item, null);
			AlertDialog.Builder builder = new AlertDialog.Builder(
					getContext());
			final ProgressBar updates_progress = (ProgressBar) view
					.findViewById(R.id.updates_progress);
			TextView txt_have_updates = (TextView) view
					.findViewById(R.id.txt_have_updates);
			txt_have_updates.setText("服务器繁忙，请稍后重试");
			Button btn_updates_Yes = (Button) view
					.findViewById(R.id.btn_updates_Yes);
			Button btn_updates_NO = (Button) view
					.findViewById(R.id.btn_updates_NO);
			btn_updates_Yes.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					Updatesdialog.dismiss();
				}
			});
			btn_updates_NO.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					Updatesdialog.dismiss();
				}
			});
			updates_progress.setVisibility(View.GONE);
			txt_have_updates.setVisibility(View.VISIBLE);
			btn_updates_Yes.setVisibility(View.VISIBLE);
			builder.setView(view);
			Updatesdialog = builder.create();
			Updatesdialog.show();
			// Stops the timer, so this dialog is built only once per check.
			timer.cancel();
		} else if (result != null && result.equals("0")) {
			// Same layout swap as the busy branch, but with the up-to-date message.
			Updatesdialog.dismiss();
			View view = LayoutInflater.from(getContext()).inflate(
					R.layout.updates_item, null);
			AlertDialog.Builder builder = new AlertDialog.Builder(
					getContext());
			final ProgressBar updates_progress = (ProgressBar) view
					.findViewById(R.id.updates_progress);
			TextView txt_have_updates = (TextView) view
					.findViewById(R.id.txt_have_updates);
			txt_have_updates.setText("当前为最新版本");
			Button btn_updates_Yes = (Button) view
					.findViewById(R.id.btn_updates_Yes);
			Button btn_updates_NO = (Button) view
					.findViewById(R.id.btn_updates_NO);
			btn_updates_Yes.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					Updatesdialog.dismiss();
				}
			});
			btn_updates_NO.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					Updatesdialog.dismiss();
				}
			});
			updates_progress.setVisibility(View.GONE);
			txt_have_updates.setVisibility(View.VISIBLE);
			btn_updates_Yes.setVisibility(View.VISIBLE);
			builder.setView(view);
			Updatesdialog = builder.create();
			Updatesdialog.show();
			timer.cancel();
		} else if(result.equals("网络异常")){
			Updatesdialog.dismiss();
			Toast.makeText(getContext(), "网络异常请稍后重试", Toast.LENGTH_SHORT).show();
			timer.cancel();
		}else{
			// Any other result offers a download dialog; the address itself is kept in result
			// until the user accepts.
			Updatesdialog.dismiss();
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("软件版本更新");
			builder.setMessage("有最新的软件包哦，亲快下载吧~");
			builder.setPositiveButton("下载",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// 开启下载服务
							Utils.url=result;
							Intent updateIntent = new Intent(
									getBaseContext(),
									DownloadService.class);
							startService(updateIntent);

							
						}
					});
			// Declining just closes the dialog; result stays as it is until the next check
			// overwrites it.
			builder.setNegativeButton("以后再说",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
			
						}
					});
			// Kept in noticeDialog rather than Updatesdialog, so the download dialog's buttons
			// dismiss it themselves.
			noticeDialog = builder.create();
			noticeDialog.show();
			timer.cancel();
		}
		
	}
}; 

@Override
protected void onDestroy() {
	// Matches the registerReceiver call in initReceive and the EventBus registration in onCreate;
	// a running update check stops ticking.
	unregisterReceiver(mReceiver);
	EventBus.getDefault().unregister(this);
	// timer is null if no update check ever ran on this screen.
	if (timer != null) {
		timer.cancel();
	}
	super.onDestroy();
}
}
