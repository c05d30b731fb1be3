// Stand-in for the engine's runtime (Corona): runs tasks on the runtime on a later frame, that is on
// the main thread after the current Lua call returns. A Lua error in a task is printed, as the engine
// reports a runtime error, and the app goes on.
package com.ansca.corona;

import android.os.Handler;
import android.os.Looper;

import org.luaj.vm2.LuaError;

public class CoronaRuntimeTaskDispatcher {
	private final CoronaRuntime runtime;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public CoronaRuntimeTaskDispatcher(CoronaRuntime runtime) {
		this.runtime = runtime;
	}

	public void send(final CoronaRuntimeTask task) {
		handler.post(new Runnable() {
			public void run() {
				try {
					task.executeUsing(runtime);
				} catch (LuaError e) {
					System.out.println("Runtime error: " + e.getMessage());
				}
			}
		});
	}
}
