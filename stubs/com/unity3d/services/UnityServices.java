// Stand-in for the Unity Ads SDK (an ad service, not served here): the SDK's kinds of error.
package com.unity3d.services;

public final class UnityServices {
	public enum UnityServicesError { INVALID_ARGUMENT }

	private UnityServices() {}
}
