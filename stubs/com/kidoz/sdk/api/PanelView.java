// Stand-in for the Kidoz ad SDK (an ad service, not served here): a panel of ads, shown as a plain
// coloured strip at the top or bottom of its parent, that expands and collapses.
package com.kidoz.sdk.api;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.kidoz.sdk.api.interfaces.IOnPanelViewEventListener;
import com.kidoz.sdk.api.ui_views.panel_view.HANDLE_POSITION;
import com.kidoz.sdk.api.ui_views.panel_view.PANEL_TYPE;

/**
 * An orange strip 60 pixels high at its parent's top or bottom, 240 when expanded; the listener
 * hears of expand and collapse at once, and of readiness posted after attachment.
 */
public class PanelView extends FrameLayout {
	private IOnPanelViewEventListener listener;
	private PANEL_TYPE panelType = PANEL_TYPE.BOTTOM;
	private HANDLE_POSITION handlePosition = HANDLE_POSITION.START;
	private boolean expanded;

	public PanelView(Context context) {
		super(context);
		setBackgroundColor(Color.rgb(255, 160, 0));
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 60, Gravity.BOTTOM));
	}

	public void setOnPanelViewEventListener(IOnPanelViewEventListener l) {
		listener = l;
	}

	public void setPanelConfiguration(PANEL_TYPE type, HANDLE_POSITION handle) {
		panelType = type;
		handlePosition = handle;
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 60, type == PANEL_TYPE.TOP ? Gravity.TOP : Gravity.BOTTOM));
	}

	public PANEL_TYPE getPanelType() {
		return panelType;
	}

	public HANDLE_POSITION getHandlePosition() {
		return handlePosition;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		post(new Runnable() {
			public void run() {
				if (listener != null) listener.onPanelReady();
			}
		});
	}

	public boolean getIsPanelViewExpanded() {
		return expanded;
	}

	public void expandPanelView() {
		expanded = true;
		getLayoutParams().height = 240;
		requestLayout();
		if (listener != null) listener.onPanelViewExpanded();
	}

	public void collapsePanelView() {
		expanded = false;
		getLayoutParams().height = 60;
		requestLayout();
		if (listener != null) listener.onPanelViewCollapsed();
	}
}
