// Stand-in for the Kidoz ad SDK (an ad service, not served here): a full-screen ad that loads once the
// SDK is initialised and is used up by show(). Callbacks come on the main thread after the call returns.
package com.kidoz.sdk.api;

import android.app.Activity;

import com.kidoz.sdk.api.ui_views.interstitial.BaseInterstitial;

public class KidozInterstitial extends BaseInterstitial {
	public enum AD_TYPE { INTERSTITIAL, REWARDED_VIDEO }

	private final AD_TYPE type;
	private IOnInterstitialEventListener listener;
	private IOnInterstitialRewardedEventListener rewardedListener;
	private boolean loaded;

	public KidozInterstitial(Activity activity, AD_TYPE type) {
		this.type = type;
	}

	public void setOnInterstitialEventListener(IOnInterstitialEventListener l) {
		listener = l;
	}

	public void setOnInterstitialRewardedEventListener(IOnInterstitialRewardedEventListener l) {
		rewardedListener = l;
	}

	public void loadAd() {
		KidozSDK.main.post(new Runnable() {
			public void run() {
				loaded = KidozSDK.isInitialised();
				if (listener == null) return;
				if (loaded) listener.onReady();
				else listener.onLoadFailed();
			}
		});
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		if (!loaded) return;
		loaded = false;
		KidozSDK.main.post(new Runnable() {
			public void run() {
				if (listener != null) listener.onOpened();
				if (type == AD_TYPE.REWARDED_VIDEO && rewardedListener != null) {
					rewardedListener.onRewardedStarted();
					rewardedListener.onRewardReceived();
				}
				if (listener != null) listener.onClosed();
			}
		});
	}
}
