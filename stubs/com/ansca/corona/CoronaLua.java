// Stand-in for the engine's runtime (Corona): its Lua helpers for events.
package com.ansca.corona;

import com.naef.jnlua.LuaState;

import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;

public final class CoronaLua {
	private CoronaLua() {}

	/** Pushes a new event table whose name field is eventName. */
	public static void newEvent(LuaState L, String eventName) {
		LuaTable event = new LuaTable();
		event.set("name", eventName);
		L.push(event);
	}

	/** Dispatches the event at index to the Runtime's listeners, as Runtime:dispatchEvent(event). */
	public static void dispatchRuntimeEvent(LuaState L, int index) {
		LuaValue runtime = L.getGlobals().get("Runtime");
		runtime.method("dispatchEvent", L.get(index));
	}

	/** Frees a registry reference; this stand-in hands out none, so there is nothing to free. */
	public static void deleteRef(LuaState L, int ref) {
	}
}
