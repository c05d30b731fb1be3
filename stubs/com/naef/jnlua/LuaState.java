// Stand-in for the engine's Lua bridge (JNLua's LuaState), not the real bridge: the stack API that the
// plug-ins call, over LuaJ values. Index 1 is the bottom of the stack and -1 the top; a failed check
// raises a Lua error that Lua's pcall catches. Each call from Lua into Java gets a stack of its own.
package com.naef.jnlua;

import java.util.ArrayList;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.VarArgFunction;

public class LuaState {
	private final Globals globals;
	private final ArrayList<LuaValue> stack = new ArrayList<>();

	public LuaState(Globals globals) {
		this.globals = globals;
	}

	// ---- glue for the runtime's stand-in ----

	public Globals getGlobals() {
		return globals;
	}

	/** The value at index, or nil where the index is past the top. */
	public LuaValue get(int index) {
		int i = index > 0 ? index : stack.size() + 1 + index;
		return i >= 1 && i <= stack.size() ? stack.get(i - 1) : LuaValue.NIL;
	}

	public void push(LuaValue value) {
		stack.add(value);
	}

	/** A Lua function that calls f on a stack holding the call's arguments and returns what f leaves. */
	public LuaValue toLuaFunction(final JavaFunction f) {
		return new VarArgFunction() {
			@Override
			public Varargs invoke(Varargs args) {
				LuaState frame = new LuaState(globals);
				for (int i = 1; i <= args.narg(); i++)
					frame.push(args.arg(i));
				int n = f.invoke(frame);
				int top = frame.stack.size();
				return LuaValue.varargsOf(frame.stack.subList(top - n, top).toArray(new LuaValue[0]));
			}
		};
	}

	// ---- the bridge's API ----

	public void register(String moduleName, NamedJavaFunction[] functions) {
		LuaTable module = new LuaTable();
		for (NamedJavaFunction f : functions)
			module.set(f.getName(), toLuaFunction(f));
		push(module);
	}

	public LuaType type(int index) {
		return LuaType.values()[get(index).type()];
	}

	public void pushNil() {
		push(LuaValue.NIL);
	}

	public void pushBoolean(boolean b) {
		push(LuaValue.valueOf(b));
	}

	public void pushString(String s) {
		push(s == null ? LuaValue.NIL : LuaValue.valueOf(s));
	}

	public void pop(int n) {
		for (int i = 0; i < n; i++)
			stack.remove(stack.size() - 1);
	}

	public boolean isBoolean(int index) {
		return get(index).isboolean();
	}

	public boolean isNumber(int index) {
		return get(index).isnumber();
	}

	public boolean toBoolean(int index) {
		return get(index).toboolean();
	}

	public double toNumber(int index) {
		LuaValue v = get(index);
		return v.isnumber() ? v.todouble() : 0;
	}

	public long toInteger(int index) {
		LuaValue v = get(index);
		return v.isnumber() ? v.tolong() : 0;
	}

	/** A string, or a number in Lua's string form; null for any other value. */
	public String toString(int index) {
		LuaValue v = get(index);
		return v.isstring() ? v.tojstring() : null;
	}

	public void checkType(int index, LuaType type) {
		if (type(index) != type)
			throw badArgument(index, type.displayText());
	}

	public String checkString(int index) {
		String s = toString(index);
		if (s == null)
			throw badArgument(index, "string");
		return s;
	}

	public String checkString(int index, String d) {
		return get(index).isnil() ? d : checkString(index);
	}

	public boolean checkBoolean(int index) {
		if (!isBoolean(index))
			throw badArgument(index, "boolean");
		return toBoolean(index);
	}

	public boolean checkBoolean(int index, boolean d) {
		return get(index).isnil() ? d : checkBoolean(index);
	}

	public double checkNumber(int index) {
		if (!isNumber(index))
			throw badArgument(index, "number");
		return toNumber(index);
	}

	public long checkInteger(int index) {
		if (!isNumber(index))
			throw badArgument(index, "number");
		return toInteger(index);
	}

	/** Pops a key and pushes the next key and value of the table at index; false at the end. */
	public boolean next(int index) {
		LuaValue table = get(index);
		LuaValue key = get(-1);
		pop(1);
		Varargs kv = table.checktable().next(key);
		if (kv.arg1().isnil())
			return false;
		push(kv.arg1());
		push(kv.arg(2));
		return true;
	}

	public void getField(int index, String key) {
		push(get(index).get(key));
	}

	/** t[key] = the top value, where t is the value at index; the top value is popped. */
	public void setField(int index, String key) {
		get(index).set(key, get(-1));
		pop(1);
	}

	private LuaError badArgument(int index, String expected) {
		return new LuaError("bad argument #" + index + " (" + expected + " expected, got " + get(index).typename() + ")");
	}
}
