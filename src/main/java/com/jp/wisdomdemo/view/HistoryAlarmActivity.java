/*
 * Shows the history-alarm screen: a horizontal bar chart plus two fragments, a trend line chart
 * and a list, with one of them visible at a time. onCreate sets up the views and button listeners,
 * registers for connectivity changes and EventBus, and starts a background fetch with myAsyntask.
 * The fetch passes CompanyID, TreesID and the StartTime/EndTime window to MessageController. On
 * success it redraws the bar chart and sends the local "com.NETOK.history_alarm" broadcast that
 * HistoryAlarmLineFragment redraws on. The pick button arms TimeLocalReceiver, which resets the
 * window from a range label and fetches again.
 */
package com.jp.wisdomdemo.view;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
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

/**
 * CompanyID, TreesID, StartTime, EndTime and EquipmentName are not declared here, so they are
 * inherited from BaseActivity, as are GetStartTime, GetTreesMessage, pick and the progress-dialog
 * methods.
 */
public class HistoryAlarmActivity extends BaseActivity {
	private APPAccessLog access;
	private TextView txt_Monitor_Region;
	private Button btn_Monitor_Main,btn_Monitor_Region,btn_Alarm_pick,btn_trend,btn_detail;
	private HorizontalBarChart mHorizontalBarChart;
	private HorizontalBarChartController horizontalBarChartController;
    private BarData mBarData;
    private UpdatesContorller updatesController;
    private MessageController messageController;

	private HistoryAlarmLineFragment line;
	private HistoryAlarmListFragment list;
    private Intent activityIntent;
    private NetReceiver mReceiver;
    private RelativeLayout no_network_rl;
    /**
     * LocalBroadcastManager.getInstance returns one app-wide instance, so both fields refer to the
     * same manager: one sends the data-ready broadcast and the other hosts TimeLocalReceiver.
     */
    private LocalBroadcastManager HistoryAlarmlocalBroadcastManager,HistoryAlarmTimelocalBroadcastManager;
    private TimeLocalReceiver TimelocalReceiver;
    private IntentFilter TimeintentFilter;
    /**
     * Last range label delivered to TimeLocalReceiver.
     */
    private String time="";
    /**
     * result is the raw GetData reply; AsyncTastResult is the status string doInBackground maps it
     * to and hands to onPostExecute.
     */
    private String result,AsyncTastResult;
    
    public static Context context;

	@SuppressLint("SimpleDateFormat")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history_alarm);
		 // The static field keeps the most recently created instance until it is destroyed, and
		 // getContext() returns it.
		 context=this;
		GetStartTime();
		updatesController = new UpdatesContorller();
        access = new APPAccessLog(); 
        updatesController.GetBaseMessage(this);

        messageController = new MessageController();
        horizontalBarChartController= new HorizontalBarChartController();
        mHorizontalBarChart = (HorizontalBarChart) findViewById(R.id.Alarm_Horizontal_BarChart);
        txt_Monitor_Region=(TextView) findViewById(R.id.txt_Monitor_Region);
        
        activityIntent = getIntent();
		// code is the "code" extra, or null when the launching intent has none.
		String code = activityIntent.getStringExtra("code") != null ? activityIntent.getStringExtra("code") : null;
        GetTreesMessage(code,txt_Monitor_Region,activityIntent,1);
        
        no_network_rl=(RelativeLayout)findViewById(R.id.net_view_rl);
        
        btn_Monitor_Region=(Button) findViewById(R.id.btn_Monitor_Region);
        
        TextView txt_HistorySearch  =(TextView)findViewById(R.id.txt_HistorySearch);
        txt_HistorySearch.setTextColor(Color.rgb(7, 187, 179));
        ImageView img_HistorySearch = (ImageView) findViewById(R.id.img_HistorySearch);
        img_HistorySearch.setImageResource(R.drawable.history_normal);
        btn_Alarm_pick=(Button) findViewById(R.id.btn_Alarm_pick);
        line = (HistoryAlarmLineFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_History_Alarm_line);
        list = (HistoryAlarmListFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_History_Alarm_list);
        // The trend fragment starts visible and the list hidden, the same state the btn_trend
        // branch sets.
        getSupportFragmentManager().beginTransaction().show(line).hide(list).commit();
        btn_Monitor_Region=(Button) findViewById(R.id.btn_Monitor_Region);
        btn_Monitor_Main=(Button) findViewById(R.id.btn_Monitor_Main);
		btn_trend=(Button)findViewById(R.id.btn_trend);
		btn_detail=(Button)findViewById(R.id.btn_detail);
        // This is the private two-argument helper, which binds a listener to each button by id; it
        // performs no click.
        onClick(btn_Monitor_Region,R.id.btn_Monitor_Region);
        onClick(btn_Monitor_Main,R.id.btn_Monitor_Main);
	    onClick(btn_trend,R.id.btn_trend);
	    onClick(btn_detail,R.id.btn_detail);
	    onClick(btn_Alarm_pick,R.id.btn_Alarm_pick);
	    // TimeLocalReceiver hears only local broadcasts with this action, and only after the pick
	    // button registers it.
	    TimeintentFilter = new IntentFilter("com.example.localbroadcastdemo.LOCALBROADCAST");
        HistoryAlarmTimelocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        TimelocalReceiver = new TimeLocalReceiver();
        // Registration lets onEventMainThread receive NetEvent posts; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        initReceive();
        // The task runs asynchronously, so setData below draws whatever the chart controller
        // already holds, and onPostExecute redraws after a successful fetch.
        myAsyntask();
        setData();
	}
	
	  //广播接收者
   private void initReceive(){
       // Registered with the system here and unregistered in onDestroy; the two calls must stay
       // paired.
       mReceiver =new NetReceiver();
       IntentFilter mFilter = new IntentFilter();
       mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
       registerReceiver(mReceiver,mFilter);
   }
   
   /**
    * EventBus of this generation finds handlers by the onEventMainThread name and calls them on
    * the UI thread, so views can be changed directly.
    */
   public void onEventMainThread(NetEvent event) {
       //这里处理网络改变以后的业务逻辑
       setNetState(event.isNet());
   }
   //显示没网状态
   public void setNetState(boolean netState){
       if(no_network_rl != null){
           // true hides the no-network banner, false shows it.
           no_network_rl.setVisibility(netState?View.GONE:View.VISIBLE);
           no_network_rl.setOnClickListener(new OnClickListener() {//点击跳转网络设置界面
               @Override
               public void onClick(View v) {
                   NetUtils.startToSettings(HistoryAlarmActivity.this);
               }
           });
       }
   }
	private void myAsyntask(){
		AsyncTask<String, String, String> task = new AsyncTask<String, String, String>(){

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// Every branch of onPostExecute stops this dialog again.
				startProgressDialog("1");
			}

			@Override
			protected String doInBackground(String... arg0) {
				result=null;
				// Blocking network call on the worker thread, using the current StartTime/EndTime
				// window.
				result = messageController.GetData(CompanyID,"2",TreesID, StartTime, EndTime, "-1", "1","HistoryAlarmActivity");
                String dictType = messageController.getDictType("2");
                Locale locale = getResources().getConfiguration().locale;
                String language = locale.getLanguage();
                // The access log is sent on every fetch, whatever the result, with device details
                // joined by "|".
                access.AccessLog(CompanyID, "1.3.3_AppHistoryAlarmPage", 2, 1, updatesController.IP,
                        updatesController.versioncode+"|"+updatesController.phoneBrand + "|" + updatesController.phoneType + "|" +
                                updatesController.SystemVersions + "|" + updatesController.SDKVersions+ "|" +updatesController.NetType,
                        language,updatesController.Size);

				// Success needs both replies to be the success string; if GetData succeeds but
				// getDictType does not, none of the later checks match and the status falls to the
				// last branch.
				if (result.equals("访问成功")&&dictType.equals("访问成功")){
                   AsyncTastResult ="访问成功";
			}else if (result.equals("访问失败")){
						AsyncTastResult ="访问失败";
				}else if (result.equals("服务器故障，请稍后重试")){
					AsyncTastResult ="服务器故障，请稍后重试";
				}else{
						AsyncTastResult ="无网络";
                }
				return AsyncTastResult;
			}
			
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// Each case closes the dialog; only the success case redraws and broadcasts.
				switch(result){
					case "无网络":
					case "服务器故障，请稍后重试":
						stopProgressDialog();
						break;
					case "访问失败":
						stopProgressDialog();
						break;
					case "访问成功":
						setData();
						//发送广播
						Intent intent = new Intent("com.NETOK.history_alarm");
						intent.putExtra("TAG", "ok_history");
						HistoryAlarmlocalBroadcastManager = LocalBroadcastManager.getInstance(HistoryAlarmActivity.this);
					    HistoryAlarmlocalBroadcastManager.sendBroadcast(intent);
						stopProgressDialog();
                        break;
				}
			}
			
		};
		task.execute();
	}
	
	
	private void setData() {

        // The bar data is rebuilt from the controller on every call rather than kept from the last
        // draw.
        mBarData = horizontalBarChartController.getBarData();
        horizontalBarChartController.showBarChart(mHorizontalBarChart, mBarData);
        

	}
	/**
	 * id is final so the anonymous listener can capture it, and one shared switch picks the branch
	 * for each button.
	 */
	private void onClick(Button btn, final int id){
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				switch (id) {
				case R.id.btn_Monitor_Main:
				Intent intent1=new Intent(HistoryAlarmActivity.this, MainActivity.class);
				startActivity(intent1);
				// finish() makes the main screen replace this one instead of stacking on it.
				finish();
					break;
				case R.id.btn_Monitor_Region:
					Intent intent2=new Intent(HistoryAlarmActivity.this, RegionActivity.class);
					// RegionActivity receives the literal "6" plus the current TreesID and
					// EquipmentName.
					intent2.putExtra("name", "6");
					intent2.putExtra("TreesEquipment", TreesID);
					intent2.putExtra("region", EquipmentName);
					startActivity(intent2);
					finish();
					break;
				case R.id.btn_trend:
					// The selected tab gets white text on vioal_normal and the other gets teal
					// text on vioal; btn_detail mirrors this.
					getSupportFragmentManager().beginTransaction().show(line).hide(list).commit(); 
					btn_trend.setTextColor(Color.rgb(255, 255,255));
					btn_trend.setBackgroundResource(R.drawable.vioal_normal);
					btn_detail.setTextColor(Color.rgb(24, 195, 187));
					btn_detail.setBackgroundResource(R.drawable.vioal);
					break;
				case R.id.btn_detail:
					getSupportFragmentManager().beginTransaction().show(list).hide(line).commit();
					btn_detail.setTextColor(Color.rgb(255, 255,255));
					btn_detail.setBackgroundResource(R.drawable.vioal_normal);
					btn_trend.setTextColor(Color.rgb(24, 195, 187));
					btn_trend.setBackgroundResource(R.drawable.vioal);
					break;
				case R.id.btn_Alarm_pick:
					pick(btn_Alarm_pick, HistoryAlarmActivity.this,"Alarm");
					// The receiver is armed only after the picker opens and unregisters itself
					// once it has handled a broadcast.
					HistoryAlarmTimelocalBroadcastManager.registerReceiver(TimelocalReceiver, TimeintentFilter);
					break;
				}
			}
		});
	}

	/**
	 * Turns a range label into a StartTime–EndTime window ending now, then fetches again.
	 */
	public class TimeLocalReceiver extends BroadcastReceiver {
		@SuppressLint("SimpleDateFormat")
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
			time = intent.getStringExtra("data");
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			 Calendar calendar = Calendar.getInstance();
		        // A broadcast without "data" leaves time null, so the switch throws; the catch
		        // logs it, and the times stay unchanged and the receiver stays registered.
		        switch (time) {
				case "最近10天":
					// A label for N days moves the start back N−1 days so that today counts as one
					// of them: the 7-day label subtracts 6, and from Jan 3 the lenient Calendar
					// rolls back to Dec 28 of the previous year.
					calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) - 9);
					break;
				case "最近11天":
					calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) - 10);
					break;
				case "最近12天":
					calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) - 11);
					break;
				case "最近13天":
					calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) - 12);
					break;
				case "最近14天":
					calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) - 13);
					break;
				case "最近15天":
					calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) - 14);
					break;
				case "最近7天":
					calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) - 6);
					break;
				case "最近8天":
					calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) - 7);
					break;
				case "最近9天":
					calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) - 8);
					break;
				// An unmatched label leaves calendar at now, so StartTime and EndTime are nearly
				// the same moment.
				default:
					break;
				}
		        // The start keeps the current time of day rather than midnight.
		        StartTime = df.format(calendar.getTime());
		        EndTime = df.format(new Date());
				// The new fetch reads the StartTime and EndTime fields just set.
				myAsyntask();
				HistoryAlarmTimelocalBroadcastManager.unregisterReceiver(TimelocalReceiver);
			} catch (Exception e) {
				Log.e("错误", e.toString());
			}
		}

		}
    @Override
	protected void onPause(){
		// The static lists are cleared and nulled, so a later redraw in HistoryAlarmLineFragment
		// takes its null branch and draws with 0.
		if(MessageController.linArr!=null){
			MessageController.linArr.clear();
			MessageController.linArr=null;
		}
		if(MessageController.CountArr!=null){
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
        HistoryAlarmTimelocalBroadcastManager.unregisterReceiver(TimelocalReceiver);
        // The field is cleared only if it still holds this instance, so a newer instance already
        // stored there is kept.
        if (context == this) {
            context = null;
        }
		// Unlike onPause, onDestroy empties these lists but leaves them non-null.
		if(MessageController.linArr!=null){
			MessageController.linArr.clear();
		}
		if (MessageController.AlarmlistArr != null) {
			MessageController.AlarmlistArr.clear();
		}
        super.onDestroy();
    }
	public static Context getContext()
	{
		return context;
	}
}
