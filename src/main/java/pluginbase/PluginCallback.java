/*
 * Every answer goes to onResult, and PluginResults first logs it through logger, by default at
 * debug level under the tag Plugin.
 */
package pluginbase;

import android.util.Log;

import java.util.function.Consumer;

/**
 * What the host hands to a plug-in call: it receives the answer, a code (0 = success) and a text.
 * Each answer is first logged through logger, which a plug-in may replace to keep it quiet.
 */
public abstract class PluginCallback {
    public Consumer<String> logger = message -> Log.d("Plugin", message);

    public abstract void onResult(int code, String text);
}
