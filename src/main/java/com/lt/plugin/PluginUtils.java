/*
 * Helpers that plug-ins share. A single Gson parses request JSON into model classes, names become
 * files under the app's files dir, and files are handed to other apps as content URIs with read
 * grants.
 */
package com.lt.plugin;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.File;

public final class PluginUtils {
    private static final Gson GSON = new Gson();

    private PluginUtils() {
    }

    /** The model that the JSON text gives, or null when it does not parse. */
    public static <T> T parseJson(String json, Class<T> type) {
        try {
            // A value of the wrong type, such as a string for an int field, throws a subclass of
            // JsonParseException and also gives null.
            return GSON.fromJson(json, type);
        } catch (JsonParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return parseJson(json, type);
    }

    public static Dialog showLoadingDialog(Activity activity, String message) {
        // The dialog is indeterminate and cannot be cancelled, so the caller must dismiss the one
        // returned.
        return ProgressDialog.show(activity, null, message, true, false);
    }

    /** Null for an empty name; an absolute path as it is; a relative one under the app's files dir. */
    public static File toFile(Context context, String name) {
        if (TextUtils.isEmpty(name)) return null;
        File file = new File(name);
        // For example, a/b gives filesDir/a/b, while /sdcard/z stays /sdcard/z.
        return file.isAbsolute() ? file : new File(context.getFilesDir(), name);
    }

    public static String toPath(Context context, File file) {
        return file.getAbsolutePath();
    }

    public static boolean deleteFile(File file, boolean recursive) {
        // Children go first because a directory must be empty to be deleted. listFiles gives null
        // for a plain file, so the loop is skipped.
        File[] children = recursive ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                deleteFile(child, true);
            }
        }
        // Only this file's own delete decides the result, so a non-recursive call on a non-empty
        // directory returns false.
        return file.delete();
    }

    /** A content URI for the file from the FileProvider that the manifest declares. */
    public static Uri getUriForFile(Context context, File file) {
        // The authority is the package name plus .fileprovider and must match the provider
        // declared in the manifest.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    /** Lets every app that resolves the intent read the URI. */
    public static void grantUriPermissions(Context context, Uri uri, Intent intent) {
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The intent's flag reaches only its target, so explicit grants cover each matching
        // activity, such as those a chooser offers.
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)) {
            context.grantUriPermission(info.activityInfo.packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
    }
}
