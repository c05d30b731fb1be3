/*
 * Checks that require finds all three plug-ins through the runtime's Java loader, and that
 * BL_Events.sendRuntimeEvent reaches a table listener in Lua.
 */
package plugin;

import static org.junit.Assert.assertEquals;

import com.bubadu.utils.BL_Events;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class StartTest extends LuaAppTest {
	@Test
	public void requireGivesThePluginsFunctionsAndEventsReachRuntimeListeners() {
		assertEquals("function function function", lua("local k = require('plugin.bubadu.lib_ads.kidoz')"
			+ " local u = require('plugin.bubadu.lib_ads.unityads') local f = require('plugin.firebaseAnalytics')"
			+ " return type(k.load_panel) .. ' ' .. type(u.show_video) .. ' ' .. type(f.LogEvent)").tojstring(1));

		lua("Runtime:addEventListener('TestEvent', { TestEvent = function(self, e) got = e.name .. ' ' .. e.status end })");
		Map<String, String> fields = new HashMap<>();
		fields.put("status", "ok");
		BL_Events.sendRuntimeEvent("TestEvent", fields);
		// The event goes out on a posted task, so got is set only once lua() idles the looper
		// before running return got.
		assertEquals("TestEvent ok", lua("return got").tojstring(1));
	}
}
