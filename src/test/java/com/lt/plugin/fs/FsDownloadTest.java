/*
 * Downloads from a local HTTP server that answers every path with the same body, then checks what
 * fs download answers and writes. It expects the absolute path on success, a viewer after
 * autoOpen, a wait for the notification permission, a kept file unless forced, and errors for bad
 * params.
 */
package com.lt.plugin.fs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;

import host.PluginTest;

public class FsDownloadTest extends PluginTest {
    private static final byte[] BODY = "downloaded bytes".getBytes();
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, and request reads the real one back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The length is sent up front, so the download knows its total.
            exchange.sendResponseHeaders(200, BODY.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(BODY);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private String request(String name, String extra) {
        return "{\"url\":\"http://127.0.0.1:" + server.getAddress().getPort() + "/" + name
                + "\",\"path\":\"dl/" + name + "\"" + extra + "}";
    }

    @Test
    public void downloadsToThePathAndAnswersIt() throws Exception {
        Object[] result = answer("fs", "download", request("a.bin", ""));
        File file = new File(host.application.getFilesDir(), "dl/a.bin");
        assertEquals(0, result[0]);
        // The relative path dl/a.bin is answered as its absolute path under the files dir.
        assertEquals(file.getAbsolutePath(), result[1]);
        assertArrayEquals(BODY, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void autoOpenStartsTheViewerWhenComplete() throws Exception {
        assertEquals(0, answer("fs", "download", request("b.txt", ",\"autoOpen\":true"))[0]);
        // Once the answer is in, a view intent with a content URI has already been started.
        Intent intent = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("content", intent.getData().getScheme());
    }

    @Test
    public void asksForNotificationsFirstAndDownloadsEvenWhenRefused() throws Exception {
        shadowOf(host.application).denyPermissions("android.permission.POST_NOTIFICATIONS");
        // call waits 300 ms and collects answers, and none may come while the permission request
        // is open.
        List<Object[]> answers = host.call("fs", "download", request("c.bin", ""), 300);
        assertTrue(answers.isEmpty());
        ShadowActivity.PermissionsRequest asked = shadowOf(host.activity).getLastRequestedPermission();
        assertEquals("android.permission.POST_NOTIFICATIONS", asked.requestedPermissions[0]);
        // Answering the request with a refusal lets the download go on, and it still succeeds
        // within 10 s.
        host.activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(0, host.await(answers, 10000).get(0)[0]);
    }

    @Test
    public void keepsACompleteFileUnlessForced() throws Exception {
        answer("fs", "download", request("f.bin", ""));
        File file = new File(host.application.getFilesDir(), "dl/f.bin");
        // Overwriting the finished file shows whether a second download replaces it.
        Files.write(file.toPath(), "kept".getBytes());
        // Without force, the existing file is answered 0 and left as it is.
        assertEquals(0, answer("fs", "download", request("f.bin", ""))[0]);
        assertEquals("kept", new String(Files.readAllBytes(file.toPath())));
        assertEquals(0, answer("fs", "download", request("f.bin", ",\"force\":true"))[0]);
        assertArrayEquals(BODY, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void refusesUrlsThatAreNotHttp() throws Exception {
        assertEquals("must be a http or https url", answer("fs", "download", "{\"url\":\"ftp://127.0.0.1/x\",\"path\":\"x\"}")[1]);
        assertEquals("missing url", answer("fs", "download", "{\"path\":\"x\"}")[1]);
        // An object where url needs a string fails to parse.
        assertEquals("invalid params", answer("fs", "download", "{\"url\":{}}")[1]);
        answer("fs", "mkdir", "{\"s\":\"dl/dir\"}");
        // A directory at the target path is refused.
        assertEquals("path is a directory and exist", answer("fs", "download", request("dir", ""))[1]);
    }
}
