/*
 * Runs the main dashboard screen. init builds the controllers, reads the saved credentials,
 * registers for EventBus events and connectivity broadcasts, and then either shows the company
 * name already held in LogInController.BaseMap or runs a background login through myAsyntask. A
 * successful login stores the base values in the static Utils fields, shows the company name and
 * starts eThread. Any other handled result sends the user to LoginActivity. The four buttons share
 * one touch pattern that locks the other buttons while one is pressed and dispatches through
 * onClick(int). NetEvent callbacks show or hide the no-network banner.
 */
package com.jp.wisdomdemo.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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

import java.util.Locale;

/**
 * 主页主面板
 *
 */
public class MainActivity extends BaseActivity {

    /**
     * Each touch listener refers to the other three buttons, so all four are looked up before any
     * listener is attached.
     */
    private Button Manager, Monitor, Video, RightsProtection;

    /**
     * GetBaseMessage fills this controller. Its IP, version and device fields are joined with "|"
     * into the client info string that both the login call and the access log call send.
     */
    private UpdatesContorller updatesController;
    /**
     * Only eThread uses this, to write one access log entry after a successful login.
     */
    private APPAccessLog access;
    private EtimeController etimeController;
    private LogInController logInController;
    /**
     * Holds the last string returned by a background call. The login task's doInBackground and
     * eThread.run both assign it, and they run on threads other than the UI thread.
     */
    String result;
    /*******
     * 网络变更监听
     ********/
    private NetReceiver mReceiver;

    /**
     * Shows the "CompanyName" value from LogInController.BaseMap, or empty text when that key is
     * absent.
     */
    private TextView txt;
    /**
     * Shown by setNetState while there is no network; tapping it opens the system settings.
     */
    private RelativeLayout no_network_rl;

    /**
     * On the "登陆成功" result these are copied to Utils.USER_NAME and Utils.LoginPassWord.
     */
    String lastTimeName, lastTimePwd;
    /**
     * Assigned from BaseMap "TreesEquipment" after login and read by eThread, which must start
     * after the assignment.
     */
    private String Equipment;
    /**
     * This field initializer runs when the activity instance is constructed, so it always refers
     * to this activity; it is used for toasts and GetBaseMessage.
     */
    private Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // init looks views up by id, so it must run after setContentView.
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        etimeController = new EtimeController();
        updatesController = new UpdatesContorller();
        access = new APPAccessLog();
        updatesController.GetBaseMessage(this);
        txt = (TextView) findViewById(R.id.CompanyName);

        // Both values fall back to "0" when nothing was saved, and they are still sent to the login
        // call.
        SharedPreferences settings = getSharedPreferences("setting", Context.MODE_PRIVATE);
        lastTimeName = settings.getString("etname", "0");
        lastTimePwd = settings.getString("etpwd", "0");
        UpdatesContorller u = new UpdatesContorller();
        u.GetBaseMessage(context);
        //注册EventBus
        EventBus.getDefault().register(this);
        //注册接收信息
        initReceive();
        logInController = new LogInController();
        // Only a null BaseMap triggers the background login. When an earlier login left BaseMap
        // filled, the company name is shown at once and no request is made.
        if (LogInController.BaseMap != null) {
            if (LogInController.BaseMap != null && LogInController.BaseMap.get("CompanyName") != null) {
                txt.setText(LogInController.BaseMap.get("CompanyName"));
            } else {
                txt.setText("");
            }
        } else {
            // Logs in again in the background with the saved name and password.
            myAsyntask();
        }
        //网络变更提示
        no_network_rl = (RelativeLayout) findViewById(R.id.net_view_rl);

        Manager = (Button) findViewById(R.id.btn_Manager);
        Monitor = (Button) findViewById(R.id.btn_Monitor);
        Video = (Button) findViewById(R.id.btn_Video);
        RightsProtection = (Button) findViewById(R.id.btn_RightsProtection);
        // ACTION_DOWN locks the other buttons and ACTION_UP dispatches through onClick(int) and
        // then unlocks them; ACTION_CANCEL only unlocks them. Returning false lets the event keep
        // its default handling.
        Manager.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Only DOWN, UP and CANCEL are handled; MOVE and any other action leave the
                // enabled states unchanged.
                switch (event.getAction()) {
                    // 手指接触屏幕
                    case MotionEvent.ACTION_DOWN:
                        Monitor.setEnabled(false);
                        Video.setEnabled(false);
                        RightsProtection.setEnabled(false);
                        break;
                    // 手指离开屏幕
                    case MotionEvent.ACTION_UP:
                        // Dispatch runs before the others are re-enabled, and only when the
                        // finger is lifted on the button. For Monitor this finishes the activity,
                        // so the re-enable calls then act on a finishing screen. This falls
                        // through to ACTION_CANCEL, which only re-enables the others.
                        if (isInside(view, event)) {
                            onClick(R.id.btn_Manager);
                        }
                    case MotionEvent.ACTION_CANCEL:
                        Monitor.setEnabled(true);
                        Video.setEnabled(true);
                        RightsProtection.setEnabled(true);
                        break;
                }
                return false;// 此处必须返回false，否则OnClickListener获取不到监听
            }
        });
        // Same pattern as the Manager listener. Dispatching btn_Monitor starts MonitorActivity and
        // finishes this screen.
        Monitor.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    // 手指接触屏幕
                    case MotionEvent.ACTION_DOWN:
                        Manager.setEnabled(false);
                        Video.setEnabled(false);
                        RightsProtection.setEnabled(false);
                        break;
                    // 手指离开屏幕
                    case MotionEvent.ACTION_UP:
                        // The UP case has no break, so after the inside check it falls into CANCEL
                        // and re-enables the other three buttons.
                        if (isInside(view, event)) {
                            onClick(R.id.btn_Monitor);
                        }
                    case MotionEvent.ACTION_CANCEL:
                        Manager.setEnabled(true);
                        Video.setEnabled(true);
                        RightsProtection.setEnabled(true);
                        break;
                }
                return false;// 此处必须返回false，否则OnClickListener获取不到监听
            }
        });
        // Same pattern for Video; its dispatch only shows a toast.
        Video.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    // 手指接触屏幕
                    case MotionEvent.ACTION_DOWN:
                        Manager.setEnabled(false);
                        Monitor.setEnabled(false);
                        RightsProtection.setEnabled(false);
                        break;
                    // 手指离开屏幕
                    case MotionEvent.ACTION_UP:
                        if (isInside(view, event)) {
                            onClick(R.id.btn_Video);
                        }
                    case MotionEvent.ACTION_CANCEL:
                        Monitor.setEnabled(true);
                        Manager.setEnabled(true);
                        RightsProtection.setEnabled(true);
                        break;
                }
                return false;// 此处必须返回false，否则OnClickListener获取不到监听
            }
        });
        // Same pattern for RightsProtection; its dispatch only shows a toast.
        RightsProtection.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    // 手指接触屏幕
                    case MotionEvent.ACTION_DOWN:
                        Manager.setEnabled(false);
                        Monitor.setEnabled(false);
                        Video.setEnabled(false);
                        break;
                    // 手指离开屏幕
                    case MotionEvent.ACTION_UP:
                        if (isInside(view, event)) {
                            onClick(R.id.btn_RightsProtection);
                        }
                    case MotionEvent.ACTION_CANCEL:
                        Monitor.setEnabled(true);
                        Video.setEnabled(true);
                        Manager.setEnabled(true);
                        break;
                }
                return false;// 此处必须返回false，否则OnClickListener获取不到监听
            }
        });
    }


    /**
     * 注册网络变更広播
     */
    private void initReceive() {
        // The receiver is kept in a field so that onDestroy can unregister it. It listens only for
        // CONNECTIVITY_ACTION.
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
        // EventBus delivers each NetEvent here on the main thread, so the banner view can be
        // changed directly.
        setNetState(event.isNet());
    }


    /**
     * 变更网络状况 ---监听变动
     *
     * @param netState
     */
    public void setNetState(boolean netState) {
        // EventBus is registered in init before the banner is looked up, so an event that arrives
        // in between finds null and is ignored.
        if (no_network_rl != null) {
            no_network_rl.setVisibility(netState ? View.GONE : View.VISIBLE);
            // Every state change replaces the click listener with one that opens the network
            // settings.
            no_network_rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //进入系统设置界面
                    NetUtils.startToSettings(MainActivity.this);
                }
            });
        }
    }


    /**
     * Whether the touch is still on the button, so a press slid off it does not dispatch.
     */
    private static boolean isInside(View view, MotionEvent event) {
        // Coordinates are relative to the view. For example, with a width of 200, an UP at x=210
        // is outside, so the buttons are only re-enabled and nothing is dispatched.
        return event.getX() >= 0 && event.getX() < view.getWidth()
                && event.getY() >= 0 && event.getY() < view.getHeight();
    }


    /**
     * Takes a button id rather than a View and is called from the touch listeners on ACTION_UP.
     * Only btn_Monitor navigates, the other three show a toast with duration argument 1, and an
     * unknown id does nothing.
     */
    public void onClick(int btn) {
        switch (btn) {
            case R.id.btn_Monitor:
                Intent i = new Intent(this, MonitorActivity.class);
                startActivity(i);
                // Finishes this screen so it does not stay below MonitorActivity.
                finish();
                break;
            case R.id.btn_Manager:
                CustomToast.showToast(context, "部件管理功能尚未开启，敬请期待", 1);
                break;
            case R.id.btn_Video:
                CustomToast.showToast(context, "视频监控功能尚未开启，敬请期待", 1);
                break;
            case R.id.btn_RightsProtection:
                CustomToast.showToast(context, "维权管理功能尚未开启，敬请期待", 1);
                break;
        }
    }


    protected void myAsyntask() {
        // Runs the saved-credential login off the UI thread. onPreExecute shows the progress
        // dialog, doInBackground calls login, and onPostExecute closes the dialog on the UI thread
        // and branches on the returned string.
        AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                //加载动画加载中...
                startProgressDialog("1");
            }

            @Override
            protected String doInBackground(String... params) {
                //传递取出的多语言
                Locale locale = getResources().getConfiguration().locale;
                String language = locale.getLanguage();

                // The client info is
                // versioncode|phoneBrand|phoneType|SystemVersions|SDKVersions|NetType. It is sent
                // along with the locale's language code, for example "zh", and
                // updatesController.Size.
                result = logInController.login(lastTimeName, lastTimePwd, 2, 1, updatesController.IP, "" + updatesController.versioncode + "|" + updatesController.phoneBrand
                        + "|" + updatesController.phoneType + "|" + updatesController.SystemVersions
                        + "|" + updatesController.SDKVersions + "|" + updatesController.NetType, language, updatesController.Size);
                return result;
            }

            //在doInBackground 执行完成后，onPostExecute 方法将被UI 线程调用
            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                stopProgressDialog();
                //在这里根据程是否执行成功来跳转到哪一个指定的执行界面
                switch (result) {
                    case "登陆成功":
                        Utils.USER_NAME = lastTimeName;
                        Utils.LoginPassWord = lastTimePwd;

                        //获取最基本的信息
                        Utils.CompanyId = LogInController.BaseMap.get("CompanyID");
                        Utils.TreesId = LogInController.BaseMap.get("TreesTitle");

                        //公司名称获取
                        if (LogInController.BaseMap != null && LogInController.BaseMap.get("CompanyName") != null) {
                            txt.setText(LogInController.BaseMap.get("CompanyName"));
                        } else {
                            txt.setText("");
                        }
                        Equipment = LogInController.BaseMap.get("TreesEquipment");
                        //启动新的线程
                        eThread dThread = new eThread();
                        dThread.start();

                        break;
                    // Both this case and "无网络" open LoginActivity and finish this screen; only
                    // this case shows the expired-account toast first.
                    case "登录失败":
                        Toast.makeText(context, "账号已过期，请重新登录", Toast.LENGTH_SHORT).show();

                        Intent i = new Intent(MainActivity.this, LoginActivity.class);
                        startActivity(i);
                        finish();

                        break;
                    case "无网络":
                        // 跳转到登录界面
                        Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                        break;

                }
            }
        };
        // Executed with no parameters; doInBackground reads only fields.
        task.execute();

    }

    /**
     * EventBus and mReceiver are registered together in init, so both are released inside the same
     * check. stopProgressDialog closes a dialog that is still open if the screen is destroyed
     * mid-login.
     */
    @Override
    protected void onDestroy() {
        //解除注册信息接收
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
            //解除注册EventBus
            EventBus.getDefault().unregister(this);
        }
        stopProgressDialog();
        super.onDestroy();
    }


    /**
     * Runs off the UI thread. It queries with Equipment, writes an access log entry for
     * "0_AppLoginPage", then sets DoorTag to whether the equipment type is "14B".
     */
    public class eThread extends Thread {

        @Override
        public void run() {
            // Overwrites the shared result field with the etime outcome for Equipment and
            // CompanyID.
            result = etimeController.etime(Equipment, CompanyID);
            //传递取出的多语言
            Locale locale = getResources().getConfiguration().locale;
            String language = locale.getLanguage();

            //APP访问日志
            access.AccessLog(Utils.CompanyId, "0_AppLoginPage", 2, 1, updatesController.IP, "" + updatesController.versioncode + "|" + updatesController.phoneBrand
                    + "|" + updatesController.phoneType + "|" + updatesController.SystemVersions
                    + "|" + updatesController.SDKVersions + "|" + updatesController.NetType, language, updatesController.Size);

            // DoorTag is true only when the "C_EquipmentType" value in EtimeController.AllMap
            // equals "14B" exactly.
            DoorTag = EtimeController.AllMap.get("C_EquipmentType").equals("14B");//门禁系统地站类型
        }
    }
}
