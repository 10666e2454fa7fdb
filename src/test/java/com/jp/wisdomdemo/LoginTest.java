/*
 * Drives the login screen and the main panel through Robolectric against a test server, checking
 * good, empty, wrong and unreachable logins, the main panel's buttons, a new login with saved
 * credentials and the offline banner. Each test builds its own activities and reads the outcome
 * from toasts, dialogs, started intents and the "setting" shared preferences. Outcomes that follow
 * a network request are checked inside waitFor. To make the server unreachable, a test sets the
 * http.proxyPort system property to 1 and puts the old value back in finally, so later tests can
 * still connect. setNetwork is also used by MonitorTest.
 */
package com.jp.wisdomdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jp.wisdomdemo.base.BaseActivity;
import com.jp.wisdomdemo.view.EtimeMonitorActivity;
import com.jp.wisdomdemo.view.LoginActivity;
import com.jp.wisdomdemo.view.MainActivity;
import com.jp.wisdomdemo.view.MonitorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends ServerTestBase {

    @Test
    public void rightPasswordOpensTheMainPanelWithTheCompany() {
        LoginActivity login = typeAndTap("admin", "123456");
        // The progress dialog appears as soon as the button is tapped, so it is checked before
        // waiting for the request to finish.
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("正在登录..."));
        // The login screen finishes only after a successful reply, so the started intent is read
        // after that.
        waitFor(login::isFinishing);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // A successful login stores the name and password under etname and etpwd in "setting".
        // saveCredentials writes the same keys to make it look as if an earlier login had
        // happened.
        assertEquals("admin", login.getSharedPreferences("setting", 0).getString("etname", null));
        assertEquals("123456", login.getSharedPreferences("setting", 0).getString("etpwd", null));

        // MainActivity is built from the exact intent the login screen started, so it gets the
        // same extras.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals("宏达建设集团", ((TextView) main.findViewById(R.id.CompanyName)).getText().toString());
        main.finish();
    }

    @Test
    public void theLoginScreenRefuses() {
        LoginActivity login = typeAndTap("admin", "");
        // An empty password is refused with a toast and never reaches the server.
        waitFor(() -> "用户名或密码不能为空".equals(latestToast()));

        login = typeAndTap("admin", "wrong");
        LoginActivity refused = login;
        waitFor(() -> "用户名或者密码错误".equals(latestToast()));
        // A wrong password shows its own toast and leaves the login screen open.
        assertFalse(refused.isFinishing());

        // The old port is kept so it can be restored. Port 1 leaves nothing to answer, so the
        // no-network toast is shown instead of a server reply.
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", "1");
        try {
            typeAndTap("admin", "123456");
            waitFor(() -> "无网络，请检查网络设置".equals(latestToast()));
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }

    @Test
    public void theNextUsersCraneTypePicksTheCraneScreen() {
        // Logging in as portal sets BaseActivity.DoorTag. The admin login afterwards must clear
        // it, so the test checks that the flag follows the latest login and not the first one.
        logIn("portal", "654321");
        waitFor(() -> BaseActivity.DoorTag);
        MonitorActivity monitor = openDashboard("admin", "123456");
        waitFor(() -> !BaseActivity.DoorTag);
        monitor.findViewById(R.id.ll_RealTimeMonitoring).performClick();
        // Real-time monitoring opens a popup, and its etime button starts the crane screen being
        // checked.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_pupup_etime).performClick();
        assertEquals(EtimeMonitorActivity.class.getName(), started(monitor));
    }

    /**
     * Builds one touch event at (1,1) with equal down and event times. Callers send DOWN first and
     * then UP or CANCEL, as a real tap would.
     */
    private static void press(View button, int action) {
        button.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 1, 1, 0));
    }

    @Test
    public void theMainPanelOpensMonitoringAndAnswersTheOthers() {
        saveCredentials("admin", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Button monitor = main.findViewById(R.id.btn_Monitor);
        Button video = main.findViewById(R.id.btn_Video);
        // While video is held down, the other buttons are disabled. They must be enabled again
        // after both UP and CANCEL.
        press(video, MotionEvent.ACTION_DOWN);
        assertFalse(monitor.isEnabled());
        assertFalse(((Button) main.findViewById(R.id.btn_Manager)).isEnabled());
        press(video, MotionEvent.ACTION_UP);
        waitFor(() -> "视频监控功能尚未开启，敬请期待".equals(latestToast()));
        assertTrue(monitor.isEnabled());
        press(video, MotionEvent.ACTION_DOWN);
        press(video, MotionEvent.ACTION_CANCEL);
        assertTrue(monitor.isEnabled());
        press(main.findViewById(R.id.btn_Manager), MotionEvent.ACTION_DOWN);
        press(main.findViewById(R.id.btn_Manager), MotionEvent.ACTION_UP);
        waitFor(() -> "部件管理功能尚未开启，敬请期待".equals(latestToast()));
        press(main.findViewById(R.id.btn_RightsProtection), MotionEvent.ACTION_DOWN);
        press(main.findViewById(R.id.btn_RightsProtection), MotionEvent.ACTION_UP);
        waitFor(() -> "维权管理功能尚未开启，敬请期待".equals(latestToast()));

        // Monitor is the only button here that leaves the panel: it finishes MainActivity and
        // starts MonitorActivity.
        press(monitor, MotionEvent.ACTION_DOWN);
        press(monitor, MotionEvent.ACTION_UP);
        assertTrue(main.isFinishing());
        assertEquals(MonitorActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    private static void saveCredentials(String name, String password) {
        // commit() writes synchronously, so the activity built next reads these values.
        RuntimeEnvironment.getApplication().getSharedPreferences("setting", 0).edit()
                .putString("etname", name).putString("etpwd", password).commit();
    }

    @Test
    public void comingBackLogsInAgainWithTheSavedSession() {
        // A second account whose company name differs from admin's.
        saveCredentials("other", "111111");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView company = main.findViewById(R.id.CompanyName);
        waitFor(() -> company.getText().toString().equals("远航起重公司"));
        main.finish();

        // The stored password no longer matches, and forgetLogin drops the login state, so
        // MainActivity has to log in again and is refused as expired.
        saveCredentials("other", "changed");
        forgetLogin();
        MainActivity expired = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(expired::isFinishing);
        assertEquals("账号已过期，请重新登录", latestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(expired).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theBannerShowsWhileTheNetworkIsLost() {
        saveCredentials("admin", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View banner = main.findViewById(R.id.net_view_rl);
        // The banner stays hidden while a network is connected.
        assertEquals(View.GONE, banner.getVisibility());

        setNetwork(false);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // Tapping the banner opens the system wireless settings.
        banner.performClick();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());

        setNetwork(true);
        assertEquals(View.GONE, banner.getVisibility());
        main.finish();
    }

    /**
     * Replaces the active network info in the shadow ConnectivityManager with a Wi-Fi network that
     * is either connected or disconnected.
     */
    static void setNetwork(boolean connected) {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(connected
                ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        // Changing the network info alone notifies nobody. The broadcast is what lets receivers
        // registered by the activities react.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Callers assert right after this call, so the broadcast must already have been handled.
        waitFor(() -> true);
    }
}
