// Stand-in for the Kidoz ad SDK (an ad service, not served here): what a panel reports.
package com.kidoz.sdk.api.interfaces;

public interface IOnPanelViewEventListener {
	void onPanelReady();

	void onPanelViewExpanded();

	void onPanelViewCollapsed();
}
