// Stand-in for the Kidoz ad SDK (an ad service, not served here): what a full-screen ad reports.
package com.kidoz.sdk.api.ui_views.interstitial;

public abstract class BaseInterstitial {
	public interface IOnInterstitialEventListener {
		void onReady();

		void onOpened();

		void onClosed();

		void onLoadFailed();

		void onNoOffers();
	}

	public interface IOnInterstitialRewardedEventListener {
		void onRewardReceived();

		void onRewardedStarted();
	}
}
