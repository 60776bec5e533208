/*
 * Stand-in (stubs/) for the bank's payment SDK, which no registry serves. It is billing: a payment
 * answers unpaid (onError with the merchant's flow id) unless a test's own call set it to pay;
 * then onResult carries the flow id and the business data. onStart comes first, onFinish last.
 */
package com.citic.openbank.partypay;

import android.app.Activity;

import com.citic.openbank.sdk.OpenBankSdk;
import com.citic.openbank.sdk.SDKInitData;

import org.json.JSONException;
import org.json.JSONObject;

public class PartyPaySDK {
    private static final PartyPaySDK INSTANCE = new PartyPaySDK();
    private static boolean paid;

    public static PartyPaySDK getInstance() {
        return INSTANCE;
    }

    /** For tests only: whether the next payments go through. */
    public static void setPaidForTest(boolean value) {
        paid = value;
    }

    public void enter(Activity activity, OpenBankSdk.OpenBankSdkListener listener) {
        listener.onStart();
        SDKInitData data = SDKInitData.getInstance();
        JSONObject answer = new JSONObject();
        try {
            answer.put("OPENMERFLOWID", data.getOPENMERFLOWID());
            if (paid) {
                answer.put("businessData", data.getBusinessData());
                listener.onResult(answer);
            } else {
                answer.put("msg", "not paid");
                listener.onError(answer);
            }
        } catch (JSONException e) {
            listener.onError(null);
        }
        listener.onFinish();
    }
}
