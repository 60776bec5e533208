/*
 * Starts a Robolectric host and calls plug-ins by name. start() builds each class in PLUGINS, runs
 * initApplication on those that implement PluginApplicationInit, stores each under its lowercased
 * simple name, then creates the ActivityBase that every call gets. call() finds a plug-in by that
 * key and invokes the named method through reflection; await() idles the main looper until the
 * callback's list has an answer. start() must run first: before it the map is empty, so call()
 * throws, and the activity is null. run() feeds call() from a commands file.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.liulishuo.okdownload.OkDownloadProvider;
import com.lt.plugin.ActivityBase;
import com.lt.plugin.PluginApplicationInit;
import com.lt.plugin.alipns.AliPns;
import com.lt.plugin.cncb.Cncb;
import com.lt.plugin.db.Db;
import com.lt.plugin.fs.Fs;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pluginbase.PluginCallback;

/**
 * The host app's part, under Robolectric: starts the plug-ins as the app does and calls them by
 * name. Run: mvn test -Dtest=HostExample -Dcommands=FILE, a command a line:
 * {@code <plug-in> <method> <params JSON>}. The tests start the plug-ins through it too.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    /**
     * Set-up runs in this order. Each class needs an accessible no-argument constructor.
     */
    private static final Class<?>[] PLUGINS = {Db.class, Fs.class, AliPns.class, Cncb.class};

    /**
     * Keys are lowercased simple names, e.g. Db is stored as "db". Two classes with the same
     * simple name would overwrite each other.
     */
    private final Map<String, Object> plugins = new HashMap<>();
    public Application application;
    public ActivityBase activity;

    /** What Android and the host do at start: providers, plug-in set-up, the activity, the user's grants. */
    public HostExample start() throws Exception {
        application = RuntimeEnvironment.getApplication();
        // Robolectric does not create manifest content providers by itself, so OkDownload's
        // provider is set up here, before any plug-in is initialised.
        Robolectric.setupContentProvider(OkDownloadProvider.class);
        for (Class<?> type : PLUGINS) {
            // If a constructor or initApplication throws, start() stops and the remaining plug-ins
            // are not registered.
            Object plugin = type.getDeclaredConstructor().newInstance();
            if (plugin instanceof PluginApplicationInit) {
                ((PluginApplicationInit) plugin).initApplication(application, application);
            }
            plugins.put(type.getSimpleName().toLowerCase(), plugin);
        }
        // setup() takes the activity through create, start and resume before any call gets it.
        activity = Robolectric.buildActivity(ActivityBase.class).setup().get();
        shadowOf(application).grantPermissions("android.permission.POST_NOTIFICATIONS");
        return this;
    }

    /**
     * Calls the plug-in's method and waits up to waitMillis for its first answer, idling the main
     * looper. Gives every answer that came by then as {code, text} pairs, none when none came.
     */
    public List<Object[]> call(String plugin, String method, String params, long waitMillis) throws Exception {
        List<Object[]> answers = new ArrayList<>();
        // The list stays live after call() returns, so answers that arrive later are still
        // appended to it.
        PluginCallback callback = new PluginCallback() {
            @Override
            public void onResult(int code, String text) {
                answers.add(new Object[]{code, text});
            }
        };
        // The argument is lowercased too, so "DB", "Db" and "db" all reach the same plug-in.
        Object target = plugins.get(plugin.toLowerCase());
        if (target == null) throw new IllegalArgumentException("no plug-in " + plugin);
        // getMethod finds only public methods whose parameters are exactly these three types; any
        // other method gives NoSuchMethodException. Bad JSON in params throws before the call. An
        // exception inside the method comes back wrapped in InvocationTargetException.
        target.getClass().getMethod(method, JSONObject.class, ActivityBase.class, PluginCallback.class)
                .invoke(target, new JSONObject(params), activity, callback);
        return await(answers, waitMillis);
    }

    /** Idles the main looper until answers has one, or waitMillis passed; later answers keep coming into it. */
    public List<Object[]> await(List<Object[]> answers, long waitMillis) throws InterruptedException {
        // The do-while runs at least once, so even a waitMillis of 0 idles the looper one time.
        long deadline = System.currentTimeMillis() + waitMillis;
        do {
            // Runs what has been posted to the main looper, which is where handler-posted answers
            // reach the callback.
            shadowOf(Looper.getMainLooper()).idle();
            if (!answers.isEmpty()) break;
            // Gives background threads time to answer. With a wait of 10000 this loops at most
            // about 1000 times.
            Thread.sleep(10);
        } while (System.currentTimeMillis() < deadline);
        return answers;
    }

    @Test
    public void run() throws Exception {
        String file = System.getProperty("commands");
        if (file == null) throw new IllegalArgumentException("name the commands file: -Dcommands=FILE");
        start();
        for (String line : Files.readAllLines(Paths.get(file))) {
            // The limit of 3 keeps spaces inside the JSON. For example, db open {"a": 1} splits
            // into "db", "open" and {"a": 1}.
            String[] parts = line.trim().split("\\s+", 3);
            // A blank line becomes one empty part and is skipped. So is a one-word line, or one
            // whose first word starts with #.
            if (parts.length < 2 || parts[0].startsWith("#")) continue;
            try {
                List<Object[]> answers = call(parts[0], parts[1], parts.length > 2 ? parts[2] : "{}", 10000);
                if (answers.isEmpty()) System.out.println(parts[0] + " " + parts[1] + " -> no answer");
                for (Object[] answer : answers) {
                    System.out.println(parts[0] + " " + parts[1] + " -> " + answer[0] + " " + answer[1]);
                }
            } catch (Exception e) {
                // getCause unwraps the reflective wrapper to show the plug-in's own exception.
                // Catching here lets the remaining lines still run.
                System.out.println(parts[0] + " " + parts[1] + " -> failed: " + (e.getCause() != null ? e.getCause() : e));
            }
        }
    }
}
