// Stand-in for the engine's Lua bridge (JNLua): a Java function that Lua can call. Not the real bridge.
package com.naef.jnlua;

public interface JavaFunction {
	/** Reads its arguments from L's stack and returns how many values it left on top as results. */
	int invoke(LuaState L);
}
