// Stand-in for Firebase Analytics (an analytics service, not served here): it keeps what it is given,
// one instance an application, and prints a line for each call.
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FirebaseAnalytics {
	private static FirebaseAnalytics instance;

	private final Context context;
	public final List<String> eventNames = new ArrayList<>();
	public final List<Bundle> eventParams = new ArrayList<>();
	public final Map<String, String> userProperties = new HashMap<>();
	public String currentScreen;

	private FirebaseAnalytics(Context context) {
		this.context = context;
	}

	/**
	 * A new instance replaces the old one whenever the application context differs, so each test's
	 * new app starts with empty lists; the real getInstance keeps one instance per process.
	 */
	public static synchronized FirebaseAnalytics getInstance(Context context) {
		Context app = context.getApplicationContext();
		if (instance == null || instance.context != app)
			instance = new FirebaseAnalytics(app);
		return instance;
	}

	public void logEvent(String name, Bundle params) {
		System.out.println("FirebaseAnalytics logEvent: " + name + " " + params);
		eventNames.add(name);
		eventParams.add(params);
	}

	public void setUserProperty(String name, String value) {
		System.out.println("FirebaseAnalytics setUserProperty: " + name + " = " + value);
		userProperties.put(name, value);
	}

	public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
		System.out.println("FirebaseAnalytics setCurrentScreen: " + screenName);
		currentScreen = screenName;
	}
}
