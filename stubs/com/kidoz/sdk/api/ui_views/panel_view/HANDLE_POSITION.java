// Stand-in for the Kidoz ad SDK (an ad service, not served here): where a panel's handle stands.
package com.kidoz.sdk.api.ui_views.panel_view;

public enum HANDLE_POSITION { START, END, CENTER, NONE }
