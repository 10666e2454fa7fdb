/*
 * Robolectric tests for the alarm screen, each signing in through the dashboard first. The Tag
 * extra decides which page opens and whether back needs a second press. The tests check the
 * records listed on each page, the tab highlight colours, a row's detail dialog, and that swapping
 * pages keeps receiver registrations level. They also check the notification the polling service
 * posts for a violation, and that leaving the screen cancels the scheduled polling alarm.
 */
package com.jp.wisdomdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.jp.wisdomdemo.controller.PollingService;
import com.jp.wisdomdemo.view.AlarmActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest extends ServerTestBase {

    /**
     * Kept so a test can drive the open screen through pause, stop and destroy; each call to open
     * replaces it.
     */
    private ActivityController<AlarmActivity> screen;

    /**
     * Without a tag no extra is put at all, which is how the untagged back case is reached; "bj"
     * opens on page 0 and "fzcdd" on page 3.
     */
    private AlarmActivity open(String tag) {
        openDashboard("admin", "123456").finish();
        Intent intent = new Intent();
        if (tag != null) {
            intent.putExtra("Tag", tag);
        }
        screen = Robolectric.buildActivity(AlarmActivity.class, intent).setup();
        return screen.get();
    }

    /**
     * Waits for a non-empty adapter, so use this only where at least one row is expected.
     */
    private static ListView list(AlarmActivity alarm, int id) {
        ListView list = alarm.findViewById(id);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list;
    }

    @Test
    public void theOpenRecordsOfEachTypeAreListedOnTheirPages() {
        AlarmActivity alarm = open("bj");
        ViewPager pages = alarm.findViewById(R.id.vp);
        assertEquals(0, pages.getCurrentItem());
        assertEquals(Color.rgb(241, 141, 0), ((TextView) alarm.findViewById(R.id.txt_alarm)).getCurrentTextColor());
        ListView alarms = list(alarm, R.id.lv_list_alarm_fragment_show);
        assertEquals(1, alarms.getAdapter().getCount());
        assertTrue(texts(alarms.getAdapter().getView(0, null, alarms)).contains("重量报警"));
        ListView faults = list(alarm, R.id.lv_list_fault_fragment_show);
        assertTrue(texts(faults.getAdapter().getView(0, null, faults)).contains("传感器故障"));

        // Moving to page 2 recolours the violation tab and fills its list.
        pages.setCurrentItem(2);
        waitFor(() -> true);
        assertEquals(Color.rgb(216, 34, 13), ((TextView) alarm.findViewById(R.id.txt_violation)).getCurrentTextColor());
        ListView violations = list(alarm, R.id.lv_list_violation_fragment_show);
        assertEquals(1, violations.getAdapter().getCount());
        assertTrue(texts(violations.getAdapter().getView(0, null, violations)).contains("超载起吊"));
        alarm.finish();
    }

    @Test
    public void swipingAwayAndBackKeepsOneReceiverAPage() {
        AlarmActivity alarm = open("bj");
        ViewPager pages = alarm.findViewById(R.id.vp);
        // Receivers for the screen's network action are counted before moving to page 3 and back.
        // An equal count afterwards shows that pages do not register again when they return.
        int listening = receivers(alarm, "com.NETOK.Fragment");
        pages.setCurrentItem(3);
        waitFor(() -> true);
        pages.setCurrentItem(0);
        waitFor(() -> true);
        assertEquals(listening, receivers(alarm, "com.NETOK.Fragment"));
        alarm.finish();
    }

    @Test
    public void aRowOpensItsDetail() {
        AlarmActivity alarm = open("fzcdd");
        assertEquals(3, ((ViewPager) alarm.findViewById(R.id.vp)).getCurrentItem());
        ListView cuts = list(alarm, R.id.lv_list_fzcdd_fragment_show);
        // A freshly built row view is passed as the clicked child at position 0.
        cuts.performItemClick(cuts.getAdapter().getView(0, null, cuts), 0, 0);
        Dialog detail = ShadowDialog.getLatestDialog();
        assertTrue(detail.isShowing());
        TextView state = detail.findViewById(R.id.my_violation_dialog_type);
        assertEquals("异常", state.getText().toString());
        assertEquals("豫A-T1001", ((TextView) detail.findViewById(R.id.my_violation_dialog_equity_num)).getText().toString());
        assertEquals("非正常断电", ((TextView) detail.findViewById(R.id.my_violation_dialog_violationtype)).getText().toString());
        ((android.view.View) state.getParent().getParent()).performClick();
        // Clicking the view two levels above the state text must have dismissed the dialog.
        assertFalse(detail.isShowing());
        alarm.finish();
    }

    @Test
    public void thePollingServicePutsEachViolationInANotification() {
        openDashboard("admin", "123456").finish();
        // The service is created and sent one start command with its own action, flags 0 and start
        // id 1.
        Robolectric.buildService(PollingService.class, new Intent(PollingService.ACTION)).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(manager).size() > 0);
        Notification note = shadowOf(manager).getNotification(0);
        assertEquals("违章提示!", note.tickerText.toString());
        assertEquals("智慧塔机监测", note.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("金水花园豫A-T1002超载起吊违章", note.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Tapping the notification leads to the alarm screen.
        assertEquals(AlarmActivity.class.getName(), shadowOf(note.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void backTwiceLeavesAndStopsThePolling() {
        AlarmActivity alarm = open("wz");
        list(alarm, R.id.lv_list_violation_fragment_show);
        AlarmManager alarms = (AlarmManager) alarm.getSystemService(Context.ALARM_SERVICE);
        // While the screen is open a polling alarm is scheduled. The first back press only shows
        // the confirm toast; the second finishes the screen and leaves no alarm.
        assertTrue(shadowOf(alarms).getNextScheduledAlarm() != null);
        alarm.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitFor(() -> "再按一次退出程序".equals(latestToast()));
        assertFalse(alarm.isFinishing());
        alarm.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(alarm.isFinishing());
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
        // The first screen is destroyed before open replaces the controller.
        screen.pause().stop().destroy();

        // Without a tag, one back press is enough to finish the screen.
        AlarmActivity untagged = open(null);
        list(untagged, R.id.lv_list_violation_fragment_show);
        untagged.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(untagged.isFinishing());
    }
}
