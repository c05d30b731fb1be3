// Stand-in for the Unity Ads SDK (an ad service, not served here): settings for the SDK, stored in the
// app's shared preferences "unityads-metadata" on commit().
package com.unity3d.ads.metadata;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class MetaData {
	private final Context context;
	private final Map<String, Object> values = new HashMap<>();

	public MetaData(Context context) {
		this.context = context;
	}

	public void set(String key, Object value) {
		values.put(key, value);
	}

	public void commit() {
		SharedPreferences.Editor editor = context.getSharedPreferences("unityads-metadata", Context.MODE_PRIVATE).edit();
		for (Map.Entry<String, Object> e : values.entrySet())
			editor.putString(e.getKey(), String.valueOf(e.getValue()));
		editor.apply();
	}
}
