/*
 * Custom LinearLayout that inflates a five-tab bottom bar and turns each tab into navigation
 * between the app's screens. The constructor finds the tab views and hands each one to
 * MyLinnerLayout, whose click listener either starts a screen directly or opens a popup menu above
 * the tab through showPopupWindow. showPopupWindow then calls PupupClick for each button in that
 * popup, and PupupClick's listeners start the chosen screen or show a toast. The hosting context
 * must be an Activity, because every navigation path casts it to finish the current screen. Before
 * starting a screen, the listeners compare the host with that screen class's static getContext(),
 * so picking the screen already shown only closes the popup.
 */
package com.jp.wisdomdemo.MyselfView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.jp.wisdomdemo.R;
import com.jp.wisdomdemo.base.BaseActivity;
import com.jp.wisdomdemo.view.AlarmActivity;
import com.jp.wisdomdemo.view.AllSetActivity;
import com.jp.wisdomdemo.view.EtimeMonitorActivity;
import com.jp.wisdomdemo.view.FaultActivity;
import com.jp.wisdomdemo.view.HistoryAlarmActivity;
import com.jp.wisdomdemo.view.MonitorActivity;
import com.jp.wisdomdemo.view.NoticeActivity;
import com.jp.wisdomdemo.view.PortalCraneActivity;
import com.jp.wisdomdemo.view.ViolationActivity;
import com.jp.wisdomdemo.view.WorkLevelActivity;

public class Mylayout extends LinearLayout {
    private ImageView img_main;
    private ImageView img_RealTimeMonitoring;
    private ImageView img_HistorySearch;
    private ImageView img_NoticeInfo;
    private ImageView img_set;
    private TextView txt_main;
    private TextView txt_RealTimeMonitoring;
    private TextView txt_HistorySearch;
    private TextView txt_NoticeInfo;
    private TextView txt_set;
    private LinearLayout ll_Set;
    private LinearLayout ll_main;
    private LinearLayout ll_RealTimeMonitoring;
    private LinearLayout ll_HistorySearch;
    private LinearLayout ll_NoticeInfo;



    /**
     * Holds the popup most recently opened by showPopupWindow; the button listeners dismiss
     * through this field, so they close whichever popup was shown last.
     */
    private PopupWindow popupWindow;
    private static Toast mToast;

    /**
     * Needs the two-argument form so the view can be declared in XML; the inflate call attaches
     * my_linnerlayout as children of this layout, which lets the findViewById calls below resolve.
     */
    public Mylayout(final Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.my_linnerlayout, this);

        img_main = findViewById(R.id.img_main);
        img_RealTimeMonitoring = findViewById(R.id.img_RealTimeMonitoring);
        img_HistorySearch = findViewById(R.id.img_HistorySearch);
        img_NoticeInfo = findViewById(R.id.img_NoticeInfo);
        img_set = findViewById(R.id.img_set);

        txt_main = findViewById(R.id.txt_main);
        txt_RealTimeMonitoring = findViewById(R.id.txt_RealTimeMonitoring);
        txt_HistorySearch = findViewById(R.id.txt_HistorySearch);
        txt_NoticeInfo = findViewById(R.id.txt_NoticeInfo);
        txt_set = findViewById(R.id.txt_set);

        ll_Set = findViewById(R.id.ll_Set);
        ll_main = findViewById(R.id.ll_Main);
        ll_RealTimeMonitoring = findViewById(R.id.ll_RealTimeMonitoring);
        ll_HistorySearch = findViewById(R.id.ll_HistorySearch);
        ll_NoticeInfo = findViewById(R.id.ll_NoticeInfo);

//      主页
        MyLinnerLayout(context, txt_main, img_main, R.drawable.main, R.drawable.main_normal, 0, ll_main);

//      实时监控
        MyLinnerLayout(context, txt_RealTimeMonitoring, img_RealTimeMonitoring, R.drawable.realtimemonitoring,
                R.drawable.realtimetonitoring_normal, R.layout.my_pupup_realtimemonitoring, ll_RealTimeMonitoring);

//      历史查询
        MyLinnerLayout(context, txt_HistorySearch, img_HistorySearch, R.drawable.history,
                R.drawable.history_normal, R.layout.my_pupup_history, ll_HistorySearch);

//      通知信息
        MyLinnerLayout(context, txt_NoticeInfo, img_NoticeInfo, R.drawable.noticeinfo,
                R.drawable.noticeinfo_normal, R.layout.my_pupup_notifcinfo, ll_NoticeInfo);

//      设置
        MyLinnerLayout(context, txt_set, img_set, R.drawable.set, R.drawable.set_normal, 1, ll_Set);
    }

    /**
     * The layout argument is both a code and a resource: 0 opens MonitorActivity, 1 opens
     * AllSetActivity, and any other value is inflated as the popup's layout; generated layout ids
     * are far larger than 1. The ll view is both the click target and the popup's anchor, and its
     * identity later picks the buttons to wire.
     */
    public void MyLinnerLayout(final Context context, TextView txtView, final ImageView imgView, final int drawable, final int drawable_n, final int layout, LinearLayout ll) {
        ll.setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // Starting the next screen and then finishing this one replaces the
                        // current activity instead of stacking screens.
                        if (layout == 0) {
                            Intent i = new Intent(context, MonitorActivity.class);
                            context.startActivity(i);
                            ((Activity) context).finish();
                        } else if (layout == 1) {
                            // When the host is the activity that AllSetActivity.getContext()
                            // returns, the tap does nothing, so Settings is not started on top of
                            // itself.
                            if (context != AllSetActivity.getContext()) {
                                Intent i = new Intent(context, AllSetActivity.class);
                                context.startActivity(i);
                                ((Activity) context).finish();
                            }

                        } else {
                            // The tab view is passed on as the anchor, and showPopupWindow matches
                            // it by reference against the stored tab fields.
                            showPopupWindow((Activity) context, layout, ll);
                        }
                    }
                }
        );
    }

    /**
     * Builds a popup, shows it centred horizontally just above the anchor, and then wires the
     * buttons that belong to that anchor's menu.
     */
    private void showPopupWindow(final Context context, int layoutRes, View anchor) {
        final View pupupView = LayoutInflater.from(context).inflate(layoutRes, null);

        // The last argument makes the popup focusable. Together with the background drawable and
        // outside touch, this lets a tap outside the popup or the back key close it.
        popupWindow = new PopupWindow(pupupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.back));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        // The popup has not been laid out yet, so it is measured with unspecified specs to get its
        // natural size; without this the measured width and height would be 0, and the popup would
        // be drawn over the tab instead of above it.
        pupupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int popupHeight = pupupView.getMeasuredHeight();
        int popupWidth = pupupView.getMeasuredWidth();
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // Gravity 0 places the popup by top-left screen coordinates. For example, an anchor at x
        // 100, width 200, top 1800 and a popup 120 wide and 300 high gives x = 100 + 100 - 60 =
        // 140 and y = 1800 - 300 - 5 = 1495, a 5-pixel gap above the tab.
        popupWindow.showAtLocation(anchor, 0, location[0] + anchor.getWidth() / 2 - popupWidth / 2, location[1] - popupHeight - 5);

        // Each block requires its popup layout to contain the listed button ids, because
        // PupupClick looks them up again inside pupupView.
        if (anchor == ll_RealTimeMonitoring) {
            Button btn_pupup_etime = pupupView.findViewById(R.id.btn_pupup_etime);
            Button btn_pupup_alarm = pupupView.findViewById(R.id.btn_pupup_alarm);
            Button btn_pupup_distribute = pupupView.findViewById(R.id.btn_pupup_distribute);

            PupupClick(context, btn_pupup_etime, R.id.btn_pupup_etime, anchor, pupupView);
            PupupClick(context, btn_pupup_alarm, R.id.btn_pupup_alarm, anchor, pupupView);
            PupupClick(context, btn_pupup_distribute, R.id.btn_pupup_distribute, anchor, pupupView);
        }

        if (anchor == ll_NoticeInfo) {
            Button btn_pupup_notice = pupupView.findViewById(R.id.btn_pupup_notice);
            Button btn_pupup_exposure = pupupView.findViewById(R.id.btn_pupup_exposure);
            Button btn_pupup_honor = pupupView.findViewById(R.id.btn_pupup_honor);

            PupupClick(context, btn_pupup_honor, R.id.btn_pupup_honor, anchor, pupupView);
            PupupClick(context, btn_pupup_exposure, R.id.btn_pupup_exposure, anchor, pupupView);
            PupupClick(context, btn_pupup_notice, R.id.btn_pupup_notice, anchor, pupupView);
        }

        if (anchor == ll_HistorySearch) {
            Button btn_1 = pupupView.findViewById(R.id.btn_WorkLevel);
            Button btn_2 = pupupView.findViewById(R.id.btn_violation);
            Button btn_3 = pupupView.findViewById(R.id.btn_history_alarm);
            Button btn_4 = pupupView.findViewById(R.id.btn_fault);
            Button btn_6 = pupupView.findViewById(R.id.btn_6);

            PupupClick(context, btn_1, R.id.btn_WorkLevel, anchor, pupupView);
            PupupClick(context, btn_2, R.id.btn_violation, anchor, pupupView);
            PupupClick(context, btn_3, R.id.btn_history_alarm, anchor, pupupView);
            PupupClick(context, btn_4, R.id.btn_fault, anchor, pupupView);
            PupupClick(context, btn_6, R.id.btn_6, anchor, pupupView);
        }

        if (anchor == ll_Set) {
            Button btn_log_off = pupupView.findViewById(R.id.btn_log_off);
            Button btn_AboutUs = pupupView.findViewById(R.id.btn_AboutUs);
            Button btn_Check_for_updates = pupupView.findViewById(R.id.btn_Check_for_updates);

            PupupClick(context, btn_log_off, R.id.btn_log_off, anchor, pupupView);
            PupupClick(context, btn_AboutUs, R.id.btn_AboutUs, anchor, pupupView);
            PupupClick(context, btn_Check_for_updates, R.id.btn_Check_for_updates, anchor, pupupView);
        }
    }

    /**
     * The view argument selects which group of listeners applies, and the button is fetched again
     * from pupupView by id. The captured id then chooses the switch case when the button is
     * clicked.
     */
    public void PupupClick(final Context context, Button btn, int id, View view, final View pupupView) {
        if (view == ll_RealTimeMonitoring) {
            Button btn1 = (Button) pupupView.findViewById(id);
            btn1.setOnClickListener(
                    new OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            switch (id) {
                                case R.id.btn_pupup_etime:
                                    // When the host is already either the etime or the
                                    // portal-crane screen, the tap only closes the popup;
                                    // otherwise BaseActivity.DoorTag decides the target, false for
                                    // EtimeMonitorActivity and true for PortalCraneActivity.
                                    if (context == EtimeMonitorActivity.getContext() || context == PortalCraneActivity.getContext()) {
                                        popupWindow.dismiss();
                                    } else {
                                        if (!BaseActivity.DoorTag) {
                                            Intent i = new Intent(context, EtimeMonitorActivity.class);
                                            context.startActivity(i);
                                            // The popup is dismissed before finish so its window
                                            // does not outlive the activity it is attached to.
                                            popupWindow.dismiss();
                                            ((Activity) context).finish();
                                        }else {
                                            Intent i = new Intent(context, PortalCraneActivity.class);
                                            context.startActivity(i);
                                            popupWindow.dismiss();
                                            ((Activity) context).finish();
                                        }
                                    }
                                    break;
                                case R.id.btn_pupup_alarm:
                                    if (context == AlarmActivity.getContext()) {
                                        popupWindow.dismiss();
                                    } else {
                                        Intent alarm = new Intent(context, AlarmActivity.class);
                                        // Every launch from this button carries an empty Tag
                                        // extra.
                                        alarm.putExtra("Tag", "");
                                        context.startActivity(alarm);
                                        popupWindow.dismiss();
                                        ((Activity) context).finish();
                                    }
                                    break;
                                case R.id.btn_pupup_distribute:
                                    // Buttons whose screens do not exist yet only show a long
                                    // notice toast through the shared toast, and they leave the
                                    // popup open.
                                    showToast(context, "尚未开启，敬请期待", Toast.LENGTH_LONG);
                                    break;
                            }
                        }
                    });
        }

        if (view == ll_NoticeInfo) {
            Button btn1 = (Button) pupupView.findViewById(id);
            btn1.setOnClickListener(
                    new OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            switch (id) {
                                case R.id.btn_pupup_honor:
                                    showToast(context, "尚未开启，敬请期待", Toast.LENGTH_LONG);
                                    break;
                                case R.id.btn_pupup_exposure:
                                    showToast(context, "尚未开启，敬请期待", Toast.LENGTH_LONG);
                                    break;
                                case R.id.btn_pupup_notice:
                                    // Same rule as the other entries: the current screen only
                                    // closes the popup, and any other screen is replaced by
                                    // NoticeActivity.
                                    if (context == NoticeActivity.getContext()) {
                                        popupWindow.dismiss();
                                    } else {
                                        Intent notice = new Intent(context, NoticeActivity.class);
                                        context.startActivity(notice);
                                        popupWindow.dismiss();
                                        ((Activity) context).finish();
                                    }
                                    break;
                            }
                        }
                    });
        }

        if (view == ll_HistorySearch) {
            Button btn1 = (Button) pupupView.findViewById(id);
            btn1.setOnClickListener(
                    new OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            // Four of these cases follow one pattern, which is to dismiss when the
                            // host already is the target screen and otherwise start it and finish
                            // the host; btn_6 only shows the notice toast.
                            switch (id) {
                                case R.id.btn_WorkLevel:
                                    if (context == WorkLevelActivity.getContext()) {
                                        popupWindow.dismiss();
                                    } else {
                                        Intent WorkLevel = new Intent(context, WorkLevelActivity.class);
                                        context.startActivity(WorkLevel);
                                        popupWindow.dismiss();
                                        ((Activity) context).finish();
                                    }
                                    break;
                                case R.id.btn_violation:
                                    if (context == ViolationActivity.getContext()) {
                                        popupWindow.dismiss();
                                    } else {
                                        Intent violation = new Intent(context, ViolationActivity.class);
                                        context.startActivity(violation);
                                        popupWindow.dismiss();
                                        ((Activity) context).finish();
                                    }
                                    break;
                                case R.id.btn_history_alarm:
                                    if (context == HistoryAlarmActivity.getContext()) {
                                        popupWindow.dismiss();
                                    } else {
                                        Intent HistoryAlarm = new Intent(context, HistoryAlarmActivity.class);
                                        context.startActivity(HistoryAlarm);
                                        popupWindow.dismiss();
                                        ((Activity) context).finish();
                                    }
                                    break;
                                case R.id.btn_fault:
                                    if (context == FaultActivity.getContext()) {
                                        popupWindow.dismiss();
                                    } else {
                                        Intent fault = new Intent(context, FaultActivity.class);
                                        context.startActivity(fault);
                                        popupWindow.dismiss();
                                        ((Activity) context).finish();
                                    }
                                    break;
                                case R.id.btn_6:
                                    showToast(context, "尚未开启，敬请期待", Toast.LENGTH_LONG);
                                    break;
                            }
                        }
                    });
        }
    }

    /**
     * A single static toast is shared by all instances. It is created on the first call, from the
     * application so it keeps no screen alive, and later calls only replace its text and duration
     * and show it again, so rapid taps do not queue several toasts.
     */
    public void showToast(Context context, String text, int duration) {
        if (mToast == null) {
            mToast = Toast.makeText(context.getApplicationContext(), text, duration);
        } else {
            mToast.setText(text);
            mToast.setDuration(duration);
        }
        mToast.show();
    }
}
