package plugin;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.ansca.corona.CoronaActivity;
import com.crashlytics.android.Crashlytics;
import com.kidoz.sdk.api.KidozSDK;
import com.unity3d.services.monetization.UnityMonetization;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.luaj.vm2.Varargs;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts src/test/resources/main.lua in the launcher's runtime, in the state of a new process. */
@RunWith(RobolectricTestRunner.class)
public abstract class LuaAppTest {
	protected CoronaActivity activity;

	@Before
	public void startApp() {
		KidozSDK.reset();
		UnityMonetization.reset();
		Crashlytics.reset();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CoronaActivity.class)
			.putExtra(CoronaActivity.EXTRA_LUA_FILE, "src/test/resources/main.lua");
		activity = Robolectric.buildActivity(CoronaActivity.class, intent).setup().get();
	}

	/** Runs a chunk of Lua in the app on a frame of its own: the main looper runs what was queued before and after. */
	protected Varargs lua(String chunk) {
		shadowOf(Looper.getMainLooper()).idle();
		Varargs results = activity.getRuntime().getLuaState().getGlobals().load(chunk).invoke();
		shadowOf(Looper.getMainLooper()).idle();
		return results;
	}

	/** The events that Lua has received, as one line each, then forgets them. */
	protected String events() {
		return lua("local e = table.concat(events, '; ') events = {} return e").tojstring(1);
	}

	/** What running a chunk of Lua prints to standard output. */
	protected String printed(String chunk) {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			lua(chunk);
		} finally {
			System.setOut(out);
		}
		return printed.toString();
	}
}
