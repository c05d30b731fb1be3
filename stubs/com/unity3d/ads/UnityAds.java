// Stand-in for the Unity Ads SDK (an ad service, not served here): how a shown ad ended.
package com.unity3d.ads;

public final class UnityAds {
	public enum FinishState { ERROR, SKIPPED, COMPLETED }

	private UnityAds() {}
}
