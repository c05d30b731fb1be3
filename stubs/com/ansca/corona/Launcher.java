// Stand-in for the engine's host program: starts a Lua app under Robolectric. It builds the
// CoronaActivity on a Lua file (example/main.lua by default), lets the main looper run all that is
// queued, then pauses, resumes and destroys the activity. Not one of the tests.
package com.ansca.corona;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class Launcher {
	public static void main(String[] args) {
		System.setProperty("corona.lua", args.length > 0 ? args[0] : "example/main.lua");
		Result result = new JUnitCore().run(Launcher.class);
		for (Failure f : result.getFailures())
			System.err.println(f.getTrace());
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CoronaActivity.class)
			.putExtra(CoronaActivity.EXTRA_LUA_FILE, System.getProperty("corona.lua"));
		ActivityController<CoronaActivity> controller = Robolectric.buildActivity(CoronaActivity.class, intent).setup();
		shadowOf(Looper.getMainLooper()).idle();
		controller.pause();
		controller.resume();
		controller.destroy();
	}
}
