// Stand-in for the Unity Ads SDK (an ad service, not served here): whether the SDK is initialised.
package com.unity3d.services.core.properties;

public final class SdkProperties {
	private static boolean initialized;

	private SdkProperties() {}

	public static boolean isInitialized() {
		return initialized;
	}

	public static void setInitialized(boolean value) {
		initialized = value;
	}
}
