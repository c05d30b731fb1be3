// Stand-in for the Kidoz ad SDK (an ad service, not served here). No network: initialize succeeds
// when the app id and the token are both given. Callbacks come on the main thread after the call
// returns, as the real SDK's do.
package com.kidoz.sdk.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.kidoz.sdk.api.interfaces.SDKEventListener;

public final class KidozSDK {
	static final Handler main = new Handler(Looper.getMainLooper());
	private static SDKEventListener listener;
	private static boolean initialised;
	private static boolean logging;

	private KidozSDK() {}

	public static void setSDKListener(SDKEventListener l) {
		listener = l;
	}

	public static void initialize(Activity activity, final String appId, final String token) {
		main.post(new Runnable() {
			public void run() {
				initialised = appId != null && !appId.isEmpty() && token != null && !token.isEmpty();
				if (listener == null) return;
				if (initialised) listener.onInitSuccess();
				else listener.onInitError("app id and token are both required");
			}
		});
	}

	public static boolean isInitialised() {
		return initialised;
	}

	public static void setLoggingEnabled(boolean enabled) {
		logging = enabled;
	}

	public static boolean isLoggingEnabled() {
		return logging;
	}

	/** The state of a new process, for tests. */
	public static void reset() {
		listener = null;
		initialised = false;
		logging = false;
	}
}
