// Stand-in for the Unity Ads SDK's monetization API (an ad service, not served here). No network: the
// first time a placement is asked for after init, its ad is fetched, and it is ready from then until
// it is shown, when it is fetched anew. Callbacks come on the main thread after the call returns.
package com.unity3d.services.monetization;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.unity3d.services.UnityServices;
import com.unity3d.services.core.properties.SdkProperties;
import com.unity3d.services.monetization.placementcontent.ads.ShowAdPlacementContent;
import com.unity3d.services.monetization.placementcontent.core.PlacementContent;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class UnityMonetization {
	public enum PlacementContentState { WAITING, READY }

	private static final Handler main = new Handler(Looper.getMainLooper());
	private static final Map<String, PlacementContent> ready = new HashMap<>();
	private static final Set<String> fetching = new HashSet<>();
	private static IUnityMonetizationListener listener;

	private UnityMonetization() {}

	public static void initialize(Activity activity, String gameId, final IUnityMonetizationListener l, boolean testMode) {
		if (gameId == null || gameId.isEmpty()) {
			main.post(new Runnable() {
				public void run() {
					l.onUnityServicesError(UnityServices.UnityServicesError.INVALID_ARGUMENT, "game id is empty");
				}
			});
			return;
		}
		listener = l;
		SdkProperties.setInitialized(true);
	}

	public static boolean isReady(String placementId) {
		if (ready.containsKey(placementId)) return true;
		fetch(placementId);
		return false;
	}

	public static PlacementContent getPlacementContent(String placementId) {
		return ready.get(placementId);
	}

	private static void fetch(final String placementId) {
		if (!SdkProperties.isInitialized() || placementId == null || placementId.isEmpty() || !fetching.add(placementId))
			return;
		main.post(new Runnable() {
			public void run() {
				fetching.remove(placementId);
				PlacementContent content = new ShowAdPlacementContent(placementId, new Runnable() {
					public void run() {
						ready.remove(placementId);
						fetch(placementId);
					}
				});
				ready.put(placementId, content);
				listener.onPlacementContentStateChange(placementId, content, PlacementContentState.WAITING, PlacementContentState.READY);
				listener.onPlacementContentReady(placementId, content);
			}
		});
	}

	/** The state of a new process, for tests. */
	public static void reset() {
		ready.clear();
		fetching.clear();
		listener = null;
		SdkProperties.setInitialized(false);
		ShowAdPlacementContent.finishState = com.unity3d.ads.UnityAds.FinishState.COMPLETED;
	}
}
