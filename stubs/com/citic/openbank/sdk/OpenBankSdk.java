/* Stand-in (stubs/) for the bank's payment SDK, which no registry serves: its listener type. */
package com.citic.openbank.sdk;

import org.json.JSONObject;

public final class OpenBankSdk {
    private OpenBankSdk() {
    }

    public interface OpenBankSdkListener {
        void onStart();

        void onResult(JSONObject resultBaseInfo);

        void onError(JSONObject errorBaseInfo);

        void onFinish();
    }
}
