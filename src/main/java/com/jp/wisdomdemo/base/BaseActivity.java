/*
 * Base screen that sets up the window (no title bar, portrait only, a tinted status bar) and gives
 * its subclasses shared helpers. It offers a time-range picker popup that sends the chosen label
 * as a local broadcast, a two-press back exit, and one reusable progress dialog. It also computes
 * date-window strings and resolves the current tree node or equipment into public fields and a
 * label. It reads that node from LogInController.BaseMap, intent extras and
 * RegionController.TreeArr. GetTreesMessage must set TreesID, TreesEquipment and level before the
 * private lookup helpers run, because they read those fields.
 */
package com.jp.wisdomdemo.base;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.jp.wisdomdemo.MyselfView.CustomProgressDialog;
import com.jp.wisdomdemo.MyselfView.CustomToast;
import com.jp.wisdomdemo.MyselfView.wheelViewNew;
import com.jp.wisdomdemo.R;
import com.jp.wisdomdemo.common.PollingUtils;
import com.jp.wisdomdemo.controller.LogInController;
import com.jp.wisdomdemo.controller.PollingService;
import com.jp.wisdomdemo.controller.RegionController;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class BaseActivity extends FragmentActivity {

    /**
     * Replaced on each pick call; the OK listener reads the wheel created by the latest call.
     */
    private wheelViewNew cWheelView;
    private PopupWindow popupWindow;
    /**
     * Last confirmed picker label, kept across pick calls; it starts null, so the first
     * confirmation always broadcasts.
     */
    private String time;
    /**
     * Static, so every instance of every subclass shares it: a back press on one screen arms the
     * exit for any other screen for two seconds.
     */
    private static Boolean isExit = false;
    /**
     * Null means no dialog is held; stopProgressDialog resets it so the next start builds a new
     * one.
     */
    private CustomProgressDialog progressDialog = null;
    public static boolean DoorTag = false;
    /**
     * Filled by GetStartTime (the three time strings) and GetTreesMessage (tree and equipment
     * fields); they stay null until those methods run.
     */
    public String TreesEquipment, StartTime, EndTime, BeforeTime, TreesID,
            CompanyID, level, Father, FatherName, EquipmentName;
    // 本地广播
    private LocalBroadcastManager localBroadcastManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before any content is added, so subclasses should call
        // setContentView only after super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去标题栏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//竖屏显示
        // The picker's OK listener sends through this manager, so pick works only after onCreate
        // has run.
        localBroadcastManager = LocalBroadcastManager.getInstance(this);


        // 设置状态栏颜色
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            // FLAG_TRANSLUCENT_STATUS exists only from API 19, hence the guard; the tint manager
            // then colours the area behind the now transparent bar.
            setTranslucentStatus(true);
        }
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setNavigationBarTintEnabled(true);
        // 绿色
        tintManager.setTintColor(Color.parseColor("#18c3bb"));
    }

    /**
     * 设置状态栏透明效果
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        // Reads the current attributes and changes only the translucent-status bit, so other
        // window flags survive; passing false clears just that bit.
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    @SuppressLint({"InlinedApi", "InflateParams"})
    public void pick(final Button pick, final Context context, final String flag) {
        // Inflated with no parent, so the layout's root size parameters are ignored and the
        // PopupWindow constructor sets the size instead.
        final View pupupView = this.getLayoutInflater().inflate(R.layout.popupwindow_item, null);
        cWheelView = (wheelViewNew) pupupView.findViewById(R.id.my_wheelview);
        // 添加数据源
        if (flag.equals("work") || flag.equals("notice")) {
            cWheelView.addData("最近1周");
            cWheelView.addData("最近2周");
            cWheelView.addData("最近3周");
            cWheelView.addData("最近1月");
            cWheelView.addData("最近3月");
            cWheelView.addData("最近5月");
            cWheelView.addData("最近半年");
        } else if (flag.equals("Violation") || flag.equals("Alarm")) {
            cWheelView.addData("最近7天");
            cWheelView.addData("最近8天");
            cWheelView.addData("最近9天");
            cWheelView.addData("最近10天");
            cWheelView.addData("最近11天");
            cWheelView.addData("最近12天");
            cWheelView.addData("最近13天");
            cWheelView.addData("最近14天");
            cWheelView.addData("最近15天");
        } else {
            cWheelView.addData("最近1小时");
            cWheelView.addData("最近6小时");
            cWheelView.addData("最近12小时");
            cWheelView.addData("最近1天");
            cWheelView.addData("最近1周");
            cWheelView.addData("最近1月");
            cWheelView.addData("最近半年");
        }
        // 设置默认中间项
        cWheelView.setCenterItem(5);

        // 宽度填满，高度自适应
        popupWindow = new PopupWindow(pupupView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
        // A background is set together with outside-touchable so that a tap outside the popup
        // dismisses it.
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.popuback_item));
        //点击窗口外消失
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        // 测量弹窗尺寸
        pupupView.measure(0, 0);

		/* 获取子View的高度 */
        int popupHeight = pupupView.getMeasuredHeight();
		/* 获取子View的宽度 */
        int popupWidth = pupupView.getMeasuredWidth();

        // Filled with the button's top-left corner in screen coordinates: [0] is x and [1] is y.
        int[] location = new int[2];
        pick.getLocationOnScreen(location);
        //设置窗口设置在button上面（默认在button下面）
        popupWindow.showAtLocation(pick, Gravity.TOP | Gravity.CENTER_HORIZONTAL, location[0] - popupWidth / 2, location[1] - popupHeight);
        TextView ok = (TextView) pupupView.findViewById(R.id.right);
        TextView no = (TextView) pupupView.findViewById(R.id.left);


        ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // A label equal to the last confirmed one closes the popup without a broadcast; a
                // new label updates the button text and broadcasts it first.
                if (!cWheelView.getCenterItem().toString().equals(time)) {
                    time = cWheelView.getCenterItem().toString();
                    pick.setText(cWheelView.getCenterItem().toString());
                    // Receivers must register this exact action with LocalBroadcastManager; the
                    // label text travels in the "data" extra.
                    Intent intent = new Intent("com.example.localbroadcastdemo.LOCALBROADCAST");
                    intent.putExtra("data", time);
                    // 利用本地广播的manager来发送广播
                    localBroadcastManager.sendBroadcast(intent);
                    popupWindow.dismiss();
                } else {
                    popupWindow.dismiss();
                }
            }
        });
        no.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                popupWindow.dismiss();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Super is not called, so back presses go only to exitBy2Click; every key, back included,
        // is reported as not consumed.
        if (keyCode == event.KEYCODE_BACK) {
            exitBy2Click();
        }
        return false;
    }

    /**
     * 连续按两次返回键退出程序
     */
    private void exitBy2Click() {
        // A second back press within 2000 ms finishes, and on the task's last screen it also stops
        // the polling service. The timer clears the flag on its own thread after that time.
        if (isExit == false) {
            // Set before the timer is scheduled, so a second press arriving at once already sees
            // the armed state.
            isExit = true;
            CustomToast.showToast(this, "再按一次退出程序", Toast.LENGTH_LONG);
            Timer tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false;
                }
            }, 2000);
        } else {
            // isTaskRoot is true only when this activity is the first in its task, so the polling
            // service stops only when leaving the last screen.
            if (isTaskRoot()) {
                PollingUtils.stopPollingService(this, PollingService.class, "com.jp.wisdomdemo.controller.PollingService");
            }
            // 退出程序
            finish();
        }
    }

    /**
     * 显示加载dialog
     */
    public void startProgressDialog(String tag) {
        // Tag "0" shows the login message and any other tag, null included, shows the loading
        // message. One dialog is created on the first call and reused until stopProgressDialog.
        // For example, tag "0" with no dialog creates one showing "正在登录...".
        if (progressDialog == null && !"0".equals(tag)) {
            progressDialog = CustomProgressDialog.createDialog(this);
            progressDialog.setMessage("数据加载中...");
            progressDialog.show();
        } else if (progressDialog == null && "0".equals(tag)) {
            progressDialog = CustomProgressDialog.createDialog(this);
            progressDialog.setMessage("正在登录...");
            progressDialog.show();
        } else if (progressDialog != null && !"0".equals(tag)) {
            progressDialog.setMessage("数据加载中...");
            progressDialog.show();
        } else if (progressDialog != null && "0".equals(tag)) {
            progressDialog.setMessage("正在登录...");
            progressDialog.show();
        }
    }

    /**
     * 关闭dialog
     */
    public void stopProgressDialog() {
        // Nulling the field lets the next startProgressDialog build a fresh dialog rather than
        // reuse a dismissed one.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * 初始化开始时间等
     */
    @SuppressLint("SimpleDateFormat")
    public void GetStartTime() {
        // Calendar is lenient by default, so subtracting 6 from a small day of year rolls back
        // into the previous year; day 3 becomes a late day of the prior year.
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        calendar.set(calendar.DAY_OF_YEAR,
                calendar.get(calendar.DAY_OF_YEAR) - 6); // 六天前的时间
        // All three strings keep the current clock time. If today is day 20 at 08:00:00, EndTime
        // is day 20, StartTime day 14 and BeforeTime day 8.
        StartTime = df.format(calendar.getTime());
        EndTime = df.format(new Date());
        calendar.add(Calendar.DAY_OF_YEAR, -6); // 再往前六天的时间
        BeforeTime = df.format(calendar.getTime());
    }

    /**
     * 解析带入的参数等
     */
    public void GetTreesMessage(String code, TextView txt_Monitor_Region, Intent i, int tag) {
        // Tag 1 resolves a region node and writes a "当前区域" label; any other tag resolves an
        // equipment node and writes a "当前设备" label.
        if (tag == 1) {
            // A null or "|" code, or an empty one, falls back to the login map's TreesTitle. Any
            // other code is used as TreesID, but only when the map holds a CompanyID; otherwise
            // both IDs become empty.
            if (code != null && !code.equals("|")) {
                if (code.equals("")) {
                    if (LogInController.BaseMap != null
                            && LogInController.BaseMap.get("TreesTitle") != null
                            && LogInController.BaseMap.get("CompanyID") != null) {
                        TreesID = LogInController.BaseMap.get("TreesTitle");
                        CompanyID = LogInController.BaseMap.get("CompanyID");
                    } else {
                        TreesID = "";
                        CompanyID = "";
                    }
                } else {
                    if (LogInController.BaseMap == null
                            || LogInController.BaseMap.get("CompanyID") == null) {
                        TreesID = "";
                        CompanyID = "";
                    } else {
                        TreesID = code;
                        CompanyID = LogInController.BaseMap.get("CompanyID");
                    }
                }
            } else {
                if (LogInController.BaseMap != null
                        && LogInController.BaseMap.get("TreesTitle") != null
                        && LogInController.BaseMap.get("CompanyID") != null) {
                    TreesID = LogInController.BaseMap.get("TreesTitle");
                    CompanyID = LogInController.BaseMap.get("CompanyID");
                } else {
                    TreesID = "";
                    CompanyID = "";
                }
            }

            // TreesID is expected as "level|code", split on a literal pipe. "3|A01" gives level
            // "3" and TreesEquipment "A01". "" or "3|" give a single element (trailing empties are
            // dropped), so both fields become empty.
            String[] spit = TreesID.split("\\|");
            if (spit.length >= 2) {
                TreesEquipment = spit[1];
                level = spit[0];
            } else {
                TreesEquipment = "";
                level = "";
            }
            // With no region extra, or an empty one, the name is found by code and level; a
            // non-empty region is taken as the name itself, and only its parent is looked up.
            if ((i.getStringExtra("region")) == null) {
                getNameAndFather();
                if (FatherName != null)
                    txt_Monitor_Region.setText("当前区域:" + FatherName + "  " + EquipmentName);
                else
                    txt_Monitor_Region.setText("当前区域:" + EquipmentName);
            } else if (i.getStringExtra("region").equals("")) {
                getNameAndFather();
                if (FatherName != null)
                    txt_Monitor_Region.setText("当前区域:" + FatherName + "  " + EquipmentName);
                else
                    txt_Monitor_Region.setText("当前区域:" + EquipmentName);
            } else {
                EquipmentName = (i.getStringExtra("region"));
                getNameAndFatherByname();
                if (FatherName != null)
                    txt_Monitor_Region.setText("当前区域:" + FatherName + "  " + EquipmentName);
                else
                    txt_Monitor_Region.setText("当前区域:" + EquipmentName);

            }
        } else {
            // A null intent skips the label update but still reaches the TreesEquipment assignment
            // below.
            if (i != null) {
                if ((i.getStringExtra("region")) == null) {
                    // Unlike the tag 1 path, BaseMap is read here without a null check, so it must
                    // already be populated.
                    TreesEquipment = LogInController.BaseMap
                            .get("TreesEquipment");
                    getNameAndFather1();
                    txt_Monitor_Region.setText("当前设备:" + (FatherName != null ? FatherName + "  " : "") + EquipmentName);
                } else if (!(i.getStringExtra("region")).equals("")) {
                    EquipmentName = (i.getStringExtra("region"));
                    // The first node whose name matches gives the parent number; the second loop
                    // then turns that number into the parent's name.
                    for (int i1 = 0; i1 < RegionController.TreeArr.size(); i1++) {
                        if (RegionController.TreeArr.get(i1).get("name")
                                .equals(EquipmentName)) {
                            Father = RegionController.TreeArr.get(i1).get(
                                    "Father");
                            break;
                        }
                    }
                    for (int i1 = 0; i1 < RegionController.TreeArr.size(); i1++) {
                        if (Father != null
                                && Father.equals(RegionController.TreeArr
                                .get(i1).get("No"))) {
                            FatherName = (RegionController.TreeArr.get(i1)
                                    .get("name"));
                        }
                    }
                    txt_Monitor_Region.setText("当前设备:" + (FatherName != null ? FatherName + " " : "") + EquipmentName);
                } else {
                    TreesEquipment = LogInController.BaseMap
                            .get("TreesEquipment");
                    getNameAndFather1();
                    txt_Monitor_Region.setText("当前设备:" + (FatherName != null ? FatherName + "  " : "") + EquipmentName);
                }
            }

            // This runs after the lookups above and overwrites TreesEquipment: the intent's "code"
            // extra wins, otherwise the login map value is used.
            if (i == null || (i.getStringExtra("code")) == null) {
                TreesEquipment = LogInController.BaseMap.get("TreesEquipment");
            } else {
                TreesEquipment = i.getStringExtra("code");
            }
        }
    }

    /**
     * Every TreeArr entry must hold "code" and "level", since equals is called on them. The first
     * entry matching both sets the name and parent number. If none matches, EquipmentName and
     * Father keep their earlier values.
     */
    private void getNameAndFather() {
        for (int j = 0; j < RegionController.TreeArr.size(); j++) {
            if (RegionController.TreeArr.get(j).get("code")
                    .equals(TreesEquipment)
                    && RegionController.TreeArr.get(j).get("level").equals(level)) {
                EquipmentName = RegionController.TreeArr.get(j).get("name");
                Father = RegionController.TreeArr.get(j).get("Father");
                break;
            }
        }
        // This loop does not break, so when several entries share the parent number, the last
        // one's name is kept.
        for (int j = 0; j < RegionController.TreeArr.size(); j++) {
            if (Father != null
                    && Father.equals(RegionController.TreeArr.get(j).get("No"))) {
                FatherName = RegionController.TreeArr.get(j).get("name");

            }
        }
    }

    /**
     * Matches on both code and the given name and sets only Father; EquipmentName already holds
     * the region extra.
     */
    private void getNameAndFatherByname() {
        for (int j = 0; j < RegionController.TreeArr.size(); j++) {
            if (RegionController.TreeArr.get(j).get("code")
                    .equals(TreesEquipment)
                    && RegionController.TreeArr.get(j).get("name")
                    .equals(EquipmentName)) {
                Father = RegionController.TreeArr.get(j).get("Father");
                break;
            }
        }
        for (int j = 0; j < RegionController.TreeArr.size(); j++) {
            if (Father != null
                    && Father.equals(RegionController.TreeArr.get(j).get("No"))) {

                FatherName = RegionController.TreeArr.get(j).get("name");
            }
        }
    }

    /**
     * Same two-step lookup as getNameAndFather, but with the level fixed at "7" rather than taken
     * from the parsed TreesID.
     */
    private void getNameAndFather1() {
        for (int j = 0; j < RegionController.TreeArr.size(); j++) {
            if (RegionController.TreeArr.get(j).get("code")
                    .equals(TreesEquipment)
                    && RegionController.TreeArr.get(j).get("level").equals("7")) {
                EquipmentName = RegionController.TreeArr.get(j).get("name");
                Father = RegionController.TreeArr.get(j).get("Father");
                break;
            }
        }
        for (int j = 0; j < RegionController.TreeArr.size(); j++) {
            if (Father != null
                    && Father.equals(RegionController.TreeArr.get(j).get("No"))) {
                FatherName = RegionController.TreeArr.get(j).get("name");

            }
        }
    }

    /**
     * Only delegates to the superclass; nothing held by this class is released here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
