// Stand-in for the engine's runtime (Corona): a LuaJ state with the engine's global Runtime and its
// way of loading plug-ins. require(M), where no Lua file provides M, creates the Java class M.LuaLoader,
// invokes it with M as argument 1 and returns the table that it leaves.
package com.ansca.corona;

import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;

import java.io.File;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.OneArgFunction;
import org.luaj.vm2.lib.jse.JsePlatform;

public class CoronaRuntime {
	private static final String RUNTIME_LUA =
		"local listeners = {}\n"
		+ "Runtime = {}\n"
		+ "function Runtime:addEventListener(name, listener)\n"
		+ "  local list = listeners[name] or {}\n"
		+ "  listeners[name] = list\n"
		+ "  for _, l in ipairs(list) do if l == listener then return false end end\n"
		+ "  list[#list + 1] = listener\n"
		+ "  return true\n"
		+ "end\n"
		+ "function Runtime:removeEventListener(name, listener)\n"
		+ "  for i, l in ipairs(listeners[name] or {}) do\n"
		+ "    if l == listener then table.remove(listeners[name], i) return true end\n"
		+ "  end\n"
		+ "  return false\n"
		+ "end\n"
		+ "function Runtime:dispatchEvent(event)\n"
		+ "  local handled = false\n"
		+ "  for _, l in ipairs({ table.unpack(listeners[event.name] or {}) }) do\n"
		+ "    if type(l) == 'function' then handled = l(event) or handled\n"
		+ "    else handled = l[event.name](l, event) or handled end\n"
		+ "  end\n"
		+ "  return handled\n"
		+ "end\n";

	private final Globals globals = JsePlatform.standardGlobals();
	private final LuaState L = new LuaState(globals);

	public CoronaRuntime() {
		globals.load(RUNTIME_LUA, "Runtime").call();
		LuaTable searchers = globals.get("package").get("searchers").checktable();
		searchers.set(searchers.length() + 1, new OneArgFunction() {
			@Override
			public LuaValue call(LuaValue name) {
				try {
					Class<?> c = Class.forName(name.checkjstring() + ".LuaLoader");
					return L.toLuaFunction((JavaFunction) c.getDeclaredConstructor().newInstance());
				} catch (ReflectiveOperationException e) {
					return valueOf("\n\tno plug-in class '" + name + ".LuaLoader'");
				}
			}
		});
	}

	public LuaState getLuaState() {
		return L;
	}

	/** Runs a Lua file, with its folder on package.path, as the engine runs main.lua. */
	public void run(String file) {
		String folder = new File(file).getAbsoluteFile().getParent();
		globals.get("package").set("path", folder + File.separator + "?.lua");
		globals.loadfile(file).call();
	}
}
