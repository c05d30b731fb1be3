// Stand-in for the engine's runtime (Corona): the running activity and the plug-ins' runtime listeners.
package com.ansca.corona;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class CoronaEnvironment {
	private static CoronaActivity activity;
	static final List<CoronaRuntimeListener> listeners = new CopyOnWriteArrayList<>();

	private CoronaEnvironment() {}

	public static void addRuntimeListener(CoronaRuntimeListener listener) {
		listeners.add(listener);
	}

	public static CoronaActivity getCoronaActivity() {
		return activity;
	}

	public static Context getApplicationContext() {
		return activity == null ? null : activity.getApplicationContext();
	}

	/** A new activity starts a new runtime, with no listeners yet. */
	static void setCoronaActivity(CoronaActivity a) {
		activity = a;
		listeners.clear();
	}
}
