/*
 * Connects Lua code in a Corona app to the Unity monetization SDK: invoke registers eight
 * Lua-callable functions, each of which reads its arguments from the Lua stack and pushes back one
 * boolean. init starts the SDK at most once and attaches an unityAdsListener. The two load
 * functions record each placement's kind in placements and report whether it is ready now; the two
 * show functions hand a ready SHOW_AD placement to the SDK with a listener for that kind. Loads
 * and playback also report to Lua as "UnityAdsEvent" runtime events sent through BL_Events, as
 * maps with provider, type and status keys. The SDK's later ready callback consults placements, so
 * a load call must record a placement before its ready event can be forwarded.
 */
package plugin.bubadu.lib_ads.unityads;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaLua;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeListener;
import com.bubadu.utils.BL_Events;
import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.metadata.MetaData;
import com.unity3d.services.UnityServices;
import com.unity3d.services.core.properties.SdkProperties;
import com.unity3d.services.monetization.IUnityMonetizationListener;
import com.unity3d.services.monetization.UnityMonetization;
import com.unity3d.services.monetization.placementcontent.ads.IShowAdListener;
import com.unity3d.services.monetization.placementcontent.ads.ShowAdPlacementContent;
import com.unity3d.services.monetization.placementcontent.core.PlacementContent;

import java.util.HashMap;
import java.util.Map;

/**
 * Implements the Lua interface for a Corona plugin.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class LuaLoader implements JavaFunction, CoronaRuntimeListener {
    // Prefix on every line print_debug writes, so plugin output can be found among other
    // standard-output lines.
    private static final String TAG = "plugin.unityads 1.03";
    private static final String PLUGIN_VERSION = "plugin.bubadu.lib_ads.unityads 1.03";

    // Off by default and changed only by SetDebugMode, so print_debug stays silent until Lua calls
    // SetDebugMode(true).
    private boolean debug_mode = false;
    // Placement id mapped to the event type chosen by the first load call for that id, either
    // "interstitial" or "rewardedVideo". Later loads never overwrite an entry, so an id first
    // loaded with load_skippable_video keeps reporting "interstitial" even if load_video is called
    // with it afterwards. Ready callbacks for ids missing from this map are dropped.
    private HashMap<String, String> placements = new HashMap<>();

    // Lua registry reference, where -1 means none; onExiting hands it to CoronaLua.deleteRef and
    // resets it to -1.
    private int fListener = -1;

    // The same instance is both the function Corona runs for require() and the runtime lifecycle
    // listener, so registration happens as soon as the plugin object is built.
    public LuaLoader() {
        // Set up this plugin to listen for Corona runtime events to be received by methods
        // onLoaded(), onStarted(), onSuspended(), onResumed(), and onExiting().
        CoronaEnvironment.addRuntimeListener(this);
    }

    // Writes to standard output only while debug_mode is true, e.g. "plugin.unityads 1.03:
    // onLoaded".
    private void print_debug(String s) {
        if (debug_mode) {
            System.out.println(TAG + ": " + s);
        }
    }

    // Corona calls this method when Lua executes require("plugin.bubadu.lib_ads.unityads")
    @Override
    public int invoke(LuaState L) {

        // Lua looks these up by getName(), not by position, so their order is free; exposing a new
        // function needs both an inner class and an entry here.
        NamedJavaFunction[] luaFunctions = new NamedJavaFunction[]{
                new init(),
                new load_skippable_video(),
                new show_skippable_video(),
                new is_skippable_video_loaded(),
                new load_video(),
                new show_video(),
                new is_video_loaded(),
                // debug setup
                new SetDebugMode()
        };

        // Register this library under the name passed to require()
        String libName = L.toString(1);
        // Index 1 holds the module name passed to require(), and the functions are registered in a
        // table under that name.
        L.register(libName, luaFunctions);

        // Returning 1 indicates that the Lua require() function will return the above Lua library.
        return 1;
    }

    // Corona calls this method after the plugin has been loaded.
    @Override
    public void onLoaded(CoronaRuntime runtime) {
        print_debug("onLoaded");
    }

    // Corona calls this method after its runtime begins.
    @Override
    public void onStarted(CoronaRuntime runtime) {
        print_debug("onStarted");
    }

    // Corona calls this method when its runtime has been suspended.
    @Override
    public void onSuspended(CoronaRuntime runtime) {
        print_debug("onSuspended");
    }

    // Corona calls this method when its runtime has been resumed.
    @Override
    public void onResumed(CoronaRuntime runtime) {
        print_debug("onResumed");
    }

    // Corona calls this method when its runtime is about to exit.
    @Override
    public void onExiting(CoronaRuntime runtime) {
        print_debug("onExiting");
        // Releases the registry entry before the Lua state shuts down; resetting to -1 restores
        // the "no reference" value.
        CoronaLua.deleteRef(runtime.getLuaState(), fListener);
        fListener = -1;
    }

    // ---------------------------------------------------------------------------
    // Debug control
    // ---------------------------------------------------------------------------
    private class SetDebugMode implements NamedJavaFunction {

        @Override
        public String getName() {
            return "SetDebugMode";
        }

        @Override
        public int invoke(LuaState L) {
            // checkBoolean without a default raises a Lua error if the first argument is missing
            // or not a boolean; the function returns no values to Lua.
            debug_mode = L.checkBoolean(1);
            return 0;
        }

    }

    // ---------------------------------------------------------------------------
    // events
    // ---------------------------------------------------------------------------
    private class unityAdsListener implements IUnityMonetizationListener {
        /**
         * Called by the SDK once a placement has content, including after an earlier load call has
         * already reported "noads".
         */
        @Override
        public void onPlacementContentReady(String placementId, PlacementContent placementContent) {
            print_debug("unityAdsListener onPlacementContentReady: " + placementId);
            // A placement that a load call recorded tells Lua, under its recorded kind, that it is loaded.
            if (placements.containsKey(placementId)) {
                Map<String, String> map = new HashMap<>();
                map.put("provider", "unityads");
                map.put("type", placements.get(placementId));
                map.put("status", "loaded");
                BL_Events.sendRuntimeEvent("UnityAdsEvent", map);
            }
        }

        @Override
        public void onPlacementContentStateChange(
                String placementId,
                PlacementContent placementContent,
                UnityMonetization.PlacementContentState previousState,
                UnityMonetization.PlacementContentState newState
        ) {
            // State changes are only logged and never reach Lua.
            print_debug("unityAdsListener onPlacementContentStateChange: " + placementId + " from " + previousState + " to " + newState);
        }

        @Override
        public void onUnityServicesError(UnityServices.UnityServicesError unityServiceError, String message) {
            // SDK errors are only logged; Lua gets no event, so code waiting for "loaded" after a
            // "noads" hears nothing more.
            print_debug("unityAdsListener onUnityServicesError: " + message + ": " + unityServiceError.toString());
        }
    }

    // Attached by show_skippable_video: it sends "displayed" when playback starts and "finished"
    // when it ends, with the finish state's name under "state" whatever the outcome.
    private class interstitialAdsListener implements IShowAdListener {
        @Override
        public void onAdStarted(String placementId) {
            print_debug("interstitialAdsListener onAdStarted: " + placementId);
            Map<String, String> map = new HashMap<>();
            map.put("provider", "unityads");
            map.put("type", "interstitial");
            map.put("status", "displayed");
            BL_Events.sendRuntimeEvent("UnityAdsEvent", map);
        }

        @Override
        public void onAdFinished(String placementId, UnityAds.FinishState finishState) {
            print_debug("interstitialAdsListener onAdFinished: " + placementId + " with state: " + finishState.toString());
            Map<String, String> map = new HashMap<>();
            map.put("provider", "unityads");
            map.put("type", "interstitial");
            map.put("status", "finished");
            map.put("state", finishState.toString());
            BL_Events.sendRuntimeEvent("UnityAdsEvent", map);
        }
    }

    // Attached by show_video: it sends "show_video_started" on start, and on end picks the status
    // from the finish state while still putting the raw state name under "state".
    private class rewardedAdsListener implements IShowAdListener {
        @Override
        public void onAdStarted(String placementId) {
            print_debug("rewardedAdsListener onAdStarted: " + placementId);
            Map<String, String> map = new HashMap<>();
            map.put("provider", "unityads");
            map.put("type", "rewardedVideo");
            map.put("status", "show_video_started");
            BL_Events.sendRuntimeEvent("UnityAdsEvent", map);
        }

        @Override
        public void onAdFinished(String placementId, UnityAds.FinishState finishState) {
            print_debug("rewardedAdsListener onAdFinished: " + placementId + " with state: " + finishState.toString());
            Map<String, String> map = new HashMap<>();
            map.put("provider", "unityads");
            map.put("type", "rewardedVideo");
            map.put("state", finishState.toString());

            // Only COMPLETED counts as a finished view; SKIPPED or ERROR gives
            // "show_video_aborted", e.g. {type=rewardedVideo, state=SKIPPED,
            // status=show_video_aborted}.
            if (finishState == UnityAds.FinishState.COMPLETED) {
                map.put("status", "show_video_finished");
            } else {
                map.put("status", "show_video_aborted");
            }
            BL_Events.sendRuntimeEvent("UnityAdsEvent", map);
        }
    }

    // ---------------------------------------------------------------------------
    // methods
    // ---------------------------------------------------------------------------

    /* INIT */
    private class init implements NamedJavaFunction {
        @Override
        public String getName() {
            return "init";
        }

        @Override
        public int invoke(LuaState L) {
            // Each argument has a default, so a bare init() passes an empty game id with test mode
            // off and no GDPR request.
            String game_id = L.checkString(1, "");
            boolean testMode = L.checkBoolean(2, false);
            boolean gdpr_consent = L.checkBoolean(3, false);
            boolean gdpr_request = L.checkBoolean(4, false);

            print_debug("init with game_id: " + game_id);

            final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();

            // The SDK needs an activity, so without one Lua gets false and nothing is initialized.
            if (activity == null) {
                print_debug("No activity");
                L.pushBoolean(false);
                return 1;
            }

            try {
                // Guards against initializing twice; a repeated init call skips the GDPR block as
                // well, so consent passed on a later call is never stored.
                if (!SdkProperties.isInitialized()) {
                    UnityMonetization.initialize(activity, game_id, new unityAdsListener(), testMode);

                    print_debug("is gdpr_request: " + gdpr_request);

                    // gdpr_consent is written only when gdpr_request is true; otherwise the
                    // consent argument has no effect.
                    if (gdpr_request) {
                        // Store gdpr consent meta data
                        print_debug("set gdpr consent to: " + gdpr_consent);
                        MetaData gdprMetaData = new MetaData(activity);
                        gdprMetaData.set("gdpr.consent", gdpr_consent);
                        gdprMetaData.commit();
                    }
                } else {
                    print_debug("already initialized");
                }
            } catch (Exception e) {
                // Exceptions are printed and swallowed, and the code below still returns true, so
                // true means an activity was present rather than that initialization succeeded.
                e.printStackTrace();
            }

            L.pushBoolean(true);
            return 1;
        }
    }

    /* LOAD skippable video */
    private class load_skippable_video implements NamedJavaFunction {
        @Override
        public String getName() {
            return "load_skippable_video";
        }

        @Override
        public int invoke(LuaState L) {
            // A missing argument becomes the empty string, which is then recorded and queried like
            // any other id.
            String placement_id = L.checkString(1, "");
            print_debug("load_skippable_video for placement_id: " + placement_id);

            // First kind wins: this keeps a placement already recorded as "rewardedVideo" from
            // being relabelled.
            if (!placements.containsKey(placement_id)) {
                placements.put(placement_id, "interstitial");
            }

            final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();

            if (activity == null) {
                print_debug("No activity");
                L.pushBoolean(false);
                return 1;
            }

            // The && short-circuits, so getPlacementContent is called only for a placement that is
            // already ready. Only SHOW_AD content counts as loaded here. The same test appears in
            // load_video, is_video_loaded, is_skippable_video_loaded and both show functions, so
            // change all six together.
            boolean ready = (UnityMonetization.isReady(placement_id) && UnityMonetization.getPlacementContent(placement_id).getType().equalsIgnoreCase("SHOW_AD"));

            // Readiness is reported twice, as a runtime event and as the return value. "noads"
            // means only "not ready yet": when the SDK later readies the placement,
            // onPlacementContentReady sends "loaded" for the recorded kind.
            if (ready) {
                print_debug("already loaded");
                Map<String, String> map = new HashMap<>();
                map.put("provider", "unityads");
                map.put("type", "interstitial");
                map.put("status", "loaded");
                BL_Events.sendRuntimeEvent("UnityAdsEvent", map);
                L.pushBoolean(true);
            } else {
                print_debug("no ads");
                Map<String, String> map = new HashMap<>();
                map.put("provider", "unityads");
                map.put("type", "interstitial");
                map.put("status", "noads");
                BL_Events.sendRuntimeEvent("UnityAdsEvent", map);
                L.pushBoolean(false);
            }

            return 1;
        }
    }

    /* SHOW skippable video */
    private class show_skippable_video implements NamedJavaFunction {
        @Override
        public String getName() {
            return "show_skippable_video";
        }

        @Override
        public int invoke(LuaState L) {
            String placement_id = L.checkString(1, "");
            print_debug("show_skippable_video for placement_id: " + placement_id);

            final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();

            if (activity == null) {
                print_debug("No activity");
                L.pushBoolean(false);
                return 1;
            }

            // Returns true as soon as playback is requested; how the ad starts and ends arrives
            // later through interstitialAdsListener events. Nothing is sent when the placement is
            // not ready.
            if (UnityMonetization.isReady(placement_id) && UnityMonetization.getPlacementContent(placement_id).getType().equalsIgnoreCase("SHOW_AD")) {
                PlacementContent placementContent = UnityMonetization.getPlacementContent(placement_id);

                // The content is fetched again, and this type test guards the cast on the next
                // line, since show is available only on ShowAdPlacementContent.
                if (placementContent.getType().equalsIgnoreCase("SHOW_AD")) {
                    ShowAdPlacementContent pc = (ShowAdPlacementContent) placementContent;
                    pc.show(activity, new interstitialAdsListener());
                }
                L.pushBoolean(true);
            } else {
                // No event is sent on this path; Lua learns of the failure only from the false
                // return.
                print_debug("skippable_video not ready");
                L.pushBoolean(false);
            }

            return 1;
        }
    }

    /* HAS skippable video */
    private class is_skippable_video_loaded implements NamedJavaFunction {
        @Override
        public String getName() {
            return "is_skippable_video_loaded";
        }

        @Override
        public int invoke(LuaState L) {
            print_debug("is_skippable_video_loaded");
            String placement_id = L.checkString(1, "");
            // A pure query: unlike the load call it has no activity check, records nothing in
            // placements and sends no event, so calling it alone never enables later "loaded"
            // events.
            boolean available = (UnityMonetization.isReady(placement_id) && UnityMonetization.getPlacementContent(placement_id).getType().equalsIgnoreCase("SHOW_AD"));
            print_debug("is_skippable_video_loaded: " + available);
            L.pushBoolean(available);

            return 1;
        }
    }

    /* LOAD video */
    private class load_video implements NamedJavaFunction {
        @Override
        public String getName() {
            return "load_video";
        }

        @Override
        public int invoke(LuaState L) {
            String placement_id = L.checkString(1, "");
            print_debug("load_video for placement: " + placement_id);

            // Same first-kind-wins rule as load_skippable_video, here labelling the id
            // "rewardedVideo" for later ready events.
            if (!placements.containsKey(placement_id)) {
                placements.put(placement_id, "rewardedVideo");
            }

            final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();

            if (activity == null) {
                print_debug("No activity");
                L.pushBoolean(false);
                return 1;
            }

            boolean ready = (UnityMonetization.isReady(placement_id) && UnityMonetization.getPlacementContent(placement_id).getType().equalsIgnoreCase("SHOW_AD"));

            // Mirrors load_skippable_video, but every event says "rewardedVideo", so Lua code can
            // tell the two flows apart by type.
            if (ready) {
                print_debug("rewardedVideo already loaded");
                Map<String, String> map = new HashMap<>();
                map.put("provider", "unityads");
                map.put("type", "rewardedVideo");
                map.put("status", "loaded");
                BL_Events.sendRuntimeEvent("UnityAdsEvent", map);
                L.pushBoolean(true);
            } else {
                print_debug("rewardedVideo no ads");
                Map<String, String> map = new HashMap<>();
                map.put("provider", "unityads");
                map.put("type", "rewardedVideo");
                map.put("status", "noads");
                BL_Events.sendRuntimeEvent("UnityAdsEvent", map);
                L.pushBoolean(false);
            }

            return 1;
        }
    }

    /* HAS video */
    private class is_video_loaded implements NamedJavaFunction {
        @Override
        public String getName() {
            return "is_video_loaded";
        }

        @Override
        public int invoke(LuaState L) {
            print_debug("is_video_loaded");
            String placement_id = L.checkString(1, "");
            // Same readiness test as is_skippable_video_loaded; nothing in it depends on which
            // kind the placement was recorded as.
            boolean available = (UnityMonetization.isReady(placement_id) && UnityMonetization.getPlacementContent(placement_id).getType().equalsIgnoreCase("SHOW_AD"));
            print_debug("is_video_loaded: " + available);
            L.pushBoolean(available);

            return 1;
        }
    }

    /* SHOW video */
    private class show_video implements NamedJavaFunction {
        @Override
        public String getName() {
            return "show_video";
        }

        @Override
        public int invoke(LuaState L) {
            String placement_id = L.checkString(1, "");
            print_debug("show_video for placement_id: " + placement_id);

            final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();

            if (activity == null) {
                print_debug("No activity");
                L.pushBoolean(false);
                return 1;
            }

            // Same flow as show_skippable_video, but the rewardedAdsListener reports the outcome,
            // so Lua should reward only on "show_video_finished", not on this true return.
            if (UnityMonetization.isReady(placement_id) && UnityMonetization.getPlacementContent(placement_id).getType().equalsIgnoreCase("SHOW_AD")) {
                PlacementContent placementContent = UnityMonetization.getPlacementContent(placement_id);

                if (placementContent.getType().equalsIgnoreCase("SHOW_AD")) {
                    ShowAdPlacementContent pc = (ShowAdPlacementContent) placementContent;
                    pc.show(activity, new rewardedAdsListener());
                }
                L.pushBoolean(true);
            } else {
                print_debug("rewardedVideo not ready");
                L.pushBoolean(false);
            }

            return 1;
        }
    }

}
