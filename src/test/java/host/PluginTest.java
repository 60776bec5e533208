/*
 * Each test gets a new HostExample from startHost, so plug-in instances and the activity are never
 * shared between tests.
 */
package host;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Starts the plug-ins as the host does; answer() calls one and takes its one answer. */
@RunWith(RobolectricTestRunner.class)
public abstract class PluginTest {
    protected HostExample host;

    @Before
    public void startHost() throws Exception {
        host = new HostExample().start();
    }

    protected Object[] answer(String plugin, String method, String params) throws Exception {
        List<Object[]> answers = host.call(plugin, method, params, 10000);
        // await stops after the first looper pass that yields an answer. A second answer therefore
        // counts only if it came in that same pass; later ones arrive after the check.
        assertEquals("answers of " + method, 1, answers.size());
        return answers.get(0);
    }
}
