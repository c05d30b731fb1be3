package plugin.firebaseAnalytics;

import android.content.Context;
import android.os.Bundle;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaLua;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeListener;
import com.crashlytics.android.Crashlytics;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.LuaType;
import com.naef.jnlua.NamedJavaFunction;

import java.util.Map;

public class LuaLoader implements JavaFunction, CoronaRuntimeListener {
	private static final String PLUGIN_VERSION = "plugin.firebase 1.08";
	private FirebaseAnalytics mFirebaseAnalytics;

	// Debug mode - false by default
	private boolean debug_mode = false;

	// Defaults
	private long remote_config_cache_expiration = 43200;

	// Event listener index
	private int fListener = -1;

	// ---------------------------------------------------------------------------
	// Logging methods
	// ---------------------------------------------------------------------------

	private void print_debug(String msg){
		if(debug_mode){
			// Output goes to standard out with the plugin version as prefix.
			System.out.println(PLUGIN_VERSION + ": " + msg);
		}
	}

	private String bundle2string(Bundle bundle){
		// Returns null outside debug mode, so the string is only built when it will be printed.
		if(!debug_mode) return null;
		if(bundle == null){
		    return null;
		}
		String string = "Bundle {\n";
		for (String key : bundle.keySet()) {
		    string += " " + key + " => " + bundle.get(key) + ";\n";
		}
		string += "}";
		return string;
	}

	private void print_map(Map<String, Object> m){
		if(!debug_mode || m == null) return;
		for (Map.Entry<String, Object> entry : m.entrySet()) {
			String key = entry.getKey();
			String val = entry.getValue().toString();
			print_debug(key + ": " + val);
		}
	}

	// ---------------------------------------------------------------------------
	// Plugin constructor
	// ---------------------------------------------------------------------------

	public LuaLoader() {
		// Set up this plugin to listen for Corona runtime events to be received by methods
		// onLoaded(), onStarted(), onSuspended(), onResumed(), and onExiting().
		CoronaEnvironment.addRuntimeListener(this);
	}

	// ---------------------------------------------------------------------------
	// Corona runtime handlers
	// ---------------------------------------------------------------------------

	/**
	 * Called when the Corona runtime has been loaded.
	 * @param runtime Reference to the CoronaRuntime object that has just been loaded/initialized.
	 */
	@Override
	public void onLoaded(CoronaRuntime runtime) {
	}

	/**
	 * Called when the Corona runtime has started.
	 * @param runtime Reference to the CoronaRuntime object that has just been started.
	 */
	@Override
	public void onStarted(CoronaRuntime runtime) {
	}

	/**
	 * Called when the Corona runtime has been suspended.
	 * @param runtime Reference to the CoronaRuntime object that has just been suspended.
	 */
	@Override
	public void onSuspended(CoronaRuntime runtime) {
	}

	/**
	 * Called when the Corona runtime has been resumed.
	 * @param runtime Reference to the CoronaRuntime object that has just been resumed.
	 */
	@Override
	public void onResumed(CoronaRuntime runtime) {
	}

	/**
	 * Called just before the Corona runtime terminates.
	 * @param runtime Reference to the CoronaRuntime object that is being terminated.
	 */
	@Override
	public void onExiting(CoronaRuntime runtime) {
		// Remove the Lua listener reference
		CoronaLua.deleteRef(runtime.getLuaState(), fListener);
		// -1 marks that no listener reference is held.
		fListener = -1;

	}

	// ---------------------------------------------------------------------------

	/**
	 * Registers this plugin's functions into Lua.
	 */
	@Override
	public int invoke(LuaState L) {
		// Register this plugin into Lua with the following functions.
		NamedJavaFunction[] luaFunctions = new NamedJavaFunction[] {
			new init(),
			new LogEvent(),
			new SetUserProperties(),
			new LogScreen(),
			new LogError(),
			new SetDebugMode(),
			new testForcedCrash(),
			new LogEvent_typed(),

			new SetMessage(),
			new SetKeyValue(),

			new init_remote_config(),
			new fetch_remote_config(),
			new set_remote_config_cache_expiration(),
			new get_remote_config_value(),
			new set_remote_config_defaults()
		};
		// require() passes the module name as argument 1. register() builds a table of that name
		// holding the functions and leaves it on the stack for the return below.
		String libName = L.toString( 1 );
		L.register(libName, luaFunctions);

		// Returning 1 indicates that the Lua require() function will return the above Lua library.
		return 1;
	}

	// ---------------------------------------------------------------------------

	// Initialise remote config
	private class init_remote_config implements NamedJavaFunction
	{
		@Override
		public String getName()	{
			return "init_remote_config";
		}

		@Override
		public int invoke(LuaState L)
		{
			print_debug("init_remote_config() not implemented");
			return 0;
		}
	}

	// Set remote config defaults
	private class set_remote_config_defaults implements NamedJavaFunction
	{
		@Override
		public String getName()	{
			return "set_remote_config_defaults";
		}

		@Override
		public int invoke(LuaState L)
		{
			print_debug("set_remote_config_defaults() not implemented");
			return 0;
		}
	}

	// Fetch remote config
	private class fetch_remote_config implements NamedJavaFunction
	{
		@Override
		public String getName()	{
			return "fetch_remote_config";
		}

		@Override
		public int invoke(LuaState L)
		{

			print_debug("fetch_remote_config() not implemented");
			return 0;

		}
	}

	// Get remote config value
	private class get_remote_config_value implements NamedJavaFunction
	{
		@Override
		public String getName()	{
			return "get_remote_config_value";
		}

		@Override
		public int invoke(LuaState L)
		{

			print_debug("get_remote_config_value() not implemented");
			return 0;
		}
	}

	// Set remote config cache expiration
	private class set_remote_config_cache_expiration implements NamedJavaFunction
	{
		@Override
		public String getName() {
			return "set_remote_config_cache_expiration";
		}
		@Override
		public int invoke(LuaState L)
		{
			print_debug("set_remote_config_cache_expiration() not implemented");
			return 0;
		}
	}

	// ---------------------------------------------------------------------------

	// Debug mode
	private class SetDebugMode implements NamedJavaFunction
	{
		@Override
		public String getName()
		{
			return "SetDebugMode";
		}

		@Override
		public int invoke(LuaState L)
		{
			// Set debug mode
			debug_mode = L.checkBoolean(1);

			return 0;
		}
	}

	// Crash testing, only in debug mode
	private class testForcedCrash implements NamedJavaFunction
	{
		@Override
		public String getName()
		{
			return "testForcedCrash";
		}

		@Override
		public int invoke(LuaState L)
		{
			// Outside debug mode this call does nothing.
			if(debug_mode) {
				print_debug("Forced crash");
				Crashlytics.getInstance().crash(); // Force a crash
			}

			return 0;
		}
	}

	// ---------------------------------------------------------------------------

	// Log error
	private class LogError implements NamedJavaFunction
	{
		@Override
		public String getName()
		{
			return "LogError";
		}

		@Override
		public int invoke(LuaState L)
		{
			String message = L.checkString(1);

			if (message != null)
			{
				print_debug("Corona exception: " + message);
				// The message goes to Crashlytics both as a log line and as a non-fatal exception.
				Crashlytics.log(message);
				Crashlytics.logException(new Exception(message));
			}

			return 0;
		}
	}

	// Log screen
	private class LogScreen implements NamedJavaFunction
	{
		@Override
		public String getName()
		{
			return "LogScreen";
		}

		@Override
		public int invoke(LuaState L)
		{

			final String screen_name = L.checkString(1);

			if (screen_name != null)
			{
				print_debug("Log screen: " + screen_name);
				// With no activity there is nothing to attach the screen to, so the call does
				// nothing.
				CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
				if(activity == null){
					return 0;
				}
				// setCurrentScreen is posted to the UI thread, as Firebase requires for that call.
				activity.runOnUiThread(new Runnable() {
					public void run() {
						mFirebaseAnalytics.setCurrentScreen(activity, screen_name, null);
					}
				});
			}

			return 0;
		}
	}

	// Set user properties
	private class SetUserProperties implements NamedJavaFunction
	{
		@Override
		public String getName()
		{
			return "SetUserProperties";
		}

		@Override
		public int invoke(LuaState L)
		{

			String name = L.checkString(1);
			String value = L.checkString(2);

			// Requires init() first. Both arguments must be strings, or checkString raises a Lua
			// error.
			mFirebaseAnalytics.setUserProperty(name, value);

			return 0;
		}
	}

	// Log event (advanced - typed parameters)
	private class LogEvent_typed implements NamedJavaFunction
	{
		@Override
		public String getName()
		{
			return "LogEvent_typed";
		}

		@Override
		public int invoke(LuaState L)
		{

			final String event_name = L.checkString(1);

			if (event_name != null)
			{
				// Any exception, including checkType failing on a missing parameter table, is
				// printed and the event is not logged.
				try {
					// Create bundle
					Bundle bundle = new Bundle();

					// Validate event parameters
					int t = 2;

					L.checkType( t, LuaType.TABLE);

					// Push first key
					L.pushNil();

					// Iterate table
					while ( L.next(t) )
					{
						// Make sure the key is a string
						if(L.type(-2).equals(LuaType.STRING))
						{
							String value_key = L.toString(-2);
							LuaType value_type = L.type(-1);

							switch ( value_type )
							{
								case BOOLEAN: // Basic boolean
									bundle.putBoolean(value_key, L.toBoolean(-1));
									break;
								case NUMBER:  // Basic double
									bundle.putDouble(value_key, L.toNumber(-1));
									break;
								case STRING: // Basic string
									bundle.putString(value_key, L.toString(-1));
									break;
								// A table value must look like { kind =
								// "string"|"boolean"|"integer"|"double", value = ... }. If value's
								// Lua type does not fit kind, the entry is skipped.
								case TABLE: // Typed argument
									
									// Extract parameter type
									L.getField(-1, "kind");
									String param_type = null;
									if(L.type(-1).equals(LuaType.STRING))
									{
										param_type = L.toString(-1);
									}

									// Clean up
									L.pop(1);

									// Check for required properties
									if(param_type == null)
									{
										print_debug("parameter type not specified, skipping entry: " + value_key);
										// Leaves the outer switch, so the pop below still removes
										// the entry's value and the key stays for next().
										break; // Skip to next parameter
									}
									else
									{
										L.getField(-1, "value");
										LuaType data_type = L.type(-1);

										if(data_type.equals(LuaType.NIL))
										{
											print_debug("parameter value not specified, skipping entry: " + value_key);
										}
										else
										{
											// Log parameter according to correct type
											switch(param_type)
											{
												case "string": 
													if(data_type.equals(LuaType.STRING))
													{
														String str = L.toString(-1);
														bundle.putString(value_key, str);
														print_debug("log as string: " + value_key + " : " + str);
													}
													else
													{
														print_debug("actual type doesnt match specified type: " + param_type + " - skipping entry: " + value_key);
													}
													break;
												case "boolean":
													if(data_type.equals(LuaType.BOOLEAN))
													{
														Boolean b = L.toBoolean(-1);
														bundle.putBoolean(value_key, b);
														print_debug("log as boolean: " + value_key + " : " + Boolean.toString(b));
													}
													else
													{
														print_debug("actual type doesnt match specified type: " + param_type + " - skipping entry: " + value_key);
													}
													break;
												case "integer":
													if(data_type.equals(LuaType.NUMBER))
													{
														long i = L.toInteger(-1);
														bundle.putLong(value_key, i);
														print_debug("log as integer: " + value_key + " : " + Long.toString(i));
													}
													else
													{
														print_debug("actual type doesnt match specified type: " + param_type + " - skipping entry: " + value_key);
													}
													break;
												case "double":
													if(data_type.equals(LuaType.NUMBER))
													{
														double d = L.toNumber(-1);
														bundle.putDouble(value_key, d);
														print_debug("log as double: " + value_key + " : " + Double.toString(d));
													}
													else
													{
														print_debug("actual type doesnt match specified type: " + param_type + " - skipping entry: " + value_key);
													}
													break;

												default:
													print_debug("bad parameter type, skipping entry (" + param_type + "): " + value_key);
												break;
											}
										}
										// Clean up
										L.pop(1);
									}
									break;
								default:
									break;
							}
						}
						else
						{
							print_debug("non string parameter name specified, skipping entry");
						}
						// Next parameter
						L.pop(1);
					}

					print_debug(bundle2string(bundle));
					// Requires init() first; mFirebaseAnalytics stays null until then.
					mFirebaseAnalytics.logEvent(event_name, bundle);

				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			return 0;
		}
	}

	// Log event
	private class LogEvent implements NamedJavaFunction
	{
		@Override
		public String getName()
		{
			return "LogEvent";
		}

		@Override
		public int invoke(LuaState L)
		{

			String event = L.checkString(1);


			if (event != null)
			{

				Bundle bundle = new Bundle();

				// Iterate over the parameter table at index 2, reading string, boolean and number values
				L.pushNil(); // first key
				// next() needs the previous key on top of the stack, and each pass pops only the
				// value. A missing or non-table argument 2 is not caught here.
				while (L.next(2))
				{

					// -1 is the value, -2 is the key
					String value = getStringFrom(L, -1);
					String key = getStringFrom(L, -2);


					double myNum = 0; 
					long intNum = 0;
					boolean isInteger = false;
					int type_id = 0; // 0 = boolean or number, 1 = other
					boolean value_bool = false;
					boolean value_isnumber = false;

					if (L.isBoolean(-1)) {
						value_bool = L.checkBoolean(-1);
						type_id = 0;
					} else if (L.isNumber(-1)) {

						// Check for common (pre-defined) integer parameters
						if(event.equals("level_up") && key != null && key.equals("level"))
						{
							intNum = L.checkInteger(-1);
							// Only the "level" key of a "level_up" event is read as an integer and
							// stored as a long. Every other number is stored as a double.
							isInteger = true;
						}
						else
						{
							// Parse as double for all other cases
							myNum = L.checkNumber(-1);
						}

						value_isnumber = true;
						type_id = 0;
					} else {
						type_id = 1;
					}

					print_debug("key " + key + " value1 " + value + " value2 " + value_bool + " isnum " + value_isnumber + " myNum " + myNum + " intNum " + intNum);
					// Order matters here. The integer case comes first. Strings come next and
					// cover any value that is neither boolean nor number but has a string form.
					// Other values, such as tables, are left out of the bundle.
					if (key != null && isInteger == true) {
					    print_debug(key + ": (integer)" + intNum);
					    bundle.putLong(key, intNum);
					}
					else if (key != null && value != null && type_id == 1 && value_isnumber == false) {
					    print_debug(key + ": (string)" + value);
					    bundle.putString(key, value);
					} else if (key != null && type_id == 0 && value_isnumber == false) {
					    print_debug(key + ": (boolean)" + value_bool);
					    bundle.putBoolean(key, value_bool);
					} else if (key != null && type_id == 0 && value_isnumber == true) {
					    print_debug(key + ": (number)" + myNum);
					    bundle.putDouble(key, myNum);
					}
					L.pop(1); // remove value, keep key for iteration
				}

				
				// Requires init() first: mFirebaseAnalytics stays null until then.
				mFirebaseAnalytics.logEvent(event, bundle);
			}

			return 0;
		}
	}

	/**
	 * Returns the Lua value at the given stack index as a Java string, or null if it has no
	 * string form. Numbers are read with toNumber, so the key stays a number for the running
	 * next() loop. A number comes back in Java double form, e.g. key 1 gives "1.0".
	 */
	private static String getStringFrom(LuaState L, int index)
	{
		String retval = null;

		LuaType ltype = L.type(index);
		switch (ltype)
		{

			case NUMBER:
				retval = String.valueOf(L.toNumber(index));
				break;
			default:
				retval = L.toString(index);
				break;
		}

		return retval;
	}

	// Set message
	private class SetMessage implements NamedJavaFunction
	{
		@Override
		public String getName()
		{
			return "SetMessage";
		}

		@Override
		public int invoke(LuaState L)
		{

			// A missing argument becomes "" and is then ignored rather than raising an error.
			String message = L.checkString(1,"");

			if ( !message .equals("") )
			{
				print_debug("Crashlytics SetMessage: " + message);
				Crashlytics.log(message);
			}else{
				print_debug("empty message");
			}

			return 0;

		}
	}

	// Set key / value
	private class SetKeyValue implements NamedJavaFunction
	{
		@Override
		public String getName()
		{
			return "SetKeyValue";
		}

		@Override
		public int invoke(LuaState L)
		{

			try{

				// A missing key becomes "" and nothing is set. Exceptions are printed, not passed
				// to Lua.
				String key = L.checkString(1,"");

				if ( !key .equals("") )
				{
					// Check which lua type argument 2 is
					LuaType value_type = L.type(2);

					if(value_type.equals(LuaType.NIL)){
						print_debug("value not specified for key: " + key);
					}else{

						String value = "";
						
						// Handle each type
						switch ( value_type )
						{
							case NUMBER: // Basic double
								double d = L.toNumber(2);
								Crashlytics.setDouble(key, d);
								value = Double.toString(d);
								break;
							case BOOLEAN:
								Boolean b = L.toBoolean(2);
								Crashlytics.setBool(key, b);
								value = Boolean.toString(b);
								break;
							case STRING:
								value = L.toString(2);
								Crashlytics.setString(key, value );
								break;
							default:
								print_debug("bad value type, skipping key (" + value_type.displayText() + "): " + key);
							break;
						}
						print_debug("Crashlytics SetKeyValue: " + key + " = " + value);
					}
				}else{
					print_debug("empty key");
				}

			}catch(Exception e){
				e.printStackTrace();
			}


			return 0;
		}
	}

	// [Lua] init()
	private class init implements NamedJavaFunction
	{

		@Override
		public String getName()
		{
			return "init";
		}

		@Override
		public int invoke(LuaState L)
		{
			print_debug("init plugin.firebaseAnalytics v: " + PLUGIN_VERSION);

			// Only initialise if not initialised already
			if(mFirebaseAnalytics == null)
			{
				print_debug("initialise Firebase analytics");
				// Obtain the FirebaseAnalytics instance using the application context
				Context context = CoronaEnvironment.getApplicationContext();
				mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
			}
			else
			{
				print_debug("Firebase analytics already initialised");
			}

			// Always returns true, whether or not this call created the instance.
			L.pushBoolean(true);
			return 1;
		}
	}

}
