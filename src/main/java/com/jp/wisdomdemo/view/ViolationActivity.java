/*
 * Screen that loads violation data for the current region in the background, draws it as a
 * horizontal bar chart, and switches between a trend fragment and a list fragment. onCreate wires
 * the views, the buttons and the receivers, then starts the first request. A successful request
 * redraws the chart and sends the local broadcast "com.NETOK.violation". Tapping the time picker
 * registers TimeLocalReceiver for one broadcast: it turns a "最近N天" label into StartTime and
 * EndTime, repeats the request, and unregisters itself. Network changes arrive as NetEvent through
 * EventBus and toggle a no-network banner.
 */
package com.jp.wisdomdemo.view;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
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

public class ViolationActivity extends BaseActivity {


    private TextView txt_Monitor_Region;
    private Button btn_violation_pick;
    private Button btn_Monitor_Region, btn_Monitor_Main, btn_trend, btn_detail;
    private MessageController messageController;
    private HorizontalBarChartController horizontalBarChartController;
    private UpdatesContorller updatesController;
    /**
     * Written by the background request: the status string returned by messageController.GetData.
     */
    private String result;
    /**
     * Classified outcome of the last request. It is one of "访问成功", "访问失败" or "无网络", and is also
     * what doInBackground returns.
     */
    private String AsyncTastResult;
    public static Context context;
    private APPAccessLog access;
    private Intent intent;
    private RelativeLayout no_network_rl;
    private NetReceiver mReceiver;

    // 定义统计图控件和数据
    private HorizontalBarChart mHorizontalBarChart;
    private ViolationLineFragment line;
    private ViolationListFragment list;
    private BarData mBarData;

    // 定义广播
    private LocalBroadcastManager ViolationTimelocalBroadcastManager;
    private IntentFilter TimeintentFilter;
    private TimeLocalReceiver TimelocalReceiver;
    private LocalBroadcastManager ViolationlocalBroadcastManager;

    /**
     * Last label received from the time picker. onReceive switches on it to choose how far back
     * StartTime goes.
     */
    private String time = "";

    @Override
    @SuppressLint("SimpleDateFormat")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_violation);

        GetStartTime();

        // This static field holds the most recently created instance until it is destroyed and is
        // returned by getContext.
        context = ViolationActivity.this;
        messageController = new MessageController();
        horizontalBarChartController = new HorizontalBarChartController();
        txt_Monitor_Region = (TextView) findViewById(R.id.txt_Monitor_Region);
        updatesController = new UpdatesContorller();
        access = new APPAccessLog();
        updatesController.GetBaseMessage(ViolationActivity.this);
        String code;
        intent = getIntent();
        // Both branches leave code equal to the "code" extra, which is null when the extra is
        // absent.
        if (intent.getStringExtra("code") != null) {
            code = intent.getStringExtra("code");
        } else {
            code = null;
        }
        GetTreesMessage(code, txt_Monitor_Region, intent, 1);
        no_network_rl = (RelativeLayout) findViewById(R.id.net_view_rl);
        btn_Monitor_Region = (Button) findViewById(R.id.btn_Monitor_Region);
        mHorizontalBarChart = (HorizontalBarChart) findViewById(R.id.Violation_Horizontal_BarChart);

        // 设置选中颜色
        TextView viloationSearch = (TextView) findViewById(R.id.txt_HistorySearch);
        // Colours the history-search entry of the tab bar to mark it as the current screen.
        viloationSearch.setTextColor(Color.rgb(7, 187, 179));
        ImageView viloationimg = (ImageView) findViewById(R.id.img_HistorySearch);
        viloationimg.setImageResource(R.drawable.history_normal);
        btn_violation_pick = (Button) findViewById(R.id.btn_violation_pick);

        line = (ViolationLineFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_line);
        list = (ViolationListFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_list);
        // Starts in trend mode, matching the btn_trend branch of onClick: the line fragment is
        // shown and the list is hidden.
        getSupportFragmentManager().beginTransaction().show(line).hide(list).commit();

        btn_Monitor_Region = (Button) findViewById(R.id.btn_Monitor_Region);
        btn_Monitor_Main = (Button) findViewById(R.id.btn_Monitor_Main);

        btn_trend = (Button) findViewById(R.id.btn_trend);
        btn_detail = (Button) findViewById(R.id.btn_detail);

        // 绑定事件
        onClick(btn_Monitor_Region, R.id.btn_Monitor_Region);// 区域
        onClick(btn_Monitor_Main, R.id.btn_Monitor_Main);// 首页
        onClick(btn_trend, R.id.btn_trend);// 报警趋势
        onClick(btn_detail, R.id.btn_detail);// 详细报警信息
        onClick(btn_violation_pick, R.id.btn_violation_pick);// 时间选择器

        // 初始化广播
        TimeintentFilter = new IntentFilter("com.example.localbroadcastdemo.LOCALBROADCAST");
        ViolationTimelocalBroadcastManager = LocalBroadcastManager.getInstance(ViolationActivity.this);
        TimelocalReceiver = new TimeLocalReceiver();
        // Registration makes EventBus deliver NetEvent to onEventMainThread. It is undone in
        // onDestroy.
        EventBus.getDefault().register(this);
        // 实例化广播监听
        initReceive();

        // The chart is drawn at once with whatever data the chart controller already has, and
        // drawn again by onPostExecute once the request succeeds.
        myAsyntask();
        // 设置统计图
        setData();

    }

    /**
     * 初始化监听对象
     */
    private void initReceive() {
        mReceiver = new NetReceiver();
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // System registration for connectivity changes, paired with unregisterReceiver in
        // onDestroy.
        registerReceiver(mReceiver, mFilter);
    }


    /**
     * 网络状态改变时
     */
    public void onEventMainThread(NetEvent event) {
        setNetState(event.isNet());
    }

    /**
     * set the network view visibility
     *
     * @param isNetConnect
     */
    public void setNetState(boolean isNetConnect) {
        if (no_network_rl != null) {
            // A connected network hides the banner and no network shows it. The click listener is
            // set again on every event, so a tap on the visible banner always opens the network
            // settings.
            no_network_rl.setVisibility(isNetConnect ? View.GONE : View.VISIBLE);
            no_network_rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    NetUtils.startToSettings(ViolationActivity.this);
                }
            });
        }
    }

    // 后台请求数据
    private void myAsyntask() {
        AsyncTask<String, String, String> async = new AsyncTask<String, String, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The progress dialog is skipped when the activity is already finishing, so no
                // dialog is attached to a closing window.
                if (!ViolationActivity.this.isFinishing()) {
                    startProgressDialog("1");
                }
            }

            @Override
            protected String doInBackground(String... params) {
                result = null;
                // Requests type "3" for CompanyID and TreesID over the current StartTime to
                // EndTime range. A new date range therefore only takes effect when this task runs
                // again.
                result = messageController.GetData(CompanyID, "3", TreesID, StartTime,
                        EndTime, "-1", "1", "ViolationActivity");
                String code = messageController.getDictType("3");
                Resources resources = getResources();
                Configuration config = resources.getConfiguration();
                Locale locale = config.locale;
                String language = locale.getLanguage();
                // Logs the page access with a pipe-joined device description (version
                // code|brand|model|system version|SDK version|network type), plus the language
                // code of the current configuration locale.
                access.AccessLog(CompanyID, "1.3.2_AppViolationPage", 2, 1, updatesController.IP, updatesController.versioncode + "|" + updatesController.phoneBrand + "|"
                        + updatesController.phoneType + "|" + updatesController.SystemVersions + "|" + updatesController.SDKVersions + "|"
                        + updatesController.NetType, language, updatesController.Size);

                // Success needs both GetData and getDictType to report "访问成功". Only a GetData
                // failure maps to "访问失败", and every other combination becomes "无网络". For example,
                // GetData "访问成功" with getDictType "访问失败" falls through to "无网络".
                if (result.equals("访问成功") && code.equals("访问成功")) {
                    AsyncTastResult = "访问成功";
                } else if (result.equals("访问失败")) {
                    AsyncTastResult = "访问失败";
                } else {
                    AsyncTastResult = "无网络";
                }

                stopProgressDialog();
                return AsyncTastResult;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // Both failure outcomes leave the chart and fragments as they are. Only success
                // redraws the chart and notifies local listeners.
                switch (result) {
                    case "无网络":
                        break;
                    case "访问失败":
                        break;
                    case "访问成功":
                        setData();
                        // Any component registered on the local broadcast manager for action
                        // "com.NETOK.violation" receives TAG "ok_violation" after each successful
                        // load.
                        Intent ViolationIntent = new Intent("com.NETOK.violation");
                        ViolationIntent.putExtra("TAG", "ok_violation");
                        ViolationlocalBroadcastManager = LocalBroadcastManager.getInstance(ViolationActivity.this);
                        ViolationlocalBroadcastManager.sendBroadcast(ViolationIntent);
                        break;
                }
            }
        };
        async.execute();
    }

    private void setData() {
        // Takes the latest BarData from the chart controller and hands it, together with the chart
        // view, back to the same controller for display.
        mBarData = horizontalBarChartController.getBarData();

        horizontalBarChartController.showBarChart(mHorizontalBarChart, mBarData);
    }

    /**
     * The id is captured as final so the anonymous listener can switch on it. Each button is bound
     * with its own id in onCreate.
     */
    private void onClick(Button btn, final int id) {
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                switch (id) {
                    case R.id.btn_Monitor_Region:
                        // Opens the region screen with "name" set to "3" and the current TreesID
                        // and EquipmentName. This activity then finishes, so Back does not return
                        // here.
                        intent = new Intent(ViolationActivity.this, RegionActivity.class);
                        intent.putExtra("name", "3");
                        intent.putExtra("TreesEquipment", TreesID);
                        intent.putExtra("region", EquipmentName);
                        ViolationActivity.this.startActivity(intent);
                        finish();
                        break;
                    case R.id.btn_Monitor_Main:
                        intent = new Intent(ViolationActivity.this, MainActivity.class);
                        ViolationActivity.this.startActivity(intent);
                        finish();
                        break;
                    case R.id.btn_trend:
                        // Shows the trend fragment and hides the list. The tapped button turns
                        // white on the vioal_normal background, and the other turns rgb(24, 195,
                        // 187) on vioal, so exactly one button looks selected.
                        getSupportFragmentManager().beginTransaction().show(line).hide(list).commit();

                        btn_trend.setTextColor(Color.rgb(255, 255, 255));
                        btn_trend.setBackgroundResource(R.drawable.vioal_normal);

                        btn_detail.setTextColor(Color.rgb(24, 195, 187));
                        btn_detail.setBackgroundResource(R.drawable.vioal);
                        break;
                    case R.id.btn_detail:
                        // Mirror of the trend branch: the list fragment is shown and the colours
                        // and backgrounds of the two buttons are swapped.
                        getSupportFragmentManager().beginTransaction().show(list).hide(line).commit();

                        btn_detail.setTextColor(Color.rgb(255, 255, 255));
                        btn_detail.setBackgroundResource(R.drawable.vioal_normal);

                        btn_trend.setTextColor(Color.rgb(24, 195, 187));
                        btn_trend.setBackgroundResource(R.drawable.vioal);
                        break;
                    case R.id.btn_violation_pick:
                        pick(btn_violation_pick, ViolationActivity.this, "Violation");
                        // The receiver is registered on every tap and unregisters itself after
                        // handling one time broadcast. Each picker use is therefore answered once.
                        ViolationTimelocalBroadcastManager.registerReceiver(TimelocalReceiver, TimeintentFilter);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    protected void onPause() {
        // Both static lists are cleared and then set to null, so their contents do not survive
        // once the screen leaves the foreground.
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

    @Override
    protected void onDestroy() {
        // Releases everything onCreate and the pick button set up: the dialog, the EventBus
        // subscription, the connectivity receiver and the local time receiver.
        stopProgressDialog();
        EventBus.getDefault().unregister(this);
        unregisterReceiver(mReceiver);
        // A picker left without a choice leaves the time receiver registered.
        ViolationTimelocalBroadcastManager.unregisterReceiver(TimelocalReceiver);
        // The static reference is cleared only if it still points to this instance. A newer
        // instance that has already replaced it keeps its own reference.
        if (context == this) {
            context = null;
        }
        // Null checks are needed because onPause may already have set linArr to null.
        // ViolationlistArr is only cleared here, not set to null.
        if (MessageController.linArr != null) {
            MessageController.linArr.clear();
        }
        if (MessageController.ViolationlistArr != null) {
            MessageController.ViolationlistArr.clear();
        }
        super.onDestroy();
    }

    /**
     * Returns the last created instance, or null after that instance is destroyed.
     */
    public static Context getContext() {
        return context;
    }

    /**
     * One-shot handler for the time picker's local broadcast. It turns the chosen range into
     * StartTime and EndTime and reloads the data.
     */
    public class TimeLocalReceiver extends BroadcastReceiver {

        @SuppressLint("SimpleDateFormat")
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                time = intent.getStringExtra("data");
                // Both bounds use the pattern "yyyy-MM-dd HH:mm:ss" and keep the current clock
                // time; only the start date moves back.
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Calendar calendar = Calendar.getInstance();

                // "最近N天" moves the start back N-1 days so that today counts as one of the N days.
                // For example, "最近7天" subtracts 6: with today as day 100 of the year, the start is
                // day 94 at the same time, and the end is now. A negative day-of-year rolls into
                // the previous year because Calendar is lenient by default.
                switch (time) {
                    case "最近9天":
                        calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) - 8);
                        break;
                    case "最近7天":
                        calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) - 6);
                        break;
                    case "最近8天":
                        calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) - 7);
                        break;
                    case "最近10天":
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
                    // An unknown label leaves the calendar at now, so StartTime and EndTime become
                    // the same moment.
                    default:
                        break;
                }

                StartTime = df.format(calendar.getTime());
                EndTime = df.format(new Date());
                // The request is rerun with the new range, and its success path redraws the chart
                // and sends the reload broadcast.
                myAsyntask();
                // 在注册时使用的同一个管理器上注销
                ViolationTimelocalBroadcastManager.unregisterReceiver(TimelocalReceiver);
            } catch (Exception e) {
                // Any exception, including a null label reaching the switch, is only logged. The
                // receiver then stays registered until onDestroy.
                Log.e("错误", e.toString());

            }
        }

    }

}
