package com.jp.wisdomdemo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.EditText;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jp.wisdomdemo.common.Utils;
import com.jp.wisdomdemo.controller.LogInController;
import com.jp.wisdomdemo.controller.MessageController;
import com.jp.wisdomdemo.controller.RegionController;
import com.jp.wisdomdemo.view.LoginActivity;
import com.jp.wisdomdemo.view.MonitorActivity;

import org.junit.AfterClass;
import stubs.server.DcsmAppServer;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Starts the DCSM server stand-in for a test class, on the port the proxy setting names. */
public abstract class ServerTestBase {
    protected static DcsmAppServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new DcsmAppServer(Paths.get("stubs/server"));
        server.start(Integer.getInteger("http.proxyPort"));
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    @Before
    public void forgetLogin() {
        // The app keeps its session in static fields, which live on between tests.
        LogInController.BaseMap = null;
        RegionController.TreeArr = null;
        Utils.LxTime = 5;
        MessageController.AlarmlistArr = null;
        MessageController.FaultlistArr = null;
        MessageController.ViolationlistArr = null;
        MessageController.FzcddlistArr = null;
    }

    /** Logs in on the login screen, as a user does, and waits until it hands on. */
    public static void logIn(String name, String password) {
        LoginActivity login = typeAndTap(name, password);
        waitFor(login::isFinishing);
    }

    /** Types a name and password on a new login screen and taps the button. */
    public static LoginActivity typeAndTap(String name, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_name)).setText(name);
        ((EditText) login.findViewById(R.id.et_pwd)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    /** Logs in and opens the dashboard, as the app does next, and waits for its region tree. */
    public static MonitorActivity openDashboard(String name, String password) {
        logIn(name, password);
        MonitorActivity monitor = Robolectric.buildActivity(MonitorActivity.class).setup().get();
        TextView region = monitor.findViewById(R.id.txt_Monitor_Region);
        waitFor(() -> RegionController.TreeArr != null && region.getText().length() > "当前区域:".length());
        return monitor;
    }

    /** The class name of the activity the given one started last. */
    public static String started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /** Lets background threads and the main looper run until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** How many receivers the app's local broadcast manager holds for the action. */
    public static int receivers(Context context, String action) {
        try {
            Field actions = LocalBroadcastManager.class.getDeclaredField("mActions");
            actions.setAccessible(true);
            List<?> records = ((Map<String, List<?>>) actions.get(LocalBroadcastManager.getInstance(context))).get(action);
            return records == null ? 0 : records.size();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Every text the screen shows, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }
}
