package com.evlania.digitalcityny_md;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The error paths and branches the leader's tools and result panel rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class LeaderBranchesTest {

	Activity_leader_map leader;

	@Before
	public void open() {
		leader = Screens.leader(2);
	}

	@Test
	public void report_countsAFeatureWithoutAreaAsZero() {
		leader.chb_seminar_libs_sjgz.performClick();
		leader.ctx_data_seminar_sjgz.get("SJGZ-002").properties_YDMJ = "";
		leader.init_reports_data_sjgz();
		View cell = leader.grid.getAdapter().getView(4, null, leader.grid);
		assertEquals("12500.5", ((TextView) cell.findViewById(R.id.ItemBar)).getText().toString());
	}

	@Test
	public void collectLocation_keepsItsOwnFlag_andIsReleasedWhenCollectEnds() {
		leader.chb_right_tools_item_collect.performClick();
		Activity_leader_map_tianditu tdt = leader.main_lead_map_tianditu;
		LeaderToolsTest.gps().simulateLocation(Screens.fix(116.1, 24.3));
		ShadowLooper.idleMainLooper();
		assertTrue(tdt.isLocation_collect);
		assertFalse(tdt.isLocation);
		assertTrue(LeaderToolsTest.gps().getLocationUpdateListeners().contains(tdt.locationListener_collect));
		leader.chb_right_tools_item_measure.performClick();
		assertTrue(LeaderToolsTest.gps().getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void routeButtons_withoutAFixOrAMapsApp_onlyToast() {
		leader.chb_right_tools_item_collect.performClick();
		View driving = leader.findViewById(R.id.chb_top_collect_tools_driving);
		driving.performClick();
		assertEquals("接收不到GPS卫星讯号", ShadowToast.getTextOfLatestToast());
		LeaderToolsTest.gps().setLastKnownLocation(LocationManager.GPS_PROVIDER, Screens.fix(116.1, 24.3));
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		driving.performClick();
		assertEquals("未安装地图应用", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pageAnswers_thatCarryNoFeature_openNoForm_andRowsWithoutAFavoriteShowNothing() throws Exception {
		leader.chb_right_tools_item_collect.performClick();
		Screens.page(leader.main_lead_map_main.webview, "save_draw", "draw_save", "4");
		assertNull(shadowOf(leader).getNextStartedActivity());
		leader.lv_left_seminar_favorites.performItemClick(null, 0, 0);
		assertEquals(View.GONE, leader.pop_inner_map_seminar.getVisibility());
	}
}
