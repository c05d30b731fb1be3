// Stand-in for the Unity Ads SDK (an ad service, not served here): what a placement holds.
package com.unity3d.services.monetization.placementcontent.core;

public class PlacementContent {
	private final String type;

	public PlacementContent(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}
}
