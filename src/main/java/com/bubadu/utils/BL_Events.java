package com.bubadu.utils;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaLua;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeTask;
import com.naef.jnlua.LuaState;

import java.util.Map;

/**
 * Sends the plug-ins' results to Lua as runtime events.
 */
public class BL_Events
{
	/**
	 * Dispatches an event named name, with the map's entries as string fields, to the Lua Runtime's
	 * listeners. It runs on the runtime's Lua state through the activity's task dispatcher; with no
	 * activity the event is dropped.
	 */
	public static void sendRuntimeEvent(final String name, final Map<String, String> fields)
	{
		CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
		if (activity == null) return;

		activity.getRuntimeTaskDispatcher().send(new CoronaRuntimeTask() {
			@Override
			public void executeUsing(CoronaRuntime runtime) {
				LuaState L = runtime.getLuaState();
				CoronaLua.newEvent(L, name);
				for (Map.Entry<String, String> entry : fields.entrySet())
				{
					L.pushString(entry.getValue());
					L.setField(-2, entry.getKey());
				}
				try {
					CoronaLua.dispatchRuntimeEvent(L, -1);
				} finally {
					L.pop(1);
				}
			}
		});
	}
}
