/*
 * Walks RegionActivity's tree of regions, companies, work sites and cranes, using fetched data for
 * the logged-in user. The name extra chooses the mode: "1" returns a chosen node to the dashboard,
 * "2" accepts only a crane and opens its monitoring screen. Rows are read by asking the list's
 * adapter for fresh views, and taps go through performItemClick. The tests check labels, counts,
 * status icons, breadcrumbs, the back button, the codes returned for a chosen node, a password
 * with URL query characters, and the no-server case.
 */
package com.jp.wisdomdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jp.wisdomdemo.controller.LogInController;
import com.jp.wisdomdemo.view.EtimeMonitorActivity;
import com.jp.wisdomdemo.view.MonitorActivity;
import com.jp.wisdomdemo.view.PortalCraneActivity;
import com.jp.wisdomdemo.view.RegionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RegionTest extends ServerTestBase {

    /**
     * Opens the chooser in the given mode, starting from node "4|501", and returns once the first
     * level is in the adapter.
     */
    private RegionActivity open(String forScreen) {
        logIn("admin", "123456");
        Intent intent = new Intent().putExtra("name", forScreen).putExtra("TreesEquipment", "4|501");
        RegionActivity region = Robolectric.buildActivity(RegionActivity.class, intent).setup().get();
        ListView list = region.findViewById(R.id.list);
        waitFor(() -> list.getAdapter() != null);
        return region;
    }

    /**
     * Builds a fresh view from the adapter instead of reading an on-screen child, so rows can be
     * read without layout.
     */
    private static View row(RegionActivity region, int position) {
        ListView list = region.findViewById(R.id.list);
        return list.getAdapter().getView(position, null, list);
    }

    private static String name(RegionActivity region, int position) {
        return ((TextView) row(region, position).findViewById(R.id.txt_crane_list)).getText().toString();
    }

    private static void tap(RegionActivity region, int position) {
        ListView list = region.findViewById(R.id.list);
        // Passes the position as both the item position and the id.
        list.performItemClick(row(region, position), position, position);
        waitFor(() -> true);
    }

    private static String crumb(RegionActivity region, int id) {
        return ((TextView) region.findViewById(id)).getText().toString();
    }

    @Test
    public void drillingDownListsChildrenWithTheirCountsAndIcons() {
        RegionActivity region = open("1");
        ListView list = region.findViewById(R.id.list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("河南省", name(region, 0));
        // The top-level row also shows its crane count, 4.
        assertTrue(texts(row(region, 0)).contains("4"));
        tap(region, 0);
        // Each level chosen adds its name followed by ">" to its breadcrumb.
        assertEquals("河南省>", crumb(region, R.id.rb_province));
        assertEquals("郑州市", name(region, 0));
        tap(region, 0);
        tap(region, 0);
        tap(region, 0);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("宏达第一工程公司", name(region, 0));
        tap(region, 0);
        tap(region, 0);
        // The work-site breadcrumb ends with a space, not ">".
        assertEquals("金水花园工地 ", crumb(region, R.id.rb_worksite));
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("1号塔机", name(region, 0));
        // Each crane's icon follows its status: normal, violation, offline.
        assertEquals(R.drawable.tj_normal, shadowOf(((ImageView) row(region, 0).findViewById(R.id.img_list)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.tj_violation, shadowOf(((ImageView) row(region, 1).findViewById(R.id.img_list)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.tj_offline, shadowOf(((ImageView) row(region, 2).findViewById(R.id.img_list)).getDrawable()).getCreatedFromResId());

        // Back moves up one level, so the list shows the work site again and its breadcrumb no
        // longer names it.
        region.findViewById(R.id.btn_back).performClick();
        waitFor(() -> true);
        assertEquals("金水花园工地", name(region, 0));
        assertFalse(crumb(region, R.id.rb_worksite).contains("金水花园工地"));
        region.finish();
    }

    @Test
    public void choosingANodeReturnsItToTheDashboard() {
        RegionActivity region = open("1");
        for (int i = 0; i < 4; i++) {
            tap(region, 0);
        }
        // Four taps down the first column, then the second company. OK returns its code "5|503"
        // and also stores it in LogInController.BaseMap under TreesTitle.
        tap(region, 1);
        region.findViewById(R.id.btn_ok).performClick();
        Intent back = shadowOf(region).getNextStartedActivity();
        assertEquals(MonitorActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("5|503", back.getStringExtra("code"));
        assertEquals("5|503", LogInController.BaseMap.get("TreesTitle"));

        MonitorActivity monitor = Robolectric.buildActivity(MonitorActivity.class, back).setup().get();
        // The dashboard now counts the chosen company's cranes, of which none are normal.
        waitFor(() -> MonitorTest.text(monitor, R.id.txt_zc).startsWith("正常0台"));
        assertEquals("当前区域:宏达建设集团  宏达第二工程公司", MonitorTest.text(monitor, R.id.txt_Monitor_Region));
        monitor.finish();
    }

    @Test
    public void backingOutChoosesTheLevelAbove() {
        RegionActivity region = open("1");
        tap(region, 0);
        tap(region, 0);
        // After descending two levels, back and then OK chooses the level above, "1|41".
        region.findViewById(R.id.btn_back).performClick();
        region.findViewById(R.id.btn_ok).performClick();
        assertEquals("1|41", shadowOf(region).getNextStartedActivity().getStringExtra("code"));

        region = open("1");
        shadowOf(region).clearNextStartedActivities();
        // Back at the top level and then OK returns the start node "4|501". The second check
        // confirms that exactly one activity was started.
        region.findViewById(R.id.btn_back).performClick();
        region.findViewById(R.id.btn_ok).performClick();
        assertEquals("4|501", shadowOf(region).getNextStartedActivity().getStringExtra("code"));
        assertNull(shadowOf(region).getNextStartedActivity());
    }

    @Test
    public void aCraneScreenTakesOnlyACrane() {
        RegionActivity region = open("2");
        tap(region, 0);
        region.findViewById(R.id.btn_ok).performClick();
        // In crane mode, OK on a node that is not a crane shows a toast and keeps the chooser
        // open.
        waitFor(() -> "请选择具体起重机".equals(latestToast()));
        assertFalse(region.isFinishing());
        for (int i = 0; i < 3; i++) {
            tap(region, 0);
        }
        tap(region, 1);
        tap(region, 0);
        tap(region, 0);
        // This path ends at a crane that opens PortalCraneActivity.
        assertEquals(PortalCraneActivity.class.getName(), started(region));

        region = open("2");
        for (int i = 0; i < 6; i++) {
            tap(region, 0);
        }
        tap(region, 1);
        // Tapping a crane row in crane mode opens EtimeMonitorActivity directly, passing the
        // crane's code.
        Intent crane = shadowOf(region).getNextStartedActivity();
        assertEquals(EtimeMonitorActivity.class.getName(), crane.getComponent().getClassName());
        assertEquals("1002", crane.getStringExtra("code"));
    }

    @Test
    public void aPasswordWithQueryCharactersStillFetchesTheTree() {
        // The password contains & and +, which have meanings in a URL query. The tree must still
        // load for this user.
        logIn("guest", "12&34+5");
        RegionActivity region = Robolectric.buildActivity(RegionActivity.class,
                new Intent().putExtra("name", "1")).setup().get();
        ListView list = region.findViewById(R.id.list);
        waitFor(() -> list.getAdapter() != null);
        assertEquals("河南省", name(region, 0));
    }

    @Test
    public void withoutTheServerItSaysSo() {
        logIn("admin", "123456");
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", "1");
        try {
            RegionActivity region = Robolectric.buildActivity(RegionActivity.class,
                    new Intent().putExtra("name", "1")).setup().get();
            waitFor(() -> "无网络".equals(latestToast()));
            // After a failed fetch, the adapter stays null.
            assertEquals(null, ((ListView) region.findViewById(R.id.list)).getAdapter());
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }
}
