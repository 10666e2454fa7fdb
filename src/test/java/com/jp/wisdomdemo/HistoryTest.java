/*
 * Robolectric tests for the history screens after signing in through the dashboard. They cover
 * violation history with its per-type bar chart, line chart, record list and detail dialog, and
 * the alarm and fault lists. They cover choosing a time window again from the picker, an empty
 * region, and the work-level lift counts and load pie. A shared helper closes a picker without
 * choosing and checks that the broadcast receiver count is back where it was once the screen is
 * destroyed.
 */
package com.jp.wisdomdemo;

import static com.jp.wisdomdemo.MonitorTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.Entry;
import com.jp.wisdomdemo.view.FaultActivity;
import com.jp.wisdomdemo.view.HistoryAlarmActivity;
import com.jp.wisdomdemo.view.ViolationActivity;
import com.jp.wisdomdemo.view.WorkLevelActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest extends ServerTestBase {

    /**
     * Signs in through the dashboard, then builds the given screen through its full start-up with
     * the intent.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        openDashboard("admin", "123456").finish();
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Waits only for an adapter, not for rows, so an empty list passes too.
     */
    private static ListView records(Activity screen) {
        ListView list = screen.findViewById(R.id.lv_list_fragment_show);
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    /**
     * Looks through the first data set for the entry whose x label is the given one and returns
     * its value; a missing label fails with that label as the message.
     */
    private static float bar(Activity screen, int chart, String label) {
        BarData data = ((HorizontalBarChart) screen.findViewById(chart)).getData();
        for (Entry e : data.getDataSets().get(0).getEntries()) {
            if (data.getXVals().get(e.getXIndex()).equals(label)) {
                return e.getVal();
            }
        }
        throw new AssertionError(label);
    }

    /** A picker closed without a choice stops listening when the screen goes. */
    private static void closingThePickerReleasesIt(ActivityController<? extends Activity> screen, int pick) {
        // The count is taken before the picker opens. Pressing left closes the picker without a
        // choice, and after destroy the count must match again.
        int listening = receivers(screen.get(), "com.example.localbroadcastdemo.LOCALBROADCAST");
        screen.get().findViewById(pick).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.left).performClick();
        screen.pause().stop().destroy();
        assertEquals(listening, receivers(screen.get(), "com.example.localbroadcastdemo.LOCALBROADCAST"));
    }

    @Test
    public void violationHistoryShowsDaysSubTypesAndRecords() {
        ViolationActivity screen = open(ViolationActivity.class, new Intent());
        ListView list = records(screen);
        // Three records. The bar chart has four labels with the total first: the total is 3, and
        // 无证操作 has 1.
        waitFor(() -> list.getAdapter().getCount() == 3);
        HorizontalBarChart bars = screen.findViewById(R.id.Violation_Horizontal_BarChart);
        // Chart data arrives separately from the list, so it is waited for on its own.
        waitFor(() -> bars.getData() != null && bars.getData().getXVals().size() == 4);
        assertEquals("总数", bars.getData().getXVals().get(0));
        assertEquals(3f, bar(screen, R.id.Violation_Horizontal_BarChart, "总数"), 0);
        assertEquals(1f, bar(screen, R.id.Violation_Horizontal_BarChart, "无证操作"), 0);
        LineChart line = screen.findViewById(R.id.chart);
        waitFor(() -> line.getData() != null && line.getData().getXVals().size() == 3);

        // The first row's detail dialog shows its type and state.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Dialog detail = ShadowDialog.getLatestDialog();
        assertEquals("超载起吊", ((TextView) detail.findViewById(R.id.my_violation_dialog_violationtype)).getText().toString());
        assertEquals("异常", ((TextView) detail.findViewById(R.id.my_violation_dialog_type)).getText().toString());
        screen.finish();
    }

    @Test
    public void alarmAndFaultHistoryIncludeEveryState() {
        HistoryAlarmActivity alarms = open(HistoryAlarmActivity.class, new Intent());
        ListView alarmList = records(alarms);
        // in the last seven days: an open alarm, a recovered one and one ended at start-up
        waitFor(() -> alarmList.getAdapter().getCount() == 3);
        HorizontalBarChart alarmBars = alarms.findViewById(R.id.Alarm_Horizontal_BarChart);
        waitFor(() -> alarmBars.getData() != null && alarmBars.getData().getXVals().contains("风速报警"));
        alarms.finish();

        // Built with no new sign-in, after the alarm screen opened in the same test.
        FaultActivity faults = Robolectric.buildActivity(FaultActivity.class).setup().get();
        ListView faultList = records(faults);
        waitFor(() -> faultList.getAdapter().getCount() == 2);
        // The second row is the communication fault.
        assertTrue(texts(faultList.getAdapter().getView(1, null, faultList)).contains("通讯故障"));
        faults.finish();
    }

    @Test
    public void pickingAWindowFetchesAllThreePartsAgain() {
        ViolationActivity screen = open(ViolationActivity.class, new Intent());
        ListView list = records(screen);
        waitFor(() -> list.getAdapter().getCount() == 3);
        screen.findViewById(R.id.btn_violation_pick).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // the wheel starts at 最近12天; the violation nine days ago lies in that window
        popup.getContentView().findViewById(R.id.right).performClick();
        // Confirming with right fetches the chart and list again; the total goes from 3 to 4 and
        // the list grows to 4 rows.
        waitFor(() -> bar(screen, R.id.Violation_Horizontal_BarChart, "总数") == 4f);
        assertEquals(4, list.getAdapter().getCount());
        screen.finish();

        // a region without violations lists none
        ActivityController<ViolationActivity> emptyScreen = Robolectric.buildActivity(ViolationActivity.class,
                new Intent().putExtra("code", "5|503").putExtra("region", "宏达第二工程公司")).setup();
        // A region code and name are passed explicitly; the list stays empty, and it is read only
        // once the region label shows.
        ViolationActivity empty = emptyScreen.get();
        ListView none = records(empty);
        waitFor(() -> text(empty, R.id.txt_Monitor_Region).contains("宏达第二工程公司"));
        assertEquals(0, none.getAdapter().getCount());

        // The empty screen is also used to check that the picker releases its receiver.
        closingThePickerReleasesIt(emptyScreen, R.id.btn_violation_pick);
    }

    @Test
    public void workLevelSharesLiftsByLoad() {
        WorkLevelActivity screen = open(WorkLevelActivity.class, new Intent());
        // Five lifts in all. The pie's 40.00% below 100% is 2 of them, and 20.00% above 125% is 1.
        waitFor(() -> text(screen, R.id.txt_CraneNumber).equals("5次"));
        assertEquals("豫A-T1001", text(screen, R.id.txt_C_PropertyLicense));
        assertEquals("QTZ80", text(screen, R.id.txt_C_Specification));
        assertEquals("3次", text(screen, R.id.txt_OverloadTimes));
        assertEquals("1.0小时", text(screen, R.id.txt_WorkLength));
        assertEquals("106.6%", text(screen, R.id.txt_LoadRate));
        PieChart pie = screen.findViewById(R.id.work_level_pie);
        // Each pie label carries its band and that band's share, to two decimals.
        assertEquals("100%以下:40.00%", pie.getData().getXVals().get(0));
        assertEquals("125%以上:20.00%", pie.getData().getXVals().get(3));
        screen.finish();

        // Crane 1003 has no work-level data. The screen toasts the failure and must then still
        // release its picker's receiver.
        ActivityController<WorkLevelActivity> idleScreen = Robolectric.buildActivity(WorkLevelActivity.class,
                new Intent().putExtra("code", "1003").putExtra("region", "3号塔机")).setup();
        waitFor(() -> "访问失败,无数据".equals(latestToast()));
        closingThePickerReleasesIt(idleScreen, R.id.btn_work_level_pick);
    }
}
