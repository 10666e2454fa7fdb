/*
 * Checks MonitorActivity's dashboard. It covers the counts and violation rates for the user's
 * region, the bar and pie charts, the refresh alarm, fetching again after resume and after
 * reconnect, the time-range picker, and navigation from the bottom bar, top buttons and legends.
 * The private openDashboard logs in as admin and waits until both the current figures and the
 * previous window's rate are filled in. Only then can the rate comparison be checked. The text
 * helper is also used by NoticeAndSettingsTest and RegionTest.
 */
package com.jp.wisdomdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.jp.wisdomdemo.MyselfView.wheelViewNew;
import com.jp.wisdomdemo.view.AlarmActivity;
import com.jp.wisdomdemo.view.AllSetActivity;
import com.jp.wisdomdemo.view.EtimeMonitorActivity;
import com.jp.wisdomdemo.view.MainActivity;
import com.jp.wisdomdemo.view.MonitorActivity;
import com.jp.wisdomdemo.view.NoticeActivity;
import com.jp.wisdomdemo.view.RegionActivity;
import com.jp.wisdomdemo.view.ViolationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MonitorTest extends ServerTestBase {

    /**
     * Reads the displayed text of a view. The id must refer to a TextView, or the cast throws.
     */
    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private MonitorActivity openDashboard() {
        MonitorActivity monitor = openDashboard("admin", "123456");
        // A previous-window rate of "0" counts as not yet loaded. The later assertions compare
        // both windows, so both must be present.
        waitFor(() -> text(monitor, R.id.txt_zc).startsWith("正常1台") && !text(monitor, R.id.txt_wztc_last).equals("0"));
        return monitor;
    }

    @Test
    public void theDashboardShowsTheCountsOfTheUsersRegion() {
        MonitorActivity monitor = openDashboard();
        assertEquals("当前区域:金水区  宏达建设集团", text(monitor, R.id.txt_Monitor_Region));
        // Each status is a count out of 4 cranes: 1 of 4 gives 25%.
        assertEquals("正常1台/25%", text(monitor, R.id.txt_zc));
        assertEquals("离线1台/25%", text(monitor, R.id.txt_lx));
        assertEquals("违章1台/25%", text(monitor, R.id.txt_wz));
        assertEquals("故障0台/0%", text(monitor, R.id.txt_gz));
        // The first bar of the first and second data sets must be exactly 4 and 3 (delta 0).
        assertEquals(4f, ((BarChart) monitor.findViewById(R.id.Bar)).getData().getDataSets().get(0).getEntries().get(0).getVal(), 0);
        assertEquals(3f, ((BarChart) monitor.findViewById(R.id.Bar)).getData().getDataSets().get(1).getEntries().get(0).getVal(), 0);
        assertEquals(6, ((PieChart) monitor.findViewById(R.id.PieChart)).getData().getDataSet().getEntries().size());
        // violations this window: cranes 1001 and 1002 of 4; the window before: 1002 only
        assertEquals("0.5", text(monitor, R.id.txt_wztc));
        // One crane out of 4 is 0.25, which is shown with one decimal as "0.2".
        assertEquals("0.2", text(monitor, R.id.txt_wztc_last));
        // The change is worked out from the displayed rates: (0.5 − 0.2) / 0.2 = 1.5, shown as
        // "150.0%".
        assertEquals("150.0%", text(monitor, R.id.txt_wzhb));
        // A rise in the violation rate is shown in red.
        assertEquals(Color.rgb(255, 0, 0), ((TextView) monitor.findViewById(R.id.txt_wzhb)).getCurrentTextColor());
        AlarmManager alarms = (AlarmManager) monitor.getSystemService(Context.ALARM_SERVICE);
        // The refresh alarm repeats every 5000 ms, which matches the 5 s option that the settings
        // dialog shows as checked.
        assertEquals(5000, shadowOf(alarms).getNextScheduledAlarm().interval);
        monitor.finish();
    }

    @Test
    public void theDashboardRefreshesAgainAfterComingBackOrReconnecting() {
        logIn("admin", "123456");
        ActivityController<MonitorActivity> screen = Robolectric.buildActivity(MonitorActivity.class).setup();
        MonitorActivity monitor = screen.get();
        waitFor(() -> text(monitor, R.id.txt_zc).startsWith("正常1台"));
        screen.pause().stop();
        ((TextView) monitor.findViewById(R.id.txt_zc)).setText("");
        screen.restart().resume();
        waitFor(() -> text(monitor, R.id.txt_zc).startsWith("正常1台"));

        LoginTest.setNetwork(false);
        ((TextView) monitor.findViewById(R.id.txt_zc)).setText("");
        LoginTest.setNetwork(true);
        waitFor(() -> text(monitor, R.id.txt_zc).startsWith("正常1台"));
        monitor.finish();
    }

    @Test
    public void ratesAreComparedInALocaleWithADecimalComma() {
        Locale before = Locale.getDefault();
        // The default locale is changed for the whole JVM and restored in finally. The same 150%
        // rise must still be computed and shown with a decimal comma.
        Locale.setDefault(Locale.GERMANY);
        try {
            MonitorActivity monitor = openDashboard();
            assertEquals("150,0%", text(monitor, R.id.txt_wzhb));
            monitor.finish();
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void pickingATimeRangeFetchesItAgain() {
        MonitorActivity monitor = openDashboard();
        Button pick = monitor.findViewById(R.id.btn_monitor_pick);
        pick.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The left button closes the popup, and the picker button then reads the one-week range.
        popup.getContentView().findViewById(R.id.left).performClick();
        assertFalse(popup.isShowing());
        assertEquals("最近1周", pick.getText().toString());

        pick.performClick();
        popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        wheelViewNew wheel = popup.getContentView().findViewById(R.id.my_wheelview);
        // Each wheel row is 40 dp, converted to pixels with the display density, so the drag below
        // moves exactly five rows.
        float item = 40 * monitor.getResources().getDisplayMetrics().density;
        long now = SystemClock.uptimeMillis();
        // DOWN, MOVE and UP share one timestamp and x = 10. The wheel must settle on the row five
        // positions along, which is the one-hour range.
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 0, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, item * 5, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, item * 5, 0));
        assertEquals("最近1小时", wheel.getCenterItem().toString());
        popup.getContentView().findViewById(R.id.right).performClick();
        assertEquals("最近1小时", pick.getText().toString());
        // nothing happened in the last hour
        waitFor(() -> text(monitor, R.id.txt_wztc).equals("0.0"));
        monitor.finish();
    }

    @Test
    public void aLegendOpensItsTabOfAbnormalEvents() {
        MonitorActivity monitor = openDashboard();
        // Tapping a legend starts AlarmActivity, and its Tag extra names the legend, here "bj".
        monitor.findViewById(R.id.txt_bj).performClick();
        Intent next = shadowOf(monitor).getNextStartedActivity();
        assertEquals(AlarmActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("bj", next.getStringExtra("Tag"));
    }

    @Test
    public void theBottomBarAndTheTopButtonsNavigate() {
        MonitorActivity monitor = openDashboard();
        // While the dashboard is shown, the main tab's text has the highlight colour
        // rgb(7,187,179).
        assertEquals(Color.rgb(7, 187, 179), ((TextView) monitor.findViewById(R.id.txt_main)).getCurrentTextColor());
        monitor.findViewById(R.id.ll_Set).performClick();
        assertEquals(AllSetActivity.class.getName(), started(monitor));
        monitor.findViewById(R.id.ll_Main).performClick();
        assertEquals(MonitorActivity.class.getName(), started(monitor));
        monitor.findViewById(R.id.ll_RealTimeMonitoring).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_pupup_etime).performClick();
        assertEquals(EtimeMonitorActivity.class.getName(), started(monitor));
        monitor.findViewById(R.id.ll_HistorySearch).performClick();
        PopupWindow history = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // This entry only shows a toast and leaves the history popup open, so the violation entry
        // can still be tapped from it.
        history.getContentView().findViewById(R.id.btn_6).performClick();
        assertEquals("尚未开启，敬请期待", latestToast());
        assertTrue(history.isShowing());
        history.getContentView().findViewById(R.id.btn_violation).performClick();
        assertEquals(ViolationActivity.class.getName(), started(monitor));
        monitor.findViewById(R.id.ll_NoticeInfo).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_pupup_notice).performClick();
        assertEquals(NoticeActivity.class.getName(), started(monitor));

        monitor.findViewById(R.id.btn_Monitor_Region).performClick();
        Intent region = shadowOf(monitor).getNextStartedActivity();
        assertEquals(RegionActivity.class.getName(), region.getComponent().getClassName());
        // The region button passes the current node "4|501" as TreesEquipment. RegionTest opens
        // the chooser with the same value.
        assertEquals("4|501", region.getStringExtra("TreesEquipment"));
        monitor.findViewById(R.id.btn_Monitor_Main).performClick();
        assertEquals(MainActivity.class.getName(), started(monitor));
    }
}
