// Stand-in for the Kidoz ad SDK (an ad service, not served here): what the SDK reports of its init.
package com.kidoz.sdk.api.interfaces;

public interface SDKEventListener {
	void onInitSuccess();

	void onInitError(String details);
}
