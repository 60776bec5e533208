/*
 * Plugin commands over the single app database returned by DbHelper. execSQL runs a statement that
 * returns no rows. query returns rows as a JSON array of objects keyed by column name. tables
 * lists the user tables. SQL comes from "s" and optional bind arguments from the "a" array, each
 * element turned into a string and bound by position. Results are sent as code 0, and failures as
 * code 1 with the exception message.
 */
package com.lt.plugin.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Base64;

import com.lt.plugin.ActivityBase;
import com.lt.plugin.PluginResults;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import pluginbase.PluginBadges;
import pluginbase.PluginCallback;

public class Db implements PluginBadges {

    public void execSQL(JSONObject cmdParams, ActivityBase activity, PluginCallback callback) {
        // optString returns an empty string when "s" is absent, so a missing key and an empty
        // statement both fail here.
        String sql = cmdParams.optString("s");
        if (TextUtils.isEmpty(sql)) {
            PluginResults.sendResult(1, "missing sql", callback);
            return;
        }

        JSONArray array = cmdParams.optJSONArray("a");
        Object[] a = null;
        // Every bind argument goes through String.valueOf, so numbers are bound as text and a JSON
        // null becomes the text "null".
        if (array != null && array.length() > 0) {
            List<String> aArray = new ArrayList<>(array.length());
            for (int i = 0, size = array.length(); i < size; i++) {
                aArray.add(String.valueOf(array.opt(i)));
            }
            a = aArray.toArray();
        }
        String error;
        try {
            SQLiteDatabase db = DbHelper.getDatabase(activity);
            // An empty array is passed when no arguments were given.
            db.execSQL(sql, a == null ? new Object[0] : a);
            error = "";
        } catch (Exception e) {
            error = e.getMessage();
            e.printStackTrace();
        }

        if (!TextUtils.isEmpty(error)) {
            PluginResults.sendResult(1, error, callback);
        } else {
            PluginResults.sendResult(0, "", callback);
        }
    }

    public void query(JSONObject cmdParams, ActivityBase activity, PluginCallback callback) {
        String sql = cmdParams.optString("s");
        if (TextUtils.isEmpty(sql)) {
            PluginResults.sendResult(1, "missing sql", callback);
            return;
        }

        JSONArray array = cmdParams.optJSONArray("a");
        String[] a = null;
        if (array != null && array.length() > 0) {
            List<String> aArray = new ArrayList<>(array.length());
            for (int i = 0, size = array.length(); i < size; i++) {
                aArray.add(String.valueOf(array.opt(i)));
            }
            a = aArray.toArray(new String[0]);
        }

        JSONArray result = new JSONArray();
        String error;
        try {
            SQLiteDatabase db = DbHelper.getDatabase(activity);
            Cursor cursor = db.rawQuery(sql, a);
            try {
                while (cursor.moveToNext()) {
                    JSONObject row = new JSONObject();

                    for (int i = 0, size = cursor.getColumnCount(); i < size; i++) {
                        String columnName = cursor.getColumnName(i);
                        // Each column is converted by its stored type: blobs to Base64 text (empty
                        // if null), floats to double, integers to long, and everything else
                        // through getString. A SQL NULL gives a null value, which JSONObject.put
                        // treats as removing the key, so that column is left out of the row.
                        switch (cursor.getType(i)) {
                            case Cursor.FIELD_TYPE_BLOB:
                                byte[] blob = cursor.getBlob(i);
                                // Base64.DEFAULT inserts line breaks into long output.
                                row.put(columnName, blob == null ? "" : Base64.encodeToString(blob, Base64.DEFAULT));
                                break;
                            case Cursor.FIELD_TYPE_FLOAT:
                                row.put(columnName, cursor.getDouble(i));
                                break;
                            case Cursor.FIELD_TYPE_INTEGER:
                                row.put(columnName, cursor.getLong(i));
                                break;
                            default:
                                row.put(columnName, cursor.getString(i));
                                break;
                        }
                    }

                    result.put(row);
                }

                error = "";
            } catch (Exception e) {
                error = e.getMessage();
                e.printStackTrace();
            } finally {
                cursor.close();
                db.close();
            }
        } catch (Exception e) {
            error = e.getMessage();
            e.printStackTrace();
        }

        if (!TextUtils.isEmpty(error)) {
            PluginResults.sendResult(1, error, callback);
        } else {
            PluginResults.sendResult(0, result.toString(), callback);
        }
    }

    public void tables(JSONObject cmdParams, ActivityBase activity, PluginCallback callback) {
        SQLiteDatabase db = DbHelper.getDatabase(activity);
        // Excludes the Android and SQLite bookkeeping tables and returns the names sorted.
        Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' and name != 'android_metadata' and name != 'sqlite_sequence' ORDER BY name", null);
        List<String> result = new ArrayList<>();
        while (cursor.moveToNext()) {
            String tableName = cursor.getString(0);
            result.add(tableName);
        }
        cursor.close();
        db.close();

        // Swaps in a no-op logger so the table list is not logged when it is sent.
        callback.logger = Db::logMessage;
        PluginResults.sendResultList(result, callback);
    }

    // 不输出日志
    private static void logMessage(String message) {
    }
}
