/*
 * Exposes a Lua library for a Corona app that drives the ad SDK: initialization, a sliding panel,
 * an interstitial and a rewarded video. invoke registers twelve named functions under the name
 * passed as the first Lua argument. All of them share the panel, interstitial and rewarded_video
 * fields: the load functions create each object once and reuse it, and the show and is-loaded
 * functions only read it, so a load call must come first. Panel view work is posted to the UI
 * thread. SDK callbacks become runtime events named "KidozEvent", whose map carries provider,
 * type, status and sometimes info.
 */
package plugin.bubadu.lib_ads.kidoz;

import android.view.View;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaLua;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeListener;
import com.bubadu.utils.BL_Events;
import com.kidoz.sdk.api.KidozInterstitial;
import com.kidoz.sdk.api.KidozSDK;
import com.kidoz.sdk.api.PanelView;
import com.kidoz.sdk.api.interfaces.IOnPanelViewEventListener;
import com.kidoz.sdk.api.interfaces.SDKEventListener;
import com.kidoz.sdk.api.ui_views.interstitial.BaseInterstitial;
import com.kidoz.sdk.api.ui_views.panel_view.HANDLE_POSITION;
import com.kidoz.sdk.api.ui_views.panel_view.PANEL_TYPE;
import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import java.util.HashMap;
import java.util.Map;

/**
 * One instance serves both as the module loader called by require and as the runtime lifecycle
 * listener. The inner function classes are non-static so they can reach its fields.
 */
public class LuaLoader implements JavaFunction, CoronaRuntimeListener
{
	/**
	 * Prefix that print_debug puts in front of every console line.
	 */
	private static final String TAG = "plugin.kidoz 1.03";
	private static final String PLUGIN_VERSION = "plugin.bubadu.lib_ads.kidoz 1.03";

	/**
	 * Off by default, so print_debug stays silent until Lua calls SetDebugMode with true.
	 */
	private boolean debug_mode = false;

	/**
	 * Stays null until the first load_panel reaches the UI thread. show_panel and hide_panel do
	 * nothing while it is null.
	 */
	private PanelView 				panel;
	/**
	 * Null until load_interstitial runs, and while it is null show_interstitial and
	 * is_interstitial_loaded return false.
	 */
	private KidozInterstitial		interstitial;
	/**
	 * Set up the same way as interstitial, but only by load_video. show_video and is_video_loaded
	 * read it.
	 */
	private KidozInterstitial		rewarded_video;

	private void print_debug(String text)
	{
		if (debug_mode) System.out.println(TAG + ": " + text);
	}
	/**
	 * Registering in the constructor means the lifecycle callbacks below reach this same instance,
	 * which holds the ad fields.
	 */
	public LuaLoader() {
		CoronaEnvironment.addRuntimeListener(this);
	}

	/**
	 * Lua registry reference, where -1 means none is held. onExiting releases it and puts back -1.
	 */
	private int fListener = -1;

	@Override
	public int invoke(LuaState L) {

		NamedJavaFunction[] luaFunctions = new NamedJavaFunction[] {
				new init(),
				new load_panel(),
				new show_panel(),
				new hide_panel(),

				new show_interstitial(),
				new load_interstitial(),
				new is_interstitial_loaded(),

				new load_video(),
				new show_video(),
				new is_video_loaded(),

				new SetDebugMode(),
				new setLoggingEnabled()
		};

		// Corona passes the module name as the first argument, so the functions are registered
		// under whatever name the script required.
		String libName = L.toString( 1 );
		L.register(libName, luaFunctions);

		return 1;
	}


	@Override
	public void onLoaded(CoronaRuntime runtime) {
		print_debug("onLoaded");
	}

	@Override
	public void onStarted(CoronaRuntime runtime) {
		print_debug("onStarted");
	}

	@Override
	public void onSuspended(CoronaRuntime runtime) {
		print_debug("onSuspended");
		// There is no activity before the app has one or after it is gone, and then the method
		// returns early.
		CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
		if (activity == null)
		{
			print_debug("No activity");
			return;
		}
		activity.runOnUiThread(new Runnable() {
			public void run() {}
		});
	}

	@Override
	public void onResumed(CoronaRuntime runtime) {
		print_debug("onResumed");
		CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
		if (activity == null)
		{
			print_debug("No activity");
			return;
		}
		activity.runOnUiThread(new Runnable() {
			public void run() {}
		});
	}

	@Override
	public void onExiting(CoronaRuntime runtime) {
		print_debug("onExiting");

		// The reference belongs to the runtime's Lua state, so it is released here while that
		// state still exists.
		CoronaLua.deleteRef( runtime.getLuaState(), fListener );
		fListener = -1;
	}


	/**
	 * Returns false only when there is no activity. Otherwise it returns true as soon as
	 * initialization has started, and the real outcome is only logged later through initListener.
	 */
	private class init implements NamedJavaFunction {

		@Override
		public String getName() { return "init"; }

		@Override
		public int invoke(LuaState L) {
			print_debug("init");
			// A missing app id or token falls back to the given default instead of raising a Lua
			// error.
			String app_id = L.checkString(1, "");
			String token = L.checkString(2, "");

			CoronaActivity activity =  CoronaEnvironment.getCoronaActivity();
			if (activity == null)
			{
				print_debug("No activity");
				L.pushBoolean(false);
				return 1;
			}
			print_debug("Init with id: " + app_id);
			// The listener is set before initialize so that callbacks fired during initialization
			// are not missed.
			KidozSDK.setSDKListener(new  initListener());
			KidozSDK.initialize(activity, app_id, token);
			L.pushBoolean(true);

			return 1;
		}
	}
	/**
	 * Only logs the result, so a Lua script gets no event telling it whether initialization
	 * succeeded.
	 */
	private class initListener implements SDKEventListener {

		@Override
		public void onInitSuccess() {
			print_debug("init success");
		}
		@Override
		public void onInitError(String details) {
			print_debug("init failed: " + details);
		}
	}


	/**
	 * Reads the panel side and handle position from strings. Any unknown string keeps the default:
	 * "middle" stays BOTTOM, and a handle of "up" stays START.
	 */
	private class load_panel implements NamedJavaFunction {

		@Override
		public String getName() { return "load_panel"; }

		@Override
		public int invoke(LuaState L) {
			print_debug("load_panel");

			PANEL_TYPE _pos = PANEL_TYPE.BOTTOM;
			String _pos_str = L.checkString(1, "bottom"); // position
			switch (_pos_str)
			{
				case "bottom": _pos = PANEL_TYPE.BOTTOM; break;
				case "top": _pos = PANEL_TYPE.TOP; break;
			}

			HANDLE_POSITION _handle = HANDLE_POSITION.START;
			// The strings "left" and "right" map to the direction-neutral START and END values.
			String _handle_str = L.checkString(2, "left"); // handle position
			switch (_handle_str)
			{
				case "left": _handle = HANDLE_POSITION.START; break;
				case "right": _handle = HANDLE_POSITION.END; break;
				case "center": _handle = HANDLE_POSITION.CENTER; break;
				case "none": _handle = HANDLE_POSITION.NONE; break;
			}

			CoronaActivity activity =  CoronaEnvironment.getCoronaActivity();
			if (activity == null)
			{
				print_debug("No activity");
				L.pushBoolean(false);
				return 1;
			}

			// Final copies are needed because the anonymous Runnable captures these values.
			final PANEL_TYPE 		position = _pos;
			final HANDLE_POSITION	handle = _handle;

			// The view is built and attached on the UI thread, so Lua gets true before the panel
			// actually exists.
			activity.runOnUiThread(new Runnable() {
				public void run() {
					// Only the first call builds the panel. Later calls with a different position
					// or handle leave the existing panel's configuration unchanged.
					if (panel == null)
					{
						print_debug("create new panel");
						panel = new PanelView(activity);
						panel.setOnPanelViewEventListener(new panelListener()); // Optional callbacks
						panel.setPanelConfiguration(position, handle); // Set position/handleVisibility

						// Attach the panel to the overlay view.
						activity.getOverlayView().addView(panel);
					}
				}
			});

			L.pushBoolean(true);
			return 1;
		}
	}
	/**
	 * Only logs panel state changes and sends no runtime event to Lua.
	 */
	private class panelListener implements IOnPanelViewEventListener {

		@Override
		public void onPanelReady() {
			print_debug("onPanelReady");
		}

		@Override
		public void onPanelViewExpanded() {
			print_debug("onPanelViewExpanded");
		}

		@Override
		public void onPanelViewCollapsed() {
			print_debug("onPanelViewCollapsed");
		}
	}

	/**
	 * Makes the panel visible and, if the first argument is true, expands it. It returns true
	 * whenever an activity exists, even if no panel has been loaded yet.
	 */
	private class show_panel implements NamedJavaFunction {

		@Override
		public String getName() { return "show_panel"; }

		@Override
		public int invoke(LuaState L) {
			print_debug("show_panel");

			final boolean expand 	= L.checkBoolean( 1, false); // auto expand

			CoronaActivity activity =  CoronaEnvironment.getCoronaActivity();
			if (activity == null)
			{
				print_debug("No activity");
				L.pushBoolean(false);
				return 1;
			}

			activity.runOnUiThread(new Runnable() {
				public void run() {
					if (panel != null)
					{
						panel.setVisibility(View.VISIBLE);
						// Checking the expanded state avoids asking for an expand on a panel that
						// is already open.
						if (expand && !panel.getIsPanelViewExpanded())
							panel.expandPanelView();
					}
				}
			});

			L.pushBoolean(true);
			return 1;
		}
	}

	private class hide_panel implements NamedJavaFunction {

		@Override
		public String getName() { return "hide_panel"; }

		@Override
		public int invoke(LuaState L) {
			print_debug("hide_panel");

			CoronaActivity activity =  CoronaEnvironment.getCoronaActivity();
			if (activity == null)
			{
				print_debug("No activity");
				L.pushBoolean(false);
				return 1;
			}

			activity.runOnUiThread(new Runnable() {
				public void run() {
					if (panel != null)
					{
						// The panel is collapsed first, so it is not still expanded when it
						// becomes visible again.
						if (panel.getIsPanelViewExpanded())
							panel.collapsePanelView();
						panel.setVisibility(View.GONE);
					}
				}
			});

			L.pushBoolean(true);
			return 1;
		}
	}

	/**
	 * Unlike the panel path, this runs on the calling thread with no UI-thread hop. It returns
	 * true whenever an activity exists, and the load result arrives later as an event.
	 */
	private class load_interstitial implements NamedJavaFunction {

		@Override
		public String getName() { return "load_interstitial"; }

		@Override
		public int invoke(LuaState L) {
			print_debug("load_interstitial");
			CoronaActivity activity =  CoronaEnvironment.getCoronaActivity();
			if (activity == null)
			{
				print_debug("No activity");
				L.pushBoolean(false);
				return 1;
			}

			if (interstitial == null)
			{
				print_debug("create new interstitial");
				interstitial = new KidozInterstitial(activity, KidozInterstitial.AD_TYPE.INTERSTITIAL);
				interstitial.setOnInterstitialEventListener(new interstitialAdListener());
			}
			// If an ad is already loaded, the loaded event is sent at once with info
			// "already_loaded" instead of starting a second load. The script gets the same status
			// either way.
			if (interstitial.isLoaded())
			{
				print_debug("already loaded");

				Map<String, String> map = new HashMap<String, String>();
				map.put("provider", "kidoz");
				map.put("type", "interstitial");
				map.put("status", "loaded");
				map.put("info", "already_loaded");
				BL_Events.sendRuntimeEvent("KidozEvent", map);
			}
			else
			{
				print_debug("load new interstitial");
				interstitial.loadAd();
			}

			L.pushBoolean(true);
			return 1;
		}
	}
	/**
	 * Turns SDK callbacks into status values: ready becomes loaded, opened becomes displayed, and
	 * closed stays closed. Both load failure and no offers become failed, and no offers also sets
	 * info "onNoOffers" so the two can be told apart.
	 */
	private class interstitialAdListener implements BaseInterstitial.IOnInterstitialEventListener{

		@Override
		public void onReady() {
			print_debug("onReady");

			Map<String, String> map = new HashMap<String, String>();
			map.put("provider", "kidoz");
			map.put("type", "interstitial");
			map.put("status", "loaded");
			BL_Events.sendRuntimeEvent("KidozEvent", map);

		}

		@Override
		public void onOpened() {
			print_debug("onOpened");
			Map<String, String> map = new HashMap<String, String>();
			map.put("provider", "kidoz");
			map.put("type", "interstitial");
			map.put("status", "displayed");
			BL_Events.sendRuntimeEvent("KidozEvent", map);
		}

		@Override
		public void onClosed() {
			print_debug("onClosed");
			Map<String, String> map = new HashMap<String, String>();
			map.put("provider", "kidoz");
			map.put("type", "interstitial");
			map.put("status", "closed");
			BL_Events.sendRuntimeEvent("KidozEvent", map);
		}

		@Override
		public void onLoadFailed() {
			print_debug("onLoadFailed");

			Map<String, String> map = new HashMap<String, String>();
			map.put("provider", "kidoz");
			map.put("type", "interstitial");
			map.put("status", "failed");
			BL_Events.sendRuntimeEvent("KidozEvent", map);
		}

		@Override
		public void onNoOffers() {
			print_debug("onNoOffers");

			Map<String, String> map = new HashMap<String, String>();
			map.put("provider", "kidoz");
			map.put("type", "interstitial");
			map.put("status", "failed");
			map.put("info", "onNoOffers");
			BL_Events.sendRuntimeEvent("KidozEvent", map);
		}
	}

	/**
	 * Returns whether show was actually called. It returns false when load_interstitial never ran
	 * or the ad is not ready yet, and in that case no event is sent.
	 */
	private class show_interstitial implements NamedJavaFunction {

		@Override
		public String getName() { return "show_interstitial"; }

		@Override
		public int invoke(LuaState L) {
			print_debug("show_interstitial");

			if (interstitial != null)
			{
				boolean loaded = interstitial.isLoaded();
				print_debug("loaded: " + loaded);
				if (loaded)
					interstitial.show();
				L.pushBoolean(loaded);

			}
			else
			{
				L.pushBoolean(false);
			}

			return 1;
		}
	}
	/**
	 * Returns a plain boolean with no side effects. It is false both before any load call and
	 * while a load is still pending.
	 */
	private class is_interstitial_loaded implements NamedJavaFunction {

		@Override
		public String getName() { return "is_interstitial_loaded"; }

		@Override
		public int invoke(LuaState L) {

			print_debug("is_interstitial_loaded");

			boolean loaded = false;

			if (interstitial != null)
				loaded = interstitial.isLoaded();

			print_debug("loaded: " + loaded);
			L.pushBoolean(loaded);

			return 1;
		}
	}

	/**
	 * Follows the same steps as load_interstitial, but for the rewarded video type, and it also
	 * attaches a reward listener. Events carry type "rewardedVideo".
	 */
	private class load_video implements NamedJavaFunction {

		@Override
		public String getName() { return "load_video"; }

		@Override
		public int invoke(LuaState L) {
			print_debug("load_video");
			CoronaActivity activity =  CoronaEnvironment.getCoronaActivity();
			if (activity == null)
			{
				print_debug("No activity");
				L.pushBoolean(false);
				return 1;
			}

			if (rewarded_video == null)
			{
				print_debug("create new rewarded_video");
				rewarded_video = new KidozInterstitial(activity, KidozInterstitial.AD_TYPE.REWARDED_VIDEO);
				rewarded_video.setOnInterstitialEventListener(new rewardedVideoAdListener());
				// Reward and start callbacks come through this second listener, separate from the
				// ready, opened and closed ones.
				rewarded_video.setOnInterstitialRewardedEventListener(new rewardedVideoAdCompleteListener());
			}
			if (rewarded_video.isLoaded())
			{
				print_debug("already loaded");

				Map<String, String> map = new HashMap<String, String>();
				map.put("provider", "kidoz");
				map.put("type", "rewardedVideo");
				map.put("status", "loaded");
				map.put("info", "already_loaded");
				BL_Events.sendRuntimeEvent("KidozEvent", map);
			}
			else
			{
				print_debug("load new rewardedVideo");
				rewarded_video.loadAd();
			}

			L.pushBoolean(true);
			return 1;
		}
	}
	/**
	 * Sends the same status values as interstitialAdListener, but with type "rewardedVideo", so
	 * one Lua handler can tell the two ad kinds apart.
	 */
	private class rewardedVideoAdListener implements BaseInterstitial.IOnInterstitialEventListener{

		@Override
		public void onReady() {
			print_debug("onReady");

			Map<String, String> map = new HashMap<String, String>();
			map.put("provider", "kidoz");
			map.put("type", "rewardedVideo");
			map.put("status", "loaded");
			BL_Events.sendRuntimeEvent("KidozEvent", map);

		}

		@Override
		public void onOpened() {
			print_debug("onOpened");
			Map<String, String> map = new HashMap<String, String>();
			map.put("provider", "kidoz");
			map.put("type", "rewardedVideo");
			map.put("status", "displayed");
			BL_Events.sendRuntimeEvent("KidozEvent", map);
		}

		@Override
		public void onClosed() {
			print_debug("onClosed");
			Map<String, String> map = new HashMap<String, String>();
			map.put("provider", "kidoz");
			map.put("type", "rewardedVideo");
			map.put("status", "closed");
			BL_Events.sendRuntimeEvent("KidozEvent", map);
		}

		@Override
		public void onLoadFailed() {
			print_debug("onLoadFailed");

			Map<String, String> map = new HashMap<String, String>();
			map.put("provider", "kidoz");
			map.put("type", "rewardedVideo");
			map.put("status", "failed");
			BL_Events.sendRuntimeEvent("KidozEvent", map);
		}

		@Override
		public void onNoOffers() {
			print_debug("onNoOffers");

			Map<String, String> map = new HashMap<String, String>();
			map.put("provider", "kidoz");
			map.put("type", "rewardedVideo");
			map.put("status", "failed");
			map.put("info", "onNoOffers");
			BL_Events.sendRuntimeEvent("KidozEvent", map);
		}
	}
	/**
	 * Adds the two statuses found only on rewarded video: "started" when playback begins and
	 * "reward" when the reward is granted.
	 */
	private class rewardedVideoAdCompleteListener implements BaseInterstitial.IOnInterstitialRewardedEventListener{

		@Override
		public void onRewardReceived() {
			print_debug("onRewardReceived");
			Map<String, String> map = new HashMap<String, String>();
			map.put("provider", "kidoz");
			map.put("type", "rewardedVideo");
			map.put("status", "reward");
			BL_Events.sendRuntimeEvent("KidozEvent", map);
		}

		@Override
		public void onRewardedStarted() {
			print_debug("onRewardedStarted");
			Map<String, String> map = new HashMap<String, String>();
			map.put("provider", "kidoz");
			map.put("type", "rewardedVideo");
			map.put("status", "started");
			BL_Events.sendRuntimeEvent("KidozEvent", map);
		}
	}


	/**
	 * Returns true only when a loaded video was shown. A script should wait for the "reward" event
	 * rather than treat this result as the reward.
	 */
	private class show_video implements NamedJavaFunction {

		@Override
		public String getName() { return "show_video"; }

		@Override
		public int invoke(LuaState L) {
			print_debug("show_video");

			if (rewarded_video != null)
			{
				boolean loaded = rewarded_video.isLoaded();
				print_debug("loaded: " + loaded);
				if (loaded)
					rewarded_video.show();
				L.pushBoolean(loaded);

			}
			else
			{
				L.pushBoolean(false);
			}

			return 1;
		}
	}
	/**
	 * Returns false until load_video has created the video and its ad is ready.
	 */
	private class is_video_loaded implements NamedJavaFunction {

		@Override
		public String getName() { return "is_video_loaded"; }

		@Override
		public int invoke(LuaState L) {

			print_debug("is_video_loaded");

			boolean loaded = false;

			if (rewarded_video != null)
				loaded = rewarded_video.isLoaded();

			print_debug("loaded: " + loaded);
			L.pushBoolean(loaded);

			return 1;
		}
	}


	/**
	 * Returns no values to Lua. The new setting affects every print_debug call made after it.
	 */
	private class SetDebugMode implements NamedJavaFunction {

		@Override
		public String getName() { return "SetDebugMode"; }

		@Override
		public int invoke(LuaState L) {
			debug_mode = L.checkBoolean( 1 );
			return 0;
		}
	}

	private class setLoggingEnabled implements NamedJavaFunction {

		@Override
		public String getName() { return "setLoggingEnabled"; }

		/**
		 * The setting is forwarded to the SDK's own logging, which is separate from debug_mode.
		 * The confirmation line prints only if debug_mode is already on.
		 */
		@Override
		public int invoke(LuaState L) {
			boolean value = L.checkBoolean( 1 );
			print_debug("Set logging Enabled: " + value);
			KidozSDK.setLoggingEnabled(value);

			return 0;
		}
	}


}
