// Stand-in for the Kidoz ad SDK (an ad service, not served here): where a panel stands.
package com.kidoz.sdk.api.ui_views.panel_view;

public enum PANEL_TYPE { TOP, BOTTOM }
