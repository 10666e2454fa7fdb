/*
 * Shows the device-monitoring dashboard: a bar chart, a pie chart and a status legend refreshed on
 * a timer, plus per-category proportions for a chosen time window compared with the window before
 * it. A Timer posts to the main-thread handler, which starts Mythread to fetch counts; Datahandler
 * then redraws the charts and the legend. Two fetch threads load the current and previous windows
 * into MonitorContorller's static maps and report to myHandler, which fills the proportion, rate,
 * colour and arrow views through SetData. Picking a window via a local broadcast recomputes
 * StartTime, EndTime and BeforeTime and restarts both fetches, while network changes arriving over
 * EventBus stop or restart the timer.
 */
package com.jp.wisdomdemo.view;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.PieData;
import com.jp.wisdomdemo.MyselfView.CustomProgressDialog;
import com.jp.wisdomdemo.R;
import com.jp.wisdomdemo.base.BaseActivity;
import com.jp.wisdomdemo.common.NetUtils;
import com.jp.wisdomdemo.common.PollingUtils;
import com.jp.wisdomdemo.common.Utils;
import com.jp.wisdomdemo.controller.APPAccessLog;
import com.jp.wisdomdemo.controller.BarContorller;
import com.jp.wisdomdemo.controller.LogInController;
import com.jp.wisdomdemo.controller.MonitorContorller;
import com.jp.wisdomdemo.controller.NetEvent;
import com.jp.wisdomdemo.controller.NetReceiver;
import com.jp.wisdomdemo.controller.PieController;
import com.jp.wisdomdemo.controller.PollingService;
import com.jp.wisdomdemo.controller.RegionController;
import com.jp.wisdomdemo.controller.UpdatesContorller;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class MonitorActivity extends BaseActivity{
	/**
	 * Proportions for the current window, each a getTc fraction such as "0.4"; the *_last views
	 * hold the same values for the previous window.
	 */
	private TextView txt_wztc,txt_bjtc,txt_gztc,txt_fzcddtc;
	/**
	 * Change of each proportion against the previous window, as the unsigned text from gethb; only
	 * the text colour and the matching img_* arrow show the direction.
	 */
	private TextView txt_wzhb,txt_bjhb,txt_gzhb,txt_fzcddhb;
	
	//圖片標籤主要起到上升下降顯示
	private ImageView img_wz,img_bj,img_gz,img_fzcdd;
	
	
	//lengend
	private TextView txt_zc ,txt_lx ,txt_wz ,txt_gz ,txt_bj ,txt_fzcdd;
	//上一次的圖例
	private TextView txt_wztc_last,txt_bjtc_last,txt_gztc_last,txt_fzcdd_last;

	private BarChart mBarChart;
	private PieChart mChart;
	private Button btn_monitor_pick,btn_Monitor_Main,btn_Monitor_Region;
	private TextView txt_Monitor_Region;
	
	
	/**
	 * Assigned in the instance initializer below, which runs during construction, so it exists
	 * before onCreate schedules the Timer that posts to it.
	 */
	private Handler handler;
	/**
	 * Null whenever refreshing is stopped; setNetState and onRestart create a new Timer only when
	 * this is null.
	 */
	private Timer timer;

	private BarData mBarData;//柱状图资源数据。
	private BarContorller barController;
	private PieController pieController;
	private MonitorContorller monitorController;
	private RegionController regionController;
	private APPAccessLog access;
	private UpdatesContorller updatesController;
	
	/**
	 * time is the last window label from the picker; timeresult is the status string of the
	 * current-window fetch and stays empty until DataThread1 first returns.
	 */
	private String time=	"",timeresult="";
	/**
	 * Status string of the previous-window fetch. Each fetch thread reads the other's status to
	 * decide whether both have succeeded, and the values carry over between picks.
	 */
	protected String Befortimeresult="";
	private Handler Datahandler,myHandler,treeHandler;
	private LocalBroadcastManager localBroadcastManager;
	private LocalReceiver localReceiver;
	private IntentFilter intentFilter;
	/**
	 * True only until the first myHandler message. That message fills the views but leaves the
	 * progress dialog open, so the first load waits for a second report. Nothing sets it back to
	 * true, so after that every message closes the dialog.
	 */
	private boolean flag=true;
	public CustomProgressDialog progressDialog = null; 
	private Intent intent;
	/**
	 * Region code from the launching intent, or null; it is handed to GetTreesMessage once the
	 * region tree has loaded.
	 */
	String code=null;
	private RelativeLayout no_network_rl;
	private NetReceiver mReceiver;

	/**
	 * Last results of getTc and gethb. Each call overwrites them and returns the new value.
	 */
	private String TC;
	private String hb;
	@Override
	@SuppressLint("SimpleDateFormat")
	protected void onCreate(Bundle savedInstanceState) {super.onCreate(savedInstanceState);
	   setContentView(R.layout.activity_monitor);
	   TreesID=LogInController.BaseMap.get("TreesTitle");
	   CompanyID=LogInController.BaseMap.get("CompanyID");
	   access=new APPAccessLog();
	   updatesController=new UpdatesContorller();
	   updatesController.GetBaseMessage(this);
	   PollingUtils.startPollingService(this, 5, PollingService.class, "com.jp.wisdomdemo.controller.PollingService");
	   GetStartTime();
	   // The dialog opened here is closed by treeHandler or by the second myHandler message,
	   // whichever comes first.
	   startProgressDialog("1");
	   txt_Monitor_Region=(TextView)findViewById(R.id.txt_Monitor_Region);
	   TextView txtmain = (TextView) findViewById(R.id.txt_main);
	   ImageView img_main = (ImageView) findViewById(R.id.img_main);
	   txtmain.setTextColor(Color.rgb(7, 187, 179));
	   img_main.setImageResource(R.drawable.main_normal);
	   LinearLayout ll_Main=(LinearLayout)findViewById(R.id.ll_Main);
	   // Highlights the main tab and disables its container, so tapping it on this screen does
	   // nothing.
	   ll_Main.setEnabled(false);
	   monitorController=new MonitorContorller();
	   regionController=new RegionController();
	   intent=getIntent();
	   // Without the extra, code stays null.
	   if(intent.getStringExtra("code")!=null){
	    code=intent.getStringExtra("code");}else{
	     code=null;}
	   btn_Monitor_Region=(Button)findViewById(R.id.btn_Monitor_Region);
	   txt_Monitor_Region=(TextView)findViewById(R.id.txt_Monitor_Region);
	   no_network_rl=(RelativeLayout) findViewById(R.id.net_view_rl);
	   
	   //初始化錯誤圖標
	   img_wz=(ImageView)findViewById(R.id.img_wz);
	   img_bj=(ImageView)findViewById(R.id.img_bj);
	   img_gz=(ImageView)findViewById(R.id.img_gz);
	   img_fzcdd=(ImageView)findViewById(R.id.img_fzcdd);
	   
	   //初始化當天圖例
	   txt_wztc=(TextView)findViewById(R.id.txt_wztc);
	   txt_bjtc=(TextView)findViewById(R.id.txt_bjtc);
	   txt_gztc=(TextView)findViewById(R.id.txt_gztc);
	   txt_fzcddtc=(TextView)findViewById(R.id.txt_fzcddtc);
	   
	   //初始化增長率
	   txt_wzhb=(TextView)findViewById(R.id.txt_wzhb);
	   txt_bjhb=(TextView)findViewById(R.id.txt_bjhb);
	   txt_gzhb=(TextView)findViewById(R.id.txt_gzhb);
	   txt_fzcddhb=(TextView)findViewById(R.id.txt_fzcddhb);
	   
	   //初始化Lengend
	   txt_zc =(TextView)findViewById(R.id.txt_zc );
	   txt_lx =(TextView)findViewById(R.id.txt_lx );
	   txt_wz =(TextView)findViewById(R.id.txt_wz );
	   txt_gz =(TextView)findViewById(R.id.txt_gz );
	   txt_bj =(TextView)findViewById(R.id.txt_bj );
	   txt_fzcdd=(TextView)findViewById(R.id.txt_fzcdd);
	   
	   //上一次的圖例
	   txt_wztc_last=(TextView)findViewById(R.id.txt_wztc_last);
	   txt_bjtc_last=(TextView)findViewById(R.id.txt_bjtc_last);
	   txt_gztc_last=(TextView)findViewById(R.id.txt_gztc_last);
	   txt_fzcdd_last=(TextView)findViewById(R.id.txt_fzcddtc_last);  
	   barController = new BarContorller();
	   pieController = new PieController();
	   mBarChart = (BarChart) findViewById(R.id.Bar);
	   mChart = (PieChart) findViewById(R.id.PieChart);
	   btn_monitor_pick = (Button) findViewById(R.id.btn_monitor_pick);
	   btn_Monitor_Main=(Button)findViewById(R.id.btn_Monitor_Main);
	   // Each listener switches on the id passed here, so the id must be the one of the view it is
	   // attached to.
	   onClick(btn_Monitor_Region,R.id.btn_Monitor_Region);
	   onClick(btn_Monitor_Main, R.id.btn_Monitor_Main);
	   onClick(btn_monitor_pick, R.id.btn_monitor_pick);
	   onclicktxt(txt_wz, R.id.txt_wz);
	   onclicktxt(txt_bj, R.id.txt_bj);
	   onclicktxt(txt_gz, R.id.txt_gz);
	   onclicktxt(txt_fzcdd, R.id.txt_fzcdd);
	   
	   
	   //事件注册区域
	   intentFilter= new IntentFilter("com.example.localbroadcastdemo.LOCALBROADCAST");
	   localBroadcastManager=LocalBroadcastManager.getInstance(this);
	   localReceiver=new LocalReceiver();
	   // Lets onEventMainThread receive NetEvent posts; onDestroy unregisters it.
	   EventBus.getDefault().register(this);
	   initReceive();
       
	   // Draws whatever MonitorContorller already holds before any fetch from this screen returns.
	   // The legend shows "暂无数据" while Percentage is null.
	   SetChartData();
	   setLegndData();
	   
	   //开启定时器来隔一段时间就从服务器拿数据
	   timer = new Timer(); 
       // Runs every Utils.LxTime seconds. The first run, after 1 ms, only queues a message for the
       // main thread, and that message is handled after onCreate returns, so Datahandler below is
       // assigned before Mythread uses it.
       timer.scheduleAtFixedRate(new NeedleTask(), 1L, Utils.LxTime*1000);
       
       //设置数据
       Datahandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			// Sent by Mythread after getCount has refreshed the chart data.
			case 0:
				SetChartData();
				//重置圖例
				setLegndData();
				break;
			}
		}};
       myHandler=new Handler(){
    	  @Override
    	public void handleMessage(Message msg) {
    		  switch (msg.what) {
			// Sent by each fetch thread when its result can be shown.
			case 1:
				SetData();
				if (flag==true) {
					flag=false;}
				else{
					stopProgressDialog();}
				break;
			}
    	  
    	};};
    	treeHandler=new Handler(){
       	  @Override
       	public void handleMessage(Message msg) {
       		  switch (msg.what) {
   			case 1:
   				// Fills the region label from the loaded tree, then closes the dialog even if data
   				// fetches are still running.
   				GetTreesMessage(code, txt_Monitor_Region, intent,1);
   				stopProgressDialog();
   				break;
   			}
       	  
       	};};
	   new DataThread().start();
	   new DataThread1().start();
	   new treeThread().start();
	}
	//当网络发生变化时
		private void initReceive() {
			mReceiver = new NetReceiver();
			IntentFilter mFilter = new IntentFilter();
			mFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
			registerReceiver(mReceiver, mFilter);
		}
		
		//接收到网络状态发生变化的通知
		public void onEventMainThread(NetEvent event) {
			setNetState(event.isNet());
		}
		public void setNetState(boolean netState) {
			if (no_network_rl != null ) {
				no_network_rl.setVisibility(netState? View.GONE : View.VISIBLE);
				// The listener is replaced on every call; a tap hands over to
				// NetUtils.startToSettings.
				no_network_rl.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View arg0) {
						NetUtils.startToSettings(MonitorActivity.this);
					}
				});
			}
			//网络断开时停止定时刷新，恢复时重新开始
			if(netState==false){
				// Losing the network stops the periodic count fetch. Nulling the field lets a
				// later reconnect create a new Timer.
				if(timer!=null){
				timer.cancel();
				timer = null;};
			}else if(timer==null && !isFinishing()){
				timer = new Timer();
				timer.scheduleAtFixedRate(new NeedleTask(), 1L, Utils.LxTime*1000);
			}
		}
		private  void setLegndData(){
			// Percentage keys end with a colon, such as "正常:", and ChartMap keys are lowercase
			// except "lxCount". Any missing key prints as "null" in the text.
			if(MonitorContorller.Percentage==null){
				 txt_zc .setText("暂无数据");
				 txt_lx .setText("暂无数据");
				 txt_wz .setText("暂无数据");
				 txt_bj .setText("暂无数据");
				 txt_gz .setText("暂无数据");
				 txt_fzcdd.setText("暂无数据");
			}else{
				txt_zc .setText("正常"+MonitorContorller.ChartMap.get("zccount")+"台/"+ MonitorContorller.Percentage.get("正常:"));
				txt_lx .setText("离线"+MonitorContorller.ChartMap.get("lxCount")+"台/"+ MonitorContorller.Percentage.get("离线:"));
				txt_wz .setText("违章"+MonitorContorller.ChartMap.get("wzcount")+"台/"+ MonitorContorller.Percentage.get("违章:"));
				txt_bj .setText("报警"+MonitorContorller.ChartMap.get("bjcount")+"台/"+ MonitorContorller.Percentage.get("报警:"));
				txt_gz .setText("故障"+MonitorContorller.ChartMap.get("gzcount")+"台/"+ MonitorContorller.Percentage.get("故障:"));
				txt_fzcdd.setText("非正常断电"+MonitorContorller.ChartMap.get("fzcddcount")+"台/"+ MonitorContorller.Percentage.get("非正常断电:"));
			}
		}
		/**
		 * Main and region navigation finish this screen after starting the next one. Pick stays on
		 * this screen and waits for the broadcast.
		 */
		private void onClick(Button btn,final int id){
			btn.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View arg0) {
					switch (id) {
					case R.id.btn_Monitor_Main:
						Intent intent = new Intent(MonitorActivity.this,MainActivity.class);
						startActivity(intent);
						    finish();
						break;
					case R.id.btn_Monitor_Region:
						 Intent intent1 = new Intent(MonitorActivity.this,RegionActivity.class);
						 intent1.putExtra("name", "1");
						 intent1.putExtra("TreesEquipment", TreesID);
						 intent1.putExtra("region", EquipmentName);
						 startActivity(intent1);
						 finish();
						break;
					case R.id.btn_monitor_pick:
						// The receiver is registered right after the picker opens, so the chosen
						// window reaches LocalReceiver.
						pick(btn_monitor_pick,MonitorActivity.this,"monitor");
						localBroadcastManager.registerReceiver(localReceiver, intentFilter);
						break;
					}
				}
			});
		}
		/**
		 * Each of the four category legends opens AlarmActivity with its Tag and finishes this
		 * screen; txt_zc and txt_lx get no listener.
		 */
		private void onclicktxt(TextView btn,final int id){
			btn.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View arg0) {
					switch (id) {
					case R.id.txt_fzcdd:
						 Intent fzcdd= new Intent(MonitorActivity.this,AlarmActivity.class);
						 fzcdd.putExtra("Tag", "fzcdd");
						 startActivity(fzcdd);
						finish();
						break;
					case R.id.txt_wz:
						Intent wz= new Intent(MonitorActivity.this,AlarmActivity.class);
						wz.putExtra("Tag", "wz");
							 startActivity(wz);
						 finish();
						break;
					case R.id.txt_bj:
						Intent bj= new Intent(MonitorActivity.this,AlarmActivity.class);
						bj.putExtra("Tag", "bj");
							 startActivity(bj);
						 finish();
						
						break;
					case R.id.txt_gz:
						Intent gz= new Intent(MonitorActivity.this,AlarmActivity.class);
						gz.putExtra("Tag", "gz");
							 startActivity(gz);
						 finish();
						break;
					}
				}
			});
		}
		/**
		 * Returns NowCount/AllCount as a fraction with one decimal, not a percentage. For example,
		 * 3 of 8 gives "0.4", with a decimal point in any locale, since gethb parses it. AllCount
		 * must parse as an int, and 0 gives "0".
		 */
		private  String getTc(String AllCount,String NowCount){
			DecimalFormat df =new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US));  
			// AllCount is parsed as an int, so a value such as "10.0" throws
			// NumberFormatException; NowCount is parsed as a double.
			if(Integer.parseInt(AllCount)!=0){
			TC=df.format(Double.parseDouble(NowCount)/Double.parseDouble(AllCount));}
			else{
				TC= "0";
			}
			return TC;
		}
		/**
		 * Percentage change of Nowcount relative to beforeCount, without a sign. Example: now
		 * "0.4" and before "0.2" give (0.4-0.2)/0.2*100 = 100, so "100.0%".
		 */
		private String gethb(String Nowcount,String beforeCount){
			// Uses the default locale because the result is only displayed and never parsed again.
			DecimalFormat df =new DecimalFormat("0.0");  
			// A zero baseline gives "0.0%" instead of dividing by zero.
			if(Double.parseDouble(beforeCount)==0){
				hb="0.0%";
			}else{
				hb=  df.format(((Double.parseDouble(Nowcount)-Double.parseDouble(beforeCount))/Double.parseDouble(beforeCount))*100)+"%";
				//避免出現∞、NaN這樣的東西
				if(hb.equals("∞%")||hb.equals("NaN%")){
					hb="0.0%";
				}else{
				// A drop is formatted again with the sign flipped. Example: now "0.1" and before
				// "0.4" give -75, shown as "75.0%".
				if(Double.parseDouble(Nowcount)-Double.parseDouble(beforeCount)<0){
					hb=df.format((Double.parseDouble(Nowcount)-Double.parseDouble(beforeCount))*-1/Double.parseDouble(beforeCount)*100)+"%";
			 }
			}}
			return hb;
		}
		/**
		 * Sets the rate text colour and the arrow image from the same change gethb computes. A
		 * rise gets the up arrow in red; no change or a drop gets the down arrow in green.
		 */
		private  void SetTextColor(String Nowcount,String beforeCount,TextView txt,ImageView img){
			// A zero baseline gets the down arrow and green, whatever Nowcount is.
			if(Double.parseDouble(beforeCount)==0){
		       	 img.setBackgroundResource(R.drawable.down);
		       	 txt.setTextColor(Color.rgb(102,204,102));
			}
		else{
			//设置颜色、高了是红色、低了是绿色。
		       if(((Double.parseDouble(Nowcount)-Double.parseDouble(beforeCount))/Double.parseDouble(beforeCount))*100>0){
		       	 img.setBackgroundResource(R.drawable.up);
		       	 txt.setTextColor(Color.rgb(255, 0, 0));
		       }
		       else if(((Double.parseDouble(Nowcount)-Double.parseDouble(beforeCount))/Double.parseDouble(beforeCount))*100<=0||String.valueOf(((Double.parseDouble(Nowcount)-Double.parseDouble(beforeCount))/Double.parseDouble(beforeCount))*100).equals("∞")||String.valueOf(((Double.parseDouble(Nowcount)-Double.parseDouble(beforeCount))/Double.parseDouble(beforeCount))*100).equals("NaN")){
		       	 img.setBackgroundResource(R.drawable.down);
		       	 txt.setTextColor(Color.rgb(102,204,102));	
		          }
			}

		}
		/**
		 * Fills the three rows of views from the current and previous maps. A missing map shows
		 * "0" in its row.
		 */
		private void SetData(){
			 if(MonitorContorller.TimeMap!=null){
				 txt_wztc.setText(getTc(MonitorContorller.TimeMap.get("allcount"), MonitorContorller.TimeMap.get("wzcount")));
				 txt_bjtc.setText(getTc(MonitorContorller.TimeMap.get("allcount"), MonitorContorller.TimeMap.get("bjcount")));
				 txt_gztc.setText(getTc(MonitorContorller.TimeMap.get("allcount"), MonitorContorller.TimeMap.get("gzcount")));
				 txt_fzcddtc.setText(getTc(MonitorContorller.TimeMap.get("allcount"), MonitorContorller.TimeMap.get("fzcddcount")));	 
			 }else{
				 txt_wztc.setText("0");
				 txt_bjtc.setText("0");
				 txt_gztc.setText("0");
				 txt_fzcddtc.setText("0");
			 }
			 if(MonitorContorller.BeforeTimeMap!=null){
				 txt_wztc_last.setText(getTc(MonitorContorller.BeforeTimeMap.get("allcount"), MonitorContorller.BeforeTimeMap.get("wzcount")));
				 txt_bjtc_last.setText(getTc(MonitorContorller.BeforeTimeMap.get("allcount"), MonitorContorller.BeforeTimeMap.get("bjcount")));
				 txt_gztc_last.setText(getTc(MonitorContorller.BeforeTimeMap.get("allcount"), MonitorContorller.BeforeTimeMap.get("gzcount")));
				 txt_fzcdd_last.setText(getTc(MonitorContorller.BeforeTimeMap.get("allcount"), MonitorContorller.BeforeTimeMap.get("fzcddcount")));
			 }else{
				 txt_wztc_last.setText("0");
				 txt_bjtc_last.setText("0");
				 txt_gztc_last.setText("0");
				 txt_fzcdd_last.setText("0");
			 }
			 //先设置颜色，然后计算增长率
			 if(MonitorContorller.TimeMap!=null&&MonitorContorller.BeforeTimeMap!=null){
				// A missing count on either side is treated as "0" against "0", which gives the
				// down arrow and green.
				if(MonitorContorller.TimeMap.get("wzcount")!=null&&MonitorContorller.BeforeTimeMap.get("wzcount")!=null){
			 SetTextColor(getTc(MonitorContorller.TimeMap.get("allcount"), MonitorContorller.TimeMap.get("wzcount")), getTc(MonitorContorller.BeforeTimeMap.get("allcount"), MonitorContorller.BeforeTimeMap.get("wzcount")), txt_wzhb, img_wz);
			}else{SetTextColor("0","0", txt_wzhb, img_wz);}
			 
			 // The rate compares proportions, not raw counts. Example: 2 of 10 now against 1 of 10
			 // before gives 0.2 against 0.1, so "100.0%".
			 txt_wzhb.setText(gethb(getTc(MonitorContorller.TimeMap.get("allcount"), MonitorContorller.TimeMap.get("wzcount")), getTc(MonitorContorller.BeforeTimeMap.get("allcount"), MonitorContorller.BeforeTimeMap.get("wzcount"))));
			 
			 if(MonitorContorller.TimeMap.get("bjcount")!=null&&MonitorContorller.BeforeTimeMap.get("bjcount")!=null){
				 SetTextColor(getTc(MonitorContorller.TimeMap.get("allcount"), MonitorContorller.TimeMap.get("bjcount")), getTc(MonitorContorller.BeforeTimeMap.get("allcount"), MonitorContorller.BeforeTimeMap.get("bjcount")), txt_bjhb, img_bj);}
			 else{SetTextColor("0", "0", txt_bjhb, img_bj);}
			 txt_bjhb.setText(gethb(getTc(MonitorContorller.TimeMap.get("allcount"), MonitorContorller.TimeMap.get("bjcount")), getTc(MonitorContorller.BeforeTimeMap.get("allcount"), MonitorContorller.BeforeTimeMap.get("bjcount"))));
			 
			 if(MonitorContorller.TimeMap.get("gzcount")!=null&&MonitorContorller.BeforeTimeMap.get("gzcount")!=null){
				 SetTextColor(getTc(MonitorContorller.TimeMap.get("allcount"), MonitorContorller.TimeMap.get("gzcount")), getTc(MonitorContorller.BeforeTimeMap.get("allcount"), MonitorContorller.BeforeTimeMap.get("gzcount")), txt_gzhb, img_gz);}else{SetTextColor("0", "0", txt_gzhb, img_gz);}
			 txt_gzhb.setText(gethb(getTc(MonitorContorller.TimeMap.get("allcount"), MonitorContorller.TimeMap.get("gzcount")), getTc(MonitorContorller.BeforeTimeMap.get("allcount"), MonitorContorller.BeforeTimeMap.get("gzcount"))));
			 
			 if(MonitorContorller.TimeMap.get("fzcddcount")!=null&&MonitorContorller.BeforeTimeMap.get("fzcddcount")!=null){
				 SetTextColor(getTc(MonitorContorller.TimeMap.get("allcount"), MonitorContorller.TimeMap.get("fzcddcount")), getTc(MonitorContorller.BeforeTimeMap.get("allcount"), MonitorContorller.BeforeTimeMap.get("fzcddcount")), txt_fzcddhb, img_fzcdd);
			 }else{SetTextColor("0", "0", txt_fzcddhb, img_fzcdd);}
			 txt_fzcddhb.setText(gethb(getTc(MonitorContorller.TimeMap.get("allcount"), MonitorContorller.TimeMap.get("fzcddcount")), getTc(MonitorContorller.BeforeTimeMap.get("allcount"), MonitorContorller.BeforeTimeMap.get("fzcddcount"))));
			 }
			else{
				
				txt_wzhb.setText("0");
				txt_bjhb.setText("0");
				txt_gzhb.setText("0");
				txt_fzcddhb.setText("0");
				 
			}
		}

		/**
		 * The bar and pie controllers build their data themselves; this method only hands it to
		 * the two chart views.
		 */
		private void SetChartData(){
			 mBarData = barController.getBarData();
			 barController.showBarChart(mBarChart, mBarData);
				
			 PieData mPieData =pieController.getPieData(this,4,"Monitor");
			 pieController.showChart(mChart, mPieData,"Monitor");
		}
		/**
		 * Fetches the previous window, BeforeTime to StartTime, into
		 * MonitorContorller.BeforeTimeMap.
		 */
		public class DataThread extends Thread {
			@Override
			public void run() {
				Befortimeresult=monitorController.GetDataByBeforeTime(TreesID, CompanyID, BeforeTime,StartTime, Utils.EquipmentPermission);
				// Success updates the views only once the other fetch has also reported success. A
				// failure or no network still updates them when earlier current-window data
				// exists, so cached values stay on screen.
				if(Befortimeresult.equals("访问成功")&&timeresult.equals("访问成功")){
					//进度条
					myHandler.obtainMessage(1).sendToTarget();
				}else if(Befortimeresult.equals("访问失败")&&MonitorContorller.TimeMap!=null){
					myHandler.obtainMessage(1).sendToTarget();
				}else if(Befortimeresult.equals("无网络")&&MonitorContorller.TimeMap!=null){
					myHandler.obtainMessage(1).sendToTarget();
				}
				
			}
		}
		/**
		 * Fetches the current window, StartTime to EndTime, with the same reporting rules as
		 * DataThread.
		 */
		public class DataThread1 extends Thread {
			@Override
			public void run() {
				timeresult=monitorController.GetDataByTime(TreesID, CompanyID, StartTime,EndTime, Utils.EquipmentPermission);
				if(timeresult.equals("访问成功")&&Befortimeresult.equals("访问成功")){
					//进度条
					myHandler.obtainMessage(1).sendToTarget();
				}else if(timeresult.equals("访问失败")&&MonitorContorller.TimeMap!=null){
					myHandler.obtainMessage(1).sendToTarget();
				}else if(timeresult.equals("无网络")&&MonitorContorller.TimeMap!=null){
					myHandler.obtainMessage(1).sendToTarget();
				}
			}
		}
		//广播接收器获取选择的时间。
		private class LocalReceiver extends BroadcastReceiver{
			@SuppressLint("SimpleDateFormat")
			@Override
			public void onReceive(Context arg0, Intent arg1) {
			 try {
			  // A null label makes the switch throw NullPointerException, which the catch logs;
			  // the receiver has already been unregistered by then.
			  time=arg1.getStringExtra("data");
			  localBroadcastManager.unregisterReceiver(localReceiver);
			  Calendar calendar= Calendar.getInstance(); 
			  SimpleDateFormat df =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");     
			  switch (time) {
			  case "最近12小时":
			   // Calendar is lenient, so a negative hour rolls into the day before: at 05:00, 5-12
			   // = -7 gives 17:00 the previous day. BeforeTime ends up 24 hours ago.
			   calendar.set(Calendar.HOUR_OF_DAY,calendar.get(Calendar.HOUR_OF_DAY)-12);
			   StartTime = df.format(calendar.getTime());       
			   EndTime = df.format(new Date());
			   calendar.add(Calendar.HOUR, -12);
			   BeforeTime = df.format(calendar.getTime());       
			   new DataThread().start();
			   new DataThread1().start();
			   break;
			  case "最近1小时":
			   // At 10:00 StartTime is 09:00 and BeforeTime is two hours earlier, at 07:00.
			   calendar.set(Calendar.HOUR_OF_DAY,calendar.get(Calendar.HOUR_OF_DAY)-1);
			   StartTime = df.format(calendar.getTime());       
			   EndTime = df.format(new Date());
			   calendar.add(Calendar.HOUR_OF_DAY, -2);
			   BeforeTime = df.format(calendar.getTime());       
			   new DataThread().start();
			   new DataThread1().start();
			   break;
			  case "最近6小时":
			   // At 20:00 StartTime is 14:00 and BeforeTime is twelve hours earlier, at 02:00.
			   calendar.set(Calendar.HOUR_OF_DAY,calendar.get(Calendar.HOUR_OF_DAY)-6);
			   StartTime = df.format(calendar.getTime());       
			   EndTime = df.format(new Date());
			   calendar.add(Calendar.HOUR_OF_DAY, -12);
			   BeforeTime= df.format(calendar.getTime());        
			   new DataThread().start();
			   new DataThread1().start();
			   break;
			  case "最近1天":
			   // StartTime is one day ago and BeforeTime two days ago; lenient Calendar handles
			   // the change of year.
			   calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) - 1);
			   StartTime = df.format(calendar.getTime());       
			   EndTime = df.format(new Date());
			   calendar.add(Calendar.DAY_OF_YEAR, -1);
			   BeforeTime = df.format(calendar.getTime());       
			   new DataThread().start();
			   new DataThread1().start();
			   break;
			  case "最近1周":
			   // StartTime is six days ago and BeforeTime twelve days ago.
			   calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) - 6);
			   StartTime = df.format(calendar.getTime());       
			   EndTime = df.format(new Date());
			   calendar.add(Calendar.DAY_OF_YEAR, -6);
			   BeforeTime = df.format(calendar.getTime());       
			   new DataThread().start();
			   new DataThread1().start();
			   break;
			  case "最近1月":
			   // StartTime is 30 days ago and BeforeTime 60 days ago.
			   calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) -30);
			   StartTime = df.format(calendar.getTime());       
			   EndTime = df.format(new Date());
			   calendar.add(Calendar.DAY_OF_YEAR, -30);
			   BeforeTime = df.format(calendar.getTime());       
			   new DataThread().start();
			   new DataThread1().start();
			   break;
			  case "最近半年":
			   // StartTime is six months ago and BeforeTime twelve months ago; a negative month
			   // rolls back into the year before.
			   calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH)-6);
			   StartTime = df.format(calendar.getTime());       
			   EndTime = df.format(new Date());
			   calendar.add(Calendar.MONTH, -6);
			   BeforeTime = df.format(calendar.getTime());       
			   new DataThread().start();
			   new DataThread1().start();
			   break;
			   }
			  // Reopens the dialog for the new fetches. A label that matches no case starts no
			  // fetch.
			  startProgressDialog("1");
			  localBroadcastManager.unregisterReceiver(localReceiver);
			    } catch (Exception e) {
					         Log.e("错误", e.toString());
					       }
			   }
			}
		


	 /**
	  * Refreshes the chart counts off the main thread, then asks Datahandler to redraw.
	  */
	 public class Mythread extends Thread {
		  @Override
		  public void run() {
			  monitorController.getCount(TreesID, CompanyID);
			  Datahandler.obtainMessage(0).sendToTarget(); 
		  }
		 }
		    /** 任务类 **/  
		      private class NeedleTask extends TimerTask {        
		  @Override  
		  public void run() {    
		                handler.sendEmptyMessage(0);  
		         }    
		      }
		    /** 更新UI用handler **/  
		      { 
		    	  // Created during construction on the main thread, so handleMessage runs there
		    	  // and starts a Mythread for each tick.
		    	  handler = new Handler(){    
		                @Override
		                public void handleMessage(Message msg) {      
		                      //通过开启线程来执行操作，避免操作太耗时，导致线程阻塞    
		                      new Mythread().start();    
		                }    
		              };   
		      }
		      @Override
		      protected void onRestart() {
		        super.onRestart();
		        // onStop cancelled the refresh; a new Timer starts it again.
		        if(timer==null){
		            timer = new Timer();
		            timer.scheduleAtFixedRate(new NeedleTask(), 1L, Utils.LxTime*1000);
		        }
		      }
		      @Override
		      protected void onStop() {
		        if(timer!=null){  
		            timer.cancel(); 
		            timer.purge(); 
		            timer = null;  }
		        super.onStop();
		      }
		  @Override
			protected void onDestroy() {
				if (localReceiver != null) {
					localBroadcastManager.unregisterReceiver(localReceiver);}
				if (mReceiver != null) {
					unregisterReceiver(mReceiver);
					// EventBus is unregistered only inside this check; mReceiver is set in
					// onCreate, so the check passes after a normal start.
					EventBus.getDefault().unregister(this);
				} 
				if(timer!=null){
					timer.cancel();}
				stopProgressDialog();
				super.onDestroy();
			}
		  /**
		   * Loads the region tree, reports to treeHandler, and then sends an access-log entry.
		   */
		  public class treeThread extends Thread{
				
				@Override
				public void run() {
					regionController.getRegion(Utils.USER_NAME, Utils.LoginPassWord);
					// Posts before the access log is sent, so the region label does not wait for
					// the log call.
					treeHandler.obtainMessage(1).sendToTarget();
					Locale locale=getResources().getConfiguration().locale;                         
					String language = locale.getLanguage(); 
					// Device details from UpdatesContorller are joined with "|" into one field,
					// and the current locale's language is sent alongside.
					access.AccessLog(CompanyID, "1.1.1_AppMontorPage", 2,1 , updatesController.IP, updatesController.versioncode + "|" + updatesController.phoneBrand
				              + "|" + updatesController.phoneType + "|" + updatesController.SystemVersions + "|"
				              + updatesController.SDKVersions + "|" + updatesController.NetType, language, updatesController.Size);
				}
		  }
}
