// Stand-in for Crashlytics (a crash-report service, not served here): it keeps what it is given and
// prints a line for each call; crash() throws, as the real one does.
package com.crashlytics.android;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Crashlytics {
	private static Crashlytics instance = new Crashlytics();

	public final List<String> logs = new ArrayList<>();
	public final List<Throwable> exceptions = new ArrayList<>();
	public final Map<String, Object> keys = new HashMap<>();

	private Crashlytics() {}

	public static Crashlytics getInstance() {
		return instance;
	}

	/** The state of a new process, for tests. */
	public static void reset() {
		instance = new Crashlytics();
	}

	public void crash() {
		throw new RuntimeException("This is a crash");
	}

	public static void log(String message) {
		System.out.println("Crashlytics log: " + message);
		instance.logs.add(message);
	}

	public static void logException(Throwable t) {
		System.out.println("Crashlytics logException: " + t);
		instance.exceptions.add(t);
	}

	private static void set(String key, Object value) {
		System.out.println("Crashlytics set: " + key + " = " + value);
		instance.keys.put(key, value);
	}

	public static void setDouble(String key, double value) {
		set(key, value);
	}

	public static void setBool(String key, boolean value) {
		set(key, value);
	}

	public static void setString(String key, String value) {
		set(key, value);
	}
}
