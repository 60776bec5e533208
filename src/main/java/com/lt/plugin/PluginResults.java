/*
 * Every answer path ends in sendResult, which logs the code and text through the callback's logger
 * and then hands them to onResult. send, sendSuccess and the list forms only fill in code 0 or
 * turn a list into JSON text. isMainProcess lets startup code tell the package's own process from
 * the app's other processes.
 */
package com.lt.plugin;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;

import org.json.JSONArray;

import java.util.List;

import pluginbase.PluginCallback;

/**
 * Sends a plug-in's answer to the host's callback. A null callback drops the answer.
 */
public final class PluginResults {
    private PluginResults() {
    }

    public static void sendResult(int code, String text, PluginCallback callback) {
        if (callback == null) return;
        callback.logger.accept("result " + code + ": " + text);
        callback.onResult(code, text);
    }

    public static void send(int code, String text, PluginCallback callback) {
        sendResult(code, text, callback);
    }

    public static void sendSuccess(String text, PluginCallback callback) {
        sendResult(0, text, callback);
    }

    public static void sendResultList(List<String> list, PluginCallback callback) {
        // The list a, b becomes the JSON text ["a","b"], sent with code 0.
        sendResult(0, new JSONArray(list).toString(), callback);
    }

    public static void sendList(List<String> list, PluginCallback callback) {
        sendResultList(list, callback);
    }

    /** True in the process named after the package, the app's main process. */
    public static boolean isMainProcess(Application application) {
        ActivityManager manager = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        // The system may return no list, and that counts as not the main process.
        if (processes == null) return false;
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.pid == Process.myPid()) {
                // The entry with this pid decides, so a process named the package plus :push gives
                // false.
                return application.getPackageName().equals(process.processName);
            }
        }
        return false;
    }
}
