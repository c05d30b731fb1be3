// Stand-in for the engine's runtime (Corona): the activity that hosts the runtime. On create it starts
// the runtime and runs the Lua file named by the intent's "lua_file" extra (main.lua by default);
// pause, resume and destroy reach the runtime listeners as onSuspended, onResumed and onExiting.
package com.ansca.corona;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import org.luaj.vm2.LuaError;

public class CoronaActivity extends Activity {
	public static final String EXTRA_LUA_FILE = "lua_file";

	private CoronaRuntime runtime;
	private CoronaRuntimeTaskDispatcher dispatcher;
	private FrameLayout overlay;
	private boolean suspended;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout root = new FrameLayout(this);
		root.addView(new View(this)); // where the engine draws
		overlay = new FrameLayout(this);
		root.addView(overlay);
		setContentView(root);

		CoronaEnvironment.setCoronaActivity(this);
		runtime = new CoronaRuntime();
		dispatcher = new CoronaRuntimeTaskDispatcher(runtime);
		String file = getIntent().getStringExtra(EXTRA_LUA_FILE);
		try {
			runtime.run(file == null ? "main.lua" : file);
		} catch (LuaError e) {
			System.out.println("Runtime error: " + e.getMessage());
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		suspended = true;
		for (CoronaRuntimeListener l : CoronaEnvironment.listeners)
			l.onSuspended(runtime);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!suspended)
			return;
		suspended = false;
		for (CoronaRuntimeListener l : CoronaEnvironment.listeners)
			l.onResumed(runtime);
	}

	@Override
	protected void onDestroy() {
		for (CoronaRuntimeListener l : CoronaEnvironment.listeners)
			l.onExiting(runtime);
		CoronaEnvironment.setCoronaActivity(null);
		super.onDestroy();
	}

	public FrameLayout getOverlayView() {
		return overlay;
	}

	public CoronaRuntimeTaskDispatcher getRuntimeTaskDispatcher() {
		return dispatcher;
	}

	public CoronaRuntime getRuntime() {
		return runtime;
	}
}
