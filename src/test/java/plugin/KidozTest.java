package plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.kidoz.sdk.api.KidozSDK;
import com.kidoz.sdk.api.PanelView;
import com.kidoz.sdk.api.ui_views.panel_view.HANDLE_POSITION;
import com.kidoz.sdk.api.ui_views.panel_view.PANEL_TYPE;

import org.junit.Before;
import org.junit.Test;

public class KidozTest extends LuaAppTest {
	@Before
	public void requireKidoz() {
		lua("kidoz = require('plugin.bubadu.lib_ads.kidoz')");
	}

	private PanelView panel() {
		// The panel is expected as the overlay's first child, so this throws or fails if
		// load_panel has not run.
		return (PanelView) activity.getOverlayView().getChildAt(0);
	}

	@Test
	public void initLetsAdsLoad() {
		assertTrue(lua("return kidoz.init('app', 'token')").toboolean(1));
		lua("kidoz.load_interstitial()");
		assertEquals("kidoz interstitial loaded", events());
	}

	@Test
	public void loadPanelPutsThePanelInTheOverlayWithItsPositionAndHandle() {
		// 'top' is expected to give the TOP panel type and 'right' the END handle.
		assertTrue(lua("return kidoz.load_panel('top', 'right')").toboolean(1));
		assertEquals(PANEL_TYPE.TOP, panel().getPanelType());
		assertEquals(HANDLE_POSITION.END, panel().getHandlePosition());
	}

	@Test
	public void showPanelExpandsAndHidePanelCollapsesAndHides() {
		lua("kidoz.load_panel('bottom', 'center')");
		assertTrue(lua("return kidoz.show_panel(true)").toboolean(1));
		assertEquals(View.VISIBLE, panel().getVisibility());
		assertTrue(panel().getIsPanelViewExpanded());

		assertTrue(lua("return kidoz.hide_panel()").toboolean(1));
		assertEquals(View.GONE, panel().getVisibility());
		assertFalse(panel().getIsPanelViewExpanded());
	}

	@Test
	public void interstitialLoadsShowsAndCloses() {
		lua("kidoz.init('app', 'token') kidoz.load_interstitial()");
		assertTrue(lua("return kidoz.is_interstitial_loaded()").toboolean(1));
		assertTrue(lua("return kidoz.show_interstitial()").toboolean(1));
		// loaded comes from loadAd's task; displayed and closed come from the one task that show
		// posts.
		assertEquals("kidoz interstitial loaded; kidoz interstitial displayed; kidoz interstitial closed", events());
		// show cleared the loaded flag, so the ad must be loaded again before another show.
		assertFalse(lua("return kidoz.is_interstitial_loaded()").toboolean(1));
	}

	@Test
	public void videoLoadsShowsRewardsAndCloses() {
		lua("kidoz.init('app', 'token') kidoz.load_video()");
		assertTrue(lua("return kidoz.is_video_loaded()").toboolean(1));
		assertTrue(lua("return kidoz.show_video()").toboolean(1));
		assertEquals("kidoz rewardedVideo loaded; kidoz rewardedVideo displayed; kidoz rewardedVideo started;"
			+ " kidoz rewardedVideo reward; kidoz rewardedVideo closed", events());
		assertFalse(lua("return kidoz.is_video_loaded()").toboolean(1));
	}

	@Test
	public void debugModeTurnsThePluginsOutputOnAndOff() {
		String printed = printed("kidoz.SetDebugMode(true) kidoz.is_video_loaded() kidoz.SetDebugMode(false) kidoz.hide_panel()");
		assertTrue(printed.contains("plugin.kidoz 1.03: is_video_loaded"));
		assertFalse(printed.contains("hide_panel"));
	}

	@Test
	public void setLoggingEnabledSetsTheSdksLogging() {
		lua("kidoz.setLoggingEnabled(true)");
		assertTrue(KidozSDK.isLoggingEnabled());
		lua("kidoz.setLoggingEnabled(false)");
		assertFalse(KidozSDK.isLoggingEnabled());
	}

	@Test
	public void loadFailsBeforeInitAndAfterAFailedInit() {
		lua("kidoz.load_interstitial()");
		lua("kidoz.init('app', '') kidoz.load_video()");
		assertEquals("kidoz interstitial failed; kidoz rewardedVideo failed", events());
	}

	@Test
	public void aSecondLoadOfAReadyAdIsAlreadyLoaded() {
		lua("kidoz.init('app', 'token') kidoz.load_interstitial() kidoz.load_video()");
		events();
		lua("kidoz.load_interstitial() kidoz.load_video()");
		// A load of an ad that is already ready is expected to report loaded with already_loaded
		// rather than loading again.
		assertEquals("kidoz interstitial loaded already_loaded; kidoz rewardedVideo loaded already_loaded", events());
	}

	@Test
	public void showBeforeLoadReturnsFalse() {
		lua("kidoz.init('app', 'token')");
		assertEquals("false false", lua("return tostring(kidoz.show_interstitial()) .. ' ' .. tostring(kidoz.show_video())").tojstring(1));
	}

	@Test
	public void anUnknownPositionOrHandleKeepsBottomAndLeft() {
		lua("kidoz.load_panel('middle', 'up')");
		// Unrecognised names are expected to keep the defaults, a BOTTOM panel with a START
		// handle.
		assertEquals(PANEL_TYPE.BOTTOM, panel().getPanelType());
		assertEquals(HANDLE_POSITION.START, panel().getHandlePosition());
	}

	@Test
	public void setDebugModeWithNoArgumentIsALuaError() {
		// pcall gives false, so SetDebugMode with no argument must raise a Lua error rather than
		// default.
		assertEquals("false", lua("return tostring(pcall(kidoz.SetDebugMode))").tojstring(1));
	}
}
