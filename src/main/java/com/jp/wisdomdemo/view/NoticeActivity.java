/*
 * Shows company notices for a time window and lets the user pick a different window. onCreate
 * takes CompanyID from LogInController.BaseMap, computes the start time, wires the list, the
 * handler, the buttons and the receivers, and then starts DataThread. DataThread fetches notices
 * for CompanyID, StartTime and EndTime, writes an access log entry and posts a code to
 * dataHandler. On success, dataHandler attaches myAdapter, which reads the static
 * NoticeController.Data list. Choosing a period through the pick button delivers a local broadcast
 * to LocalReceiver, which resets StartTime and EndTime and reloads.
 */
package com.jp.wisdomdemo.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jp.wisdomdemo.MyselfView.CustomToast;
import com.jp.wisdomdemo.MyselfView.ToastUtils;
import com.jp.wisdomdemo.R;
import com.jp.wisdomdemo.base.BaseActivity;
import com.jp.wisdomdemo.common.NetUtils;
import com.jp.wisdomdemo.controller.APPAccessLog;
import com.jp.wisdomdemo.controller.LogInController;
import com.jp.wisdomdemo.controller.NetEvent;
import com.jp.wisdomdemo.controller.NetReceiver;
import com.jp.wisdomdemo.controller.NoticeController;
import com.jp.wisdomdemo.controller.UpdatesContorller;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class NoticeActivity extends BaseActivity {

    //系统通知信息接口访问时间段
    private String time;
    //系统通知信息接口公司ID
    protected String CompanyID;
    //系统通知信息接口操作类型
    protected String Type;
    //创建数据对象
    private NoticeController noticeController;
    /**
     * GetBaseMessage fills this controller; its fields make up the client info string for the
     * access log.
     */
    private UpdatesContorller updatesController;
    //访问日志对象
    private APPAccessLog access;
    //监控页面按钮
    private Button btn_Monitor_Main;
    //选取按钮
    private Button btn_notice_pick;
    //公告列表
    private ListView lv;
    //自定义列表适配器
    private myAdapter listAdapter;
    //UI线程
    private Handler dataHandler;
    //时间广播接收器
    private LocalReceiver localReceiver;

    /**
     * Used only for LocalReceiver, which is registered when the pick button is pressed and
     * unregisters itself when the broadcast arrives.
     */
    private LocalBroadcastManager localBroadcastManager;

    /**
     * Matches only the "com.example.localbroadcastdemo.LOCALBROADCAST" action; the object is built
     * in onCreate but registered later.
     */
    private IntentFilter intentFilter;
    //公告内容
    private View noticeDialogView;
    //dialog对象
    private AlertDialog dialog;
    /*******
     * 网络变更监听
     ********/
    private NetReceiver mReceiver;
    /**
     * Shown while setNetState reports no network; tapping it opens the settings.
     */
    private RelativeLayout no_network_rl;

    /**
     * Static, set to this activity in onCreate and returned by getContext; it holds the most
     * recently created instance.
     */
    public static Context context;

    @SuppressLint("SimpleDateFormat")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);
        context = NoticeActivity.this;
        TextView text = (TextView) findViewById(R.id.txt_NoticeInfo);
        text.setTextColor(Color.rgb(7, 187, 179));
        ImageView img = (ImageView) findViewById(R.id.img_NoticeInfo);
        img.setImageResource(R.drawable.noticeinfo_normal);
        //获取接口函数实例
        updatesController = new UpdatesContorller();
        access = new APPAccessLog();
        //获取版本仪器类型信息
        updatesController.GetBaseMessage(this);

        //获取公司ID
        if (LogInController.BaseMap != null && LogInController.BaseMap.get("CompanyID") != null) {
            // Falls back to an empty string when there is no login data, and that value is still
            // sent to getData and AccessLog.
            CompanyID = LogInController.BaseMap.get("CompanyID");
        } else {
            CompanyID = "";
        }
        //获取开始时间
        GetStartTime();

        //公告列表
        lv = (ListView) findViewById(R.id.lv_show);
        //按钮
        btn_Monitor_Main = (Button) findViewById(R.id.btn_Monitor_Main);
        btn_notice_pick = (Button) findViewById(R.id.btn_notice_pick);

        //网络变更提示
        no_network_rl = (RelativeLayout) findViewById(R.id.net_view_rl);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressLint("InflateParams")
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A new dialog is built for each tap. Its text comes from NoticeController.Data at
                // the tapped position, the same list the adapter reads, so positions match.
                noticeDialogView = getLayoutInflater().inflate(R.layout.my_notice_dialog, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(NoticeActivity.this);

                TextView my_notice_content = (TextView) noticeDialogView.findViewById(R.id.my_notice_content);
                my_notice_content.setText("        " + NoticeController.Data.get(position).get("公告内容"));

                builder.setView(noticeDialogView);
                dialog = builder.create();
                dialog.show();
                Window window = dialog.getWindow();
                WindowManager.LayoutParams lp = window.getAttributes();
                // An alpha of 1.0 makes the dialog window fully opaque; the attributes are set
                // after show().
                lp.alpha = 1.0f;
                window.setAttributes(lp);

                // Tapping anywhere on the dialog content closes it.
                noticeDialogView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
            }
        });

        // The handler is created on the UI thread, so DataThread's codes are handled there. Code 0
        // means the data arrived, 1 means no notices in the window, and 2 covers any other result.
        dataHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        // A new adapter is built for each successful load; it reads
                        // NoticeController.Data directly.
                        listAdapter = new myAdapter();
                        lv.setAdapter(listAdapter);
                        break;
                    case 1:
                        CustomToast.showToast(NoticeActivity.this, "此时间段内无公告", 0);
                        break;
                    case 2:
                        ToastUtils.showMessage(NoticeActivity.this, "无网络，请检查网络后重试", 1);
                        break;
                }
            }
        };

        //创建NoticeController对象
        noticeController = new NoticeController();

        //按钮点击事件
        onClick(btn_Monitor_Main, R.id.btn_Monitor_Main);
        onClick(btn_notice_pick, R.id.btn_notice_pick);

        intentFilter = new IntentFilter("com.example.localbroadcastdemo.LOCALBROADCAST");
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        localReceiver = new LocalReceiver();
        //注册EventBus
        EventBus.getDefault().register(this);
        //注册接收信息
        initReceive();
        //启动线程
        new DataThread().start();
    }

    /**
     * 注册网络变更広播
     */
    private void initReceive() {
        // Registered for CONNECTIVITY_ACTION and released in onDestroy through mReceiver.
        mReceiver = new NetReceiver();
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mReceiver, mFilter);
    }

    /**
     * 网络变更回调
     *
     * @param event
     */
    public void onEventMainThread(NetEvent event) {
        // EventBus calls this on the main thread for each NetEvent.
        setNetState(event.isNet());
    }

    /**
     * 变更网络状况 ---监听变动
     *
     * @param netState
     */
    public void setNetState(boolean netState) {
        // Events that arrive before the banner is looked up are ignored.
        if (no_network_rl != null) {
            no_network_rl.setVisibility(netState ? View.GONE : View.VISIBLE);
            no_network_rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //进入系统设置界面
                    NetUtils.startToSettings(NoticeActivity.this);
                }
            });
        }
    }

    //按钮点击事件
    private void onClick(Button btn, final int id) {
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (id) {
                    case R.id.btn_Monitor_Main:
                        // Returns by starting a new MainActivity and finishing this screen;
                        // MainActivity then skips the login when BaseMap is already set.
                        Intent intent1 = new Intent(NoticeActivity.this, MainActivity.class);
                        startActivity(intent1);
                        finish();
                        break;
                    case R.id.btn_notice_pick:
                        // The receiver is registered at this point so that the period chosen in
                        // the pick dialog, sent as a local broadcast, reaches LocalReceiver.
                        pick(btn_notice_pick, NoticeActivity.this, "notice");
                        localBroadcastManager.registerReceiver(localReceiver, intentFilter);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Runs even if pick was never pressed; LocalBroadcastManager ignores a receiver that is
        // not registered.
        localBroadcastManager.unregisterReceiver(localReceiver);
        unregisterReceiver(mReceiver);
        //解除注册EventBus
        EventBus.getDefault().unregister(this);
        stopProgressDialog();
        super.onDestroy();
    }

    //获取数据的线程
    public class DataThread extends Thread {
        @Override
        public void run() {
            // The returned string alone decides which handler code is posted.
            String result = noticeController.getData(CompanyID, StartTime, EndTime, "1");
            //传递取出的多语言
            Locale locale = getResources().getConfiguration().locale;
            String language = locale.getLanguage();
            //APP访问日志
            access.AccessLog(CompanyID, "1.4.1_AppNoticePage", 2, 1, updatesController.IP, "" + updatesController.versioncode + "|" + updatesController.phoneBrand
                    + "|" + updatesController.phoneType + "|" + updatesController.SystemVersions
                    + "|" + updatesController.SDKVersions + "|" + updatesController.NetType, language, updatesController.Size);

            // Only the exact strings "成功" and "失败" are told apart; every other result posts code
            // 2.
            if (result.equals("成功")) {
                dataHandler.obtainMessage(0).sendToTarget();
            } else if (result.equals("失败")) {
                dataHandler.obtainMessage(1).sendToTarget();
            } else {
                dataHandler.obtainMessage(2).sendToTarget();
            }
        }
    }

    //广播接收器
    private class LocalReceiver extends BroadcastReceiver {
        @SuppressLint("SimpleDateFormat")
        @Override
        public void onReceive(Context context, Intent intent) {
            // The "data" extra carries the period label. The receiver is unregistered first, so a
            // later broadcast does not trigger another reload until pick is pressed again.
            time = intent.getStringExtra("data");
            localBroadcastManager.unregisterReceiver(localReceiver);
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Each label moves the calendar back from now, and lenient Calendar normalises
            // negative values. For example, "最近1月" in January sets MONTH to -1, which becomes
            // December of the previous year.
            switch (time) {
                case "最近1周":
                    calendar.set(Calendar.WEEK_OF_MONTH, calendar.get(Calendar.WEEK_OF_MONTH) - 1);
                    break;
                case "最近2周":
                    calendar.set(Calendar.WEEK_OF_YEAR, calendar.get(Calendar.WEEK_OF_YEAR) - 2);
                    break;
                case "最近3周":
                    calendar.set(Calendar.WEEK_OF_YEAR, calendar.get(Calendar.WEEK_OF_YEAR) - 3);
                    break;
                case "最近1月":
                    calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) - 1);
                    break;
                case "最近3月":
                    calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) - 3);
                    break;
                case "最近5月":
                    calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) - 5);
                    break;
                case "最近半年":
                    calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) - 6);
                    break;
                // An unknown label leaves the calendar at now, so StartTime and EndTime are almost
                // equal.
                default:
                    break;
            }
            // The old list is cleared so stale rows do not show while the new DataThread runs.
            lv.setAdapter(null);
            // Both bounds use the "yyyy-MM-dd HH:mm:ss" pattern.
            StartTime = df.format(calendar.getTime());
            EndTime = df.format(new Date());
            new DataThread().start();
            localBroadcastManager.unregisterReceiver(localReceiver);
        }
    }

    /**
     * Returns null until the first onCreate has run.
     */
    public static Context getContext() {
        return context;
    }

    //自定义数据适配器
    private class myAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Counts the rows of the static list that the last successful getData left.
            return NoticeController.Data.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the row map.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint({"ViewHolder", "InflateParams"})
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call; convertView is not reused.
            View view = getLayoutInflater().inflate(R.layout.my_list_notice, null);
            TextView txt_number = (TextView) view.findViewById(R.id.txt_number);
            TextView txt_name = (TextView) view.findViewById(R.id.txt_name);
            TextView txt_company = (TextView) view.findViewById(R.id.txt_company);

            // Three keys of each row map fill the number, title and company text views.
            txt_number.setText(NoticeController.Data.get(position).get("序号"));
            txt_name.setText(NoticeController.Data.get(position).get("公告标题"));
            txt_company.setText(NoticeController.Data.get(position).get("发布单位名称"));
            return view;
        }
    }
}
