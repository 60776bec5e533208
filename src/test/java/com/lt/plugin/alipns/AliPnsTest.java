/*
 * Drives the alipns plug-in through the host harness, where answer gives the code and text of one
 * call. It checks that setAuthSDKInfo with a non-empty key must come first and that a login yields
 * a token and closes its dialogs. It also checks that page results map to their codes.
 */
package com.lt.plugin.alipns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import host.PluginTest;

public class AliPnsTest extends PluginTest {
    /**
     * A page config with the timeout as a number, so that it parses.
     */
    private static final String PAGE = "{\"titleText\":\"Login\",\"showLogo\":true,\"loginButtonText\":\"Go\",\"timeout\":5}";

    @Test
    public void answersNotReadyUntilAKeyIsSet() throws Exception {
        assertEquals("not call setAuthSDKInfo successful", answer("alipns", "checkAuthEnvEnable", "{}")[1]);
        assertEquals("not call setAuthSDKInfo successful", answer("alipns", "getLoginToken", PAGE)[1]);
        // An empty key is refused and does not count as set.
        assertEquals("missing key", answer("alipns", "setAuthSDKInfo", "{\"key\":\"\"}")[1]);
        assertEquals(0, answer("alipns", "setAuthSDKInfo", "{\"key\":\"k\"}")[0]);
        assertEquals(0, answer("alipns", "checkAuthEnvEnable", "{}")[0]);
    }

    @Test
    public void loginGivesATokenAndClosesThePages() throws Exception {
        answer("alipns", "setAuthSDKInfo", "{\"key\":\"k\"}");
        Object[] result = answer("alipns", "getLoginToken", PAGE);
        assertEquals(0, result[0]);
        JSONObject ret = new JSONObject((String) result[1]);
        assertEquals("600000", ret.getString("code"));
        assertFalse(ret.getString("token").isEmpty());
        // At least two dialogs were shown, and by the time of the answer none is still showing.
        assertTrue(ShadowDialog.getShownDialogs().size() >= 2);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void pageFailureAndCancelHaveTheirCodes() throws Exception {
        answer("alipns", "setAuthSDKInfo", "{\"key\":\"k\"}");
        // The next page result carries this code: 600002 is answered with 3 and 700000 with 2.
        PhoneNumberAuthHelper.setNextAnswerCode("600002");
        assertEquals(3, answer("alipns", "getLoginToken", PAGE)[0]);
        PhoneNumberAuthHelper.setNextAnswerCode("700000");
        assertEquals(2, answer("alipns", "getLoginToken", PAGE)[0]);
        // A string timeout cannot fill the int field, so parsing fails.
        assertEquals("invalid config", answer("alipns", "getLoginToken", "{\"timeout\":\"soon\"}")[1]);
    }
}
