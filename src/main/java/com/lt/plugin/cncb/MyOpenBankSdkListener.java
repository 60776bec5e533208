/*
 * Bridges PartyPaySDK callbacks to the plugin callback. A loading dialog is shown from onStart and
 * dismissed on error, result or finish. Errors go out as code 1 and results as code 0, each
 * carrying the JSON text, or an empty string when it is null.
 */
package com.lt.plugin.cncb;

import android.app.Dialog;

import com.citic.openbank.sdk.OpenBankSdk;
import com.lt.plugin.ActivityBase;
import com.lt.plugin.PluginResults;
import com.lt.plugin.PluginUtils;

import org.json.JSONObject;

import pluginbase.PluginCallback;

public class MyOpenBankSdkListener implements OpenBankSdk.OpenBankSdkListener {
    private final ActivityBase base;
    private final PluginCallback callback;
    /**
     * Null when no dialog is showing; every ending callback dismisses it and clears the field, so
     * a second ending callback leaves it alone.
     */
    private Dialog dialog = null;

    MyOpenBankSdkListener(ActivityBase base, PluginCallback callback) {
        this.base = base;
        this.callback = callback;
    }

    @Override
    public void onError(JSONObject errorBaseInfo) {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

        PluginResults.sendResult(1, errorBaseInfo != null ? errorBaseInfo.toString() : "", callback);
    }

    @Override
    public void onFinish() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void onResult(JSONObject resultBaseInfo) {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        PluginResults.sendResult(0, resultBaseInfo != null ? resultBaseInfo.toString() : "", callback);
    }

    @Override
    public void onStart() {
        dialog = PluginUtils.showLoadingDialog(base, "加载中...");
    }
}
