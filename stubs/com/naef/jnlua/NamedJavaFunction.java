// Stand-in for the engine's Lua bridge (JNLua): a Java function with the name Lua sees it under.
package com.naef.jnlua;

public interface NamedJavaFunction extends JavaFunction {
	String getName();
}
