// Stand-in for the Unity Ads SDK (an ad service, not served here): an ad that show() plays at once.
// It finishes with finishState, COMPLETED unless a test sets another; then its placement is fetched anew.
package com.unity3d.services.monetization.placementcontent.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.unity3d.ads.UnityAds;
import com.unity3d.services.monetization.placementcontent.core.PlacementContent;

public class ShowAdPlacementContent extends PlacementContent {
	public static UnityAds.FinishState finishState = UnityAds.FinishState.COMPLETED;

	private final String placementId;
	private final Runnable onShown;

	public ShowAdPlacementContent(String placementId, Runnable onShown) {
		super("SHOW_AD");
		this.placementId = placementId;
		this.onShown = onShown;
	}

	public void show(Activity activity, final IShowAdListener listener) {
		final UnityAds.FinishState state = finishState;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onAdStarted(placementId);
				listener.onAdFinished(placementId, state);
				onShown.run();
			}
		});
	}
}
