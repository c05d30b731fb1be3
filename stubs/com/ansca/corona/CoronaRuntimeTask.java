// Stand-in for the engine's runtime (Corona): work to run on the runtime's Lua state.
package com.ansca.corona;

public interface CoronaRuntimeTask {
	void executeUsing(CoronaRuntime runtime);
}
