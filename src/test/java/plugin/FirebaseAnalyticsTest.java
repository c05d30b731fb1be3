package plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Before;
import org.junit.Test;

public class FirebaseAnalyticsTest extends LuaAppTest {
	@Before
	public void requireAndInit() {
		lua("firebase = require('plugin.firebaseAnalytics') firebase.init()");
	}

	private FirebaseAnalytics analytics() {
		return FirebaseAnalytics.getInstance(activity);
	}

	/** The last event's parameters, with each value's Java type. */
	private Map<String, String> lastParams() {
		// Takes the bundle of the most recent logEvent, so it must follow at least one LogEvent;
		// with none, the index is -1 and get throws.
		Bundle b = analytics().eventParams.get(analytics().eventParams.size() - 1);
		Map<String, String> m = new TreeMap<>();
		for (String k : b.keySet())
			m.put(k, b.get(k).getClass().getSimpleName() + " " + b.get(k));
		return m;
	}

	private Map<String, Object> keys() {
		return Crashlytics.getInstance().keys;
	}

	@Test
	public void initReturnsTrueAndEventsReachAnalytics() {
		assertTrue(lua("return firebase.init()").toboolean(1));
		lua("firebase.LogEvent('start', {})");
		assertEquals(Arrays.asList("start"), analytics().eventNames);
	}

	@Test
	public void logEventWritesEachValueByItsType() {
		lua("firebase.LogEvent('level_up', { level = 4, hero = 'fox', bonus = true, score = 2.5, bag = {} })");
		// The table value bag = {} is expected to be left out. The whole number 4 is expected as a
		// Long here, beside 2.5.
		assertEquals("{bonus=Boolean true, hero=String fox, level=Long 4, score=Double 2.5}", lastParams().toString());
		lua("firebase.LogEvent('finish', { level = 4 })");
		// Logged alone, the same level = 4 is expected as a Double.
		assertEquals("{level=Double 4.0}", lastParams().toString());
	}

	@Test
	public void logEventTypedWritesEachKindAndSkipsBadEntries() {
		lua("firebase.LogEvent_typed('buy', { s = { kind = 'string', value = 'a' }, b = { kind = 'boolean', value = true },"
			+ " i = { kind = 'integer', value = 7.9 }, d = { kind = 'double', value = 7.5 },"
			+ " bad = { kind = 'integer', value = 'x' }, none = { value = 1 }, empty = { kind = 'string' }, plain = 'p' })");
		// The integer kind is expected to cut 7.9 down to 7. An integer with a string value, an
		// entry with no kind and an entry with no value are all expected to be left out. A plain
		// string entry is kept as a String.
		assertEquals("{b=Boolean true, d=Double 7.5, i=Long 7, plain=String p, s=String a}", lastParams().toString());
	}

	@Test
	public void userPropertiesAndScreenReachAnalytics() {
		lua("firebase.SetUserProperties('food', 'pizza') firebase.LogScreen('menu')");
		assertEquals(Collections.singletonMap("food", "pizza"), analytics().userProperties);
		assertEquals("menu", analytics().currentScreen);
	}

	@Test
	public void logErrorAndSetMessageReachCrashlytics() {
		lua("firebase.LogError('boom') firebase.SetMessage('hello') firebase.SetMessage('')");
		// SetMessage('') is expected to log nothing, and LogError to both log its text and record
		// an exception carrying it.
		assertEquals(Arrays.asList("boom", "hello"), Crashlytics.getInstance().logs);
		assertEquals("boom", Crashlytics.getInstance().exceptions.get(0).getMessage());
	}

	@Test
	public void setKeyValueReadsItsSecondArgument() {
		lua("firebase.SetKeyValue('n', 5, 'x') firebase.SetKeyValue('b', true) firebase.SetKeyValue('s', 'v', 9)"
			+ " firebase.SetKeyValue('', 1) firebase.SetKeyValue('nil', nil) firebase.SetKeyValue('t', {})");
		Map<String, Object> expected = new HashMap<>();
		// The number arrives as the Double 5.0, and third arguments are ignored. An empty key, a
		// nil value and a table value are expected to set nothing.
		expected.put("n", 5.0);
		expected.put("b", true);
		expected.put("s", "v");
		assertEquals(expected, keys());
	}

	@Test
	public void testForcedCrashCrashesOnlyInDebugMode() {
		// pcall gives true when the call does not throw. Outside debug mode testForcedCrash is
		// expected to do nothing, and after SetDebugMode(true) to throw.
		assertEquals("true", lua("return tostring(pcall(firebase.testForcedCrash))").tojstring(1));
		assertEquals("false", lua("firebase.SetDebugMode(true) return tostring(pcall(firebase.testForcedCrash))").tojstring(1));
	}

	@Test
	public void debugModeTurnsThePluginsOutputOnAndOff() {
		String printed = printed("firebase.SetDebugMode(true) firebase.SetMessage('') firebase.SetDebugMode(false) firebase.SetKeyValue('')");
		// Only the output printed while debug mode is on should appear, prefixed with the
		// plug-in's name and version.
		assertTrue(printed.contains("plugin.firebase 1.08: empty message"));
		assertFalse(printed.contains("empty key"));
	}
}
