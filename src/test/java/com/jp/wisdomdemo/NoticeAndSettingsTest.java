/*
 * Covers the notice list and the settings screen. Each test first goes through the dashboard as a
 * given user and then opens NoticeActivity or AllSetActivity. The notice tests check listing,
 * opening a notice, choosing another time window and the empty and no-server toasts. The settings
 * tests check the refresh-interval dialog, the about page, the update check and download, the
 * same-version and no-server replies, and log-out. Like LoginTest, these tests make the server
 * unreachable through the http.proxyPort property and restore it in finally. settingsScreen keeps
 * the controller so that log-out can run the screen to destroy.
 */
package com.jp.wisdomdemo;

import static com.jp.wisdomdemo.MonitorTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jp.wisdomdemo.common.Utils;
import com.jp.wisdomdemo.controller.DownloadService;
import com.jp.wisdomdemo.view.AllSetActivity;
import com.jp.wisdomdemo.view.LoginActivity;
import com.jp.wisdomdemo.view.NoticeActivity;
import com.jp.wisdomdemo.view.SetActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class NoticeAndSettingsTest extends ServerTestBase {

    /**
     * Opens and finishes the dashboard first, as a user would, before the notice screen is built.
     */
    private static NoticeActivity notices(String name, String password) {
        openDashboard(name, password).finish();
        return Robolectric.buildActivity(NoticeActivity.class).setup().get();
    }

    @Test
    public void noticesOfTheWindowAreListedAndOpen() {
        NoticeActivity screen = notices("admin", "123456");
        ListView list = screen.findViewById(R.id.lv_show);
        // The adapter is set only when the notice fetch returns, so its presence marks the end of
        // loading.
        waitFor(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(texts(list.getAdapter().getView(0, null, list)).contains("安全检查通知"));
        // Tapping a row opens a dialog that shows the full notice text.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.my_notice_content);
        assertTrue(content.getText().toString().contains("塔机安全自查"));

        screen.findViewById(R.id.btn_notice_pick).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Confirming without turning the wheel takes the picker's five-month range, which lists 3
        // notices instead of 1.
        popup.getContentView().findViewById(R.id.right).performClick();
        assertEquals("最近5月", text(screen, R.id.btn_notice_pick));
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        screen.finish();
    }

    @Test
    public void noticesSayWhenThereAreNoneOrNoServer() {
        // This account has no notices in the default window, which is reported by a toast.
        NoticeActivity none = notices("other", "111111");
        waitFor(() -> "此时间段内无公告".equals(latestToast()));
        none.finish();
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", "1");
        try {
            // No reference is kept. Only the toast from the failed fetch is checked.
            Robolectric.buildActivity(NoticeActivity.class).setup();
            waitFor(() -> "无网络，请检查网络后重试".equals(latestToast()));
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }

    /**
     * Kept so logOutAsksThenForgetsTheSession can drive the screen through pause, stop and
     * destroy.
     */
    private ActivityController<AllSetActivity> settingsScreen;

    private AllSetActivity settings() {
        openDashboard("admin", "123456").finish();
        settingsScreen = Robolectric.buildActivity(AllSetActivity.class).setup();
        return settingsScreen.get();
    }

    @Test
    public void theRefreshIntervalIsChosenInADialog() {
        AllSetActivity screen = settings();
        screen.findViewById(R.id.Lx_Set).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The 5 s option is checked by default. Clicking 10 s sets the static Utils.LxTime right
        // away.
        assertTrue(((RadioButton) dialog.findViewById(R.id.rb_5s)).isChecked());
        ((RadioButton) dialog.findViewById(R.id.rb_10s)).performClick();
        assertEquals(10, Utils.LxTime);
        screen.finish();
    }

    @Test
    public void aboutShowsTheCompanyInHalfWidth() {
        AllSetActivity screen = settings();
        screen.findViewById(R.id.About_Us).performClick();
        Intent about = shadowOf(screen).getNextStartedActivity();
        assertEquals(SetActivity.class.getName(), about.getComponent().getClassName());
        SetActivity set = Robolectric.buildActivity(SetActivity.class, about).setup().get();
        String text = text(set, R.id.Set_txt);
        // The text contains an ASCII comma and no full-width one, so it is shown with half-width
        // punctuation.
        assertTrue(text.contains("成立于2003年4月,是专业"));
        assertFalse(text.contains("，"));
        set.findViewById(R.id.btn_Monitor_Main).performClick();
        assertTrue(set.isFinishing());

        set = Robolectric.buildActivity(SetActivity.class, about).setup().get();
        // With the screen not being the task root, two back presses finish it and leave an alarm
        // scheduled.
        shadowOf(set).setIsTaskRoot(false);
        set.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        set.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(set.isFinishing());
        assertNotNull(shadowOf((AlarmManager) set.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
    }

    @Test
    public void aNewerVersionIsOfferedAndDownloaded() throws Exception {
        AllSetActivity screen = settings();
        // Shows the installed versionName, which is lower than the one the server offers, so the
        // offer dialog appears.
        assertEquals("1.0", text(screen, R.id.Txt_ver));
        screen.findViewById(R.id.Check_New).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && "有最新的软件包哦，亲快下载吧~".equals(String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage())));
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        // Accepting the offer starts DownloadService and stores the package address in the static
        // Utils.url.
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
        assertEquals("http://app-server.example:8081/files/wisdomdemo-1.1.apk", Utils.url);

        // Cleared so the install intent is the first activity started after the download.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // The service is run by hand: create, then one start command with flags 0 and startId 1.
        Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1);
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent points at a local file that received the downloaded bytes.
        assertTrue(new File(install.getData().getPath()).length() > 0);
        screen.finish();
    }

    @Test
    public void theSameVersionOrNoServerIsReported() {
        AllSetActivity screen = settings();
        // The installed version is raised to 1.1, the version the server offers, so the check
        // reports that the app is already up to date.
        shadowOf(screen.getPackageManager()).getInternalMutablePackageInfo(screen.getPackageName()).versionName = "1.1";
        screen.findViewById(R.id.Check_New).performClick();
        waitFor(() -> {
            TextView said = ShadowDialog.getLatestDialog().findViewById(R.id.txt_have_updates);
            return said != null && said.getText().toString().equals("当前为最新版本");
        });
        ShadowDialog.getLatestDialog().dismiss();

        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", "1");
        try {
            screen.findViewById(R.id.Check_New).performClick();
            // With the server unreachable, the update check shows a toast instead of a dialog.
            waitFor(() -> "网络异常请稍后重试".equals(latestToast()));
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        screen.finish();
    }

    @Test
    public void logOutAsksThenForgetsTheSession() {
        AllSetActivity screen = settings();
        screen.findViewById(R.id.LogOut).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("是否退出登录", shadowOf(ask).getTitle().toString());
        // The negative button keeps the settings screen open.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> true);
        assertFalse(screen.isFinishing());

        screen.findViewById(R.id.LogOut).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
        assertTrue(screen.isFinishing());
        assertEquals(LoginActivity.class.getName(), started(screen));
        // Confirming log-out removes the saved name and opens the login screen.
        assertNull(screen.getSharedPreferences("setting", 0).getString("etname", null));
        // Only destroy runs the unregister step, so the controller is taken through every stage
        // before EventBus is checked.
        settingsScreen.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(screen));
    }
}
