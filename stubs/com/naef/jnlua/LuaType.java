// Stand-in for the engine's Lua bridge (JNLua): the Lua value types.
package com.naef.jnlua;

public enum LuaType {
	NIL, BOOLEAN, LIGHTUSERDATA, NUMBER, STRING, TABLE, FUNCTION, USERDATA, THREAD;

	/** The type's name as Lua's type() gives it. */
	public String displayText() {
		return this == LIGHTUSERDATA ? "userdata" : name().toLowerCase();
	}
}
