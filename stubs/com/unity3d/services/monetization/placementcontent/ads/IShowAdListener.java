// Stand-in for the Unity Ads SDK (an ad service, not served here): what a shown ad reports.
package com.unity3d.services.monetization.placementcontent.ads;

import com.unity3d.ads.UnityAds;

public interface IShowAdListener {
	void onAdStarted(String placementId);

	void onAdFinished(String placementId, UnityAds.FinishState finishState);
}
