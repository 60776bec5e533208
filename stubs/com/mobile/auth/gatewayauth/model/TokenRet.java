/* Stand-in (stubs/) for the number-auth sign-in SDK, which no registry serves: an answer's JSON read back. */
package com.mobile.auth.gatewayauth.model;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenRet {
    private String code;

    /** The answer's code, or null when the text is not a JSON object. */
    public static TokenRet fromJson(String json) {
        try {
            TokenRet ret = new TokenRet();
            ret.code = new JSONObject(json).optString("code");
            return ret;
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }

    public String getCode() {
        return code;
    }
}
