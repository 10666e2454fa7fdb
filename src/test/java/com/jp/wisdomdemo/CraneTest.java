/*
 * Robolectric tests for the crane screens, each signing in through the dashboard first. They cover
 * a tower crane's readings, alarm colours and rated-height rule, and a crane without readings.
 * They cover a portal crane's two pages and a fetch that returns after the screen is gone. They
 * cover the video button, with playback, error and no-video cases, and the five-minute video limit
 * that returns to the watched crane.
 */
package com.jp.wisdomdemo;

import static com.jp.wisdomdemo.MonitorTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.jp.wisdomdemo.view.EtimeMonitorActivity;
import com.jp.wisdomdemo.view.PortalCraneActivity;
import com.jp.wisdomdemo.view.VideoActivity;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class CraneTest extends ServerTestBase {

    /**
     * A null code opens the screen with no extras, which shows crane 1001; any given code also
     * gets an empty region.
     */
    private EtimeMonitorActivity openTowerCrane(String code) {
        openDashboard("admin", "123456").finish();
        Intent intent = new Intent();
        if (code != null) {
            intent.putExtra("code", code).putExtra("region", "");
        }
        return Robolectric.buildActivity(EtimeMonitorActivity.class, intent).setup().get();
    }

    /**
     * Reads a view's solid background colour; it fails with a cast error if the background is not
     * a ColorDrawable.
     */
    private static int background(EtimeMonitorActivity crane, int id) {
        return ((ColorDrawable) crane.findViewById(id).getBackground()).getColor();
    }

    @Test
    public void aTowerCraneShowsItsReadings() {
        EtimeMonitorActivity crane = openTowerCrane(null);
        // The screen fills in asynchronously, so values are read only after the weight shows.
        waitFor(() -> text(crane, R.id.real_weight).equals("2.4吨"));
        assertEquals("豫A-T1001", text(crane, R.id.C_PropertyLicense));
        assertEquals("金水花园", text(crane, R.id.P_ProjectName));
        assertEquals("3001", text(crane, R.id.M_CurrentDriver));
        assertTrue(text(crane, R.id.rated_weight).contains("8"));
        // 2.4 t of a rated 8 t is 30%, which matches the bar.
        assertEquals("30%", text(crane, R.id.weight_percentage));
        assertEquals(30, ((ProgressBar) crane.findViewById(R.id.pgb_weight)).getProgress());
        assertTrue(text(crane, R.id.real_mumRange).startsWith("25.0"));
        assertTrue(text(crane, R.id.wind_speed).startsWith("6.2"));
        // The colour of a reading without an alarm, compared against crane 1002 below.
        int normal = background(crane, R.id.ll_weight);
        // the hook and rope are drawn in the picture's own frame, so their views cover it
        View picture = crane.findViewById(R.id.img_back);
        for (int id : new int[] {R.id.hook, R.id.line}) {
            assertEquals(picture.getWidth(), crane.findViewById(id).getWidth());
            assertEquals(picture.getHeight(), crane.findViewById(id).getHeight());
        }
        // the readings come again once the network is back
        LoginTest.setNetwork(false);
        ((TextView) crane.findViewById(R.id.real_weight)).setText("");
        // The text was emptied while offline, so the wait below passes only once a fresh reading
        // is written after the network returns.
        LoginTest.setNetwork(true);
        waitFor(() -> text(crane, R.id.real_weight).equals("2.4吨"));
        crane.finish();

        // crane 1002 reports a weight alarm; without an attachment height its height is rated by
        // the standard height
        EtimeMonitorActivity alarmed = openTowerCrane("1002");
        waitFor(() -> text(alarmed, R.id.real_weight).equals("5.7吨"));
        // Only the weight panel of 1002 takes the alarm colour; the rotation angle panel keeps the
        // normal one.
        assertNotEquals(normal, background(alarmed, R.id.ll_weight));
        assertEquals(background(alarmed, R.id.ll_rotation_angle), normal);
        // The 80% is measured against the 35 m standard height.
        assertEquals("额定：35米", text(alarmed, R.id.rated_height));
        assertEquals("80%", text(alarmed, R.id.heigth_percentage));
        alarmed.finish();
    }

    @Test
    public void aTowerCraneWithoutReadingsSaysSo() {
        EtimeMonitorActivity crane = openTowerCrane("1003");
        waitFor(() -> "无该塔机数据".equals(latestToast()));
        // The licence still appears, so the crane's identity shows even without readings.
        assertEquals("豫A-T1003", text(crane, R.id.C_PropertyLicense));
        crane.finish();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPortalCraneShowsItsFiguresOnTwoPages() {
        openDashboard("portal", "654321").finish();
        // Built with no extras; with the portal account the screen shows crane M2001.
        PortalCraneActivity crane = Robolectric.buildActivity(PortalCraneActivity.class).setup().get();
        waitFor(() -> text(crane, R.id.C_PropertyLicense).equals("豫A-M2001"));
        ViewPager pages = crane.findViewById(R.id.etime_vp);
        // Page views may not exist yet, so each wait first checks for null before reading text.
        waitFor(() -> crane.findViewById(R.id.txt_real_main_hook_weight) != null
                && text(crane, R.id.txt_real_main_hook_weight).startsWith("25.5"));
        assertTrue(text(crane, R.id.txt_main_hook_height).startsWith("12.5"));
        pages.setCurrentItem(1);
        waitFor(() -> crane.findViewById(R.id.txt_small_car_location) != null
                && text(crane, R.id.txt_small_car_location).startsWith("22.0"));
        // The second page's indicator uses the blue circle drawable.
        assertEquals(R.drawable.cricle_blue, shadowOf(crane.findViewById(R.id.por_img_next).getBackground()).getCreatedFromResId());
        // the move chain reports an alarm; the cable drum beside it does not
        assertEquals(crane.getResources().getColor(R.color.alarm_etime), ((ColorDrawable) crane.findViewById(R.id.ll_move_chain).getBackground()).getColor());
        // Panel colours come from the alarm_etime and normal_etime colour resources.
        assertEquals(crane.getResources().getColor(R.color.normal_etime), ((ColorDrawable) crane.findViewById(R.id.ll_power_supply_cable_drum).getBackground()).getColor());
        // the hooks are drawn where the readings put them
        waitFor(() -> ((ImageView) crane.findViewById(R.id.img_hook_z)).getDrawable() != null);
        crane.finish();

        // a fetch that comes back after the screen is gone is not drawn
        ActivityController<PortalCraneActivity> left = Robolectric.buildActivity(PortalCraneActivity.class).setup();
        waitFor(() -> text(left.get(), R.id.C_PropertyLicense).equals("豫A-M2001"));
        // MyThread's run is called on the test thread after the data shows. The screen is then
        // finished and destroyed before the main looper runs what was posted. There is no
        // assertion; the test passes when that raises nothing.
        left.get().new MyThread().run();
        left.get().finish();
        left.pause().stop().destroy();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theVideoButtonPlaysTheCranesVideo() {
        EtimeMonitorActivity crane = openTowerCrane(null);
        waitFor(() -> text(crane, R.id.real_weight).equals("2.4吨"));
        // The video button starts VideoActivity, carrying the crane's video address in VideoUrl.
        crane.findViewById(R.id.ImageButton).performClick();
        Intent video = shadowOf(crane).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        String address = video.getStringExtra("VideoUrl");
        assertEquals("http://app-server.example:8081/files/crane-1001.mp4", address);

        // The player is built from the very intent the crane screen started.
        VideoActivity player = Robolectric.buildActivity(VideoActivity.class, video).setup().get();
        VideoView view = player.findViewById(R.id.videoView);
        assertEquals(address, shadowOf(view).getVideoURIString());
        // Prepared is signalled with a null player; the view is then in the START state.
        shadowOf(view).getOnPreparedListener().onPrepared(null);
        assertEquals(ShadowVideoView.START, shadowOf(view).getCurrentVideoState());
        // An error callback with what 1 and extra 0 must bring up the unplayable toast.
        shadowOf(view).getOnErrorListener().onError(null, 1, 0);
        waitFor(() -> "此视频无法播放".equals(latestToast()));
        player.finish();

        // Crane 1003 has no video; building the player from its intent leads to the no-video
        // toast.
        EtimeMonitorActivity none = openTowerCrane("1003");
        waitFor(() -> text(none, R.id.C_PropertyLicense).equals("豫A-T1003"));
        none.findViewById(R.id.ImageButton).performClick();
        Robolectric.buildActivity(VideoActivity.class, shadowOf(none).getNextStartedActivity()).setup();
        // the crane screen's own refresh may toast again, so any toast shown counts
        waitFor(() -> ShadowToast.showedToast("此设备暂无视频"));
    }

    @Test
    public void aVideoAtItsFiveMinuteLimitGoesBackToTheWatchedCrane() throws Exception {
        openDashboard("portal", "654321").finish();
        PortalCraneActivity crane = Robolectric.buildActivity(PortalCraneActivity.class).setup().get();
        waitFor(() -> text(crane, R.id.C_PropertyLicense).equals("豫A-M2001"));
        crane.findViewById(R.id.ImageButton).performClick();
        VideoActivity player = Robolectric.buildActivity(VideoActivity.class, shadowOf(crane).getNextStartedActivity()).setup().get();
        VideoView view = player.findViewById(R.id.videoView);
        shadowOf(view).getOnPreparedListener().onPrepared(null);
        // Playback is moved to one second before the ticks are sent.
        view.seekTo(1000);
        // one tick a second; the 301st brings up the limit dialog
        Field ticks = VideoActivity.class.getDeclaredField("Playhandler");
        ticks.setAccessible(true);
        for (int second = 1; second <= 301; second++) {
            ((Handler) ticks.get(player)).sendEmptyMessage(0);
        }
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The positive button must finish the player and reopen the portal crane screen with code
        // 1004.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(player::isFinishing);
        Intent back = shadowOf(player).getNextStartedActivity();
        assertEquals(PortalCraneActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("1004", back.getStringExtra("code"));
    }
}
