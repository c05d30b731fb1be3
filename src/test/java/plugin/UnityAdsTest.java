/*
 * Drives the Unity Ads plug-in from Lua and checks its return values, the events that reach Lua
 * and the consent it stores in the unityads-metadata preferences. A load returns before the SDK
 * answers: the first load of a placement returns false and reports noads, and the loaded event
 * follows once lua() runs the main looper. Skippable placements report as interstitial and the
 * others as rewardedVideo. Each show ends with its placement reported loaded again.
 */
package plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.unity3d.ads.UnityAds;
import com.unity3d.services.core.properties.SdkProperties;
import com.unity3d.services.monetization.placementcontent.ads.ShowAdPlacementContent;

import org.junit.Before;
import org.junit.Test;

public class UnityAdsTest extends LuaAppTest {
	@Before
	public void requireUnityAds() {
		lua("unityads = require('plugin.bubadu.lib_ads.unityads')");
	}

	private String consent() {
		// null means the plug-in never wrote a consent value.
		return activity.getSharedPreferences("unityads-metadata", Context.MODE_PRIVATE).getString("gdpr.consent", null);
	}

	@Test
	public void initStartsTheSdkAndStoresRequestedConsent() {
		assertTrue(lua("return unityads.init('game', true, true, true)").toboolean(1));
		assertTrue(SdkProperties.isInitialized());
		assertEquals("true", consent());
	}

	@Test
	public void skippableVideoLoadsShowsAndFinishes() {
		lua("unityads.init('game')");
		// false because the placement is not ready yet when the call returns; it reports loaded
		// afterwards.
		assertFalse(lua("return unityads.load_skippable_video('video')").toboolean(1));
		assertTrue(lua("return unityads.is_skippable_video_loaded('video')").toboolean(1));
		assertTrue(lua("return unityads.show_skippable_video('video')").toboolean(1));
		assertEquals("unityads interstitial noads; unityads interstitial loaded; unityads interstitial displayed;"
			+ " unityads interstitial finished COMPLETED; unityads interstitial loaded", events());
	}

	@Test
	public void videoLoadsShowsAndFinishes() {
		lua("unityads.init('game')");
		assertFalse(lua("return unityads.load_video('rewarded')").toboolean(1));
		assertTrue(lua("return unityads.is_video_loaded('rewarded')").toboolean(1));
		// A second load of a ready placement returns true and reports loaded again.
		assertTrue(lua("return unityads.load_video('rewarded')").toboolean(1));
		assertTrue(lua("return unityads.show_video('rewarded')").toboolean(1));
		assertEquals("unityads rewardedVideo noads; unityads rewardedVideo loaded; unityads rewardedVideo loaded;"
			+ " unityads rewardedVideo show_video_started; unityads rewardedVideo show_video_finished COMPLETED;"
			+ " unityads rewardedVideo loaded", events());
	}

	@Test
	public void debugModeTurnsThePluginsOutputOnAndOff() {
		String printed = printed("unityads.SetDebugMode(true) unityads.is_video_loaded('a') unityads.SetDebugMode(false) unityads.is_skippable_video_loaded('b')");
		assertTrue(printed.contains("plugin.unityads 1.03: is_video_loaded: false"));
		assertFalse(printed.contains("is_skippable_video_loaded"));
	}

	@Test
	public void aPlacementIsLoadedUnderTheKindOfItsFirstLoad() {
		lua("unityads.init('game') unityads.load_video('p') unityads.load_skippable_video('p')");
		// A placement keeps the kind of its first load. Loading 'p' as skippable after loading it
		// as video reports interstitial noads, yet the one loaded event still says rewardedVideo.
		assertEquals("unityads rewardedVideo noads; unityads interstitial noads; unityads rewardedVideo loaded", events());
	}

	@Test
	public void aRewardedVideoFinishesOnlyWhenCompletedAndAnInterstitialWhateverItsState() {
		ShowAdPlacementContent.finishState = UnityAds.FinishState.SKIPPED;
		lua("unityads.init('game') unityads.load_video('v') unityads.load_skippable_video('i')");
		events();
		lua("unityads.show_video('v') unityads.show_skippable_video('i')");
		// A skipped rewarded video reports show_video_aborted, while the interstitial reports
		// finished with the state. Both placements then report loaded again.
		assertEquals("unityads rewardedVideo show_video_started; unityads rewardedVideo show_video_aborted SKIPPED;"
			+ " unityads interstitial displayed; unityads interstitial finished SKIPPED;"
			+ " unityads rewardedVideo loaded; unityads interstitial loaded", events());
	}

	@Test
	public void showOfAPlacementThatIsNotReadyReturnsFalse() {
		lua("unityads.init('game')");
		assertEquals("false false", lua("return tostring(unityads.show_video('v')) .. ' ' .. tostring(unityads.show_skippable_video('i'))").tojstring(1));
	}

	@Test
	public void consentIsStoredOnlyWhenRequestedAndNotOnASecondInit() {
		// With the fourth argument false nothing is stored. A second init with it true is expected
		// not to store it either.
		lua("unityads.init('game', false, true, false)");
		assertNull(consent());
		lua("unityads.init('game', false, true, true)");
		assertNull(consent());
	}

	@Test
	public void aLoadWithoutInitGivesNoads() {
		// Without init, a load returns false and reports noads.
		assertFalse(lua("return unityads.load_video('v')").toboolean(1));
		assertEquals("unityads rewardedVideo noads", events());
	}
}
