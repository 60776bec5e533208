/*
 * Checks the cncb plug-in. pay answers with the merchant's flow id whether PartyPaySDK reports
 * unpaid or paid, and it needs a business object. initApplication sets both Helper flags only in
 * the main process, and WXPayEntryActivity is declared and starts.
 */
package com.lt.plugin.cncb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.citic.openbank.partypay.PartyPaySDK;
import com.lt.plugin.cncb.wxapi.WXPayEntryActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collections;

import host.PluginTest;

public class CncbTest extends PluginTest {
    /**
     * Flow id F42 and a business object whose amount the paid answer must echo.
     */
    private static final String PAY = "{\"OPENMERCODE\":\"M1\",\"OPENMERFLOWID\":\"F42\",\"business\":{\"amount\":\"1.00\"}}";

    @After
    public void unpaid() {
        PartyPaySDK.setPaidForTest(false);
    }

    @Test
    public void payAnswersUnpaidWithTheFlowId() throws Exception {
        Object[] result = answer("cncb", "pay", PAY);
        assertEquals(1, result[0]);
        // An unpaid answer is code 1 with a JSON text holding the flow id and msg.
        JSONObject error = new JSONObject((String) result[1]);
        assertEquals("F42", error.getString("OPENMERFLOWID"));
        assertEquals("not paid", error.getString("msg"));
    }

    @Test
    public void paidPaymentCarriesTheBusinessData() throws Exception {
        PartyPaySDK.setPaidForTest(true);
        Object[] result = answer("cncb", "pay", PAY);
        assertEquals(0, result[0]);
        JSONObject paid = new JSONObject((String) result[1]);
        assertEquals("F42", paid.getString("OPENMERFLOWID"));
        // The business object comes back under businessData.
        assertEquals("1.00", paid.getJSONObject("businessData").getString("amount"));
    }

    @Test
    public void payWithoutBusinessAnswersMissingBusiness() throws Exception {
        assertEquals("missing business", answer("cncb", "pay", "{\"OPENMERFLOWID\":\"F1\"}")[1]);
    }

    @Test
    public void initApplicationInstallsProtectionInTheMainProcessOnly() {
        // Host startup has already run initApplication in the main process, so both flags start
        // out set.
        assertTrue(com.secneo.pmd.Helper.installed && com.secneo.core.Helper.installed);
        com.secneo.pmd.Helper.installed = com.secneo.core.Helper.installed = false;
        // The current pid is now reported as the package name plus :push, so isMainProcess gives
        // false and initApplication sets nothing.
        ActivityManager.RunningAppProcessInfo other = new ActivityManager.RunningAppProcessInfo(
                host.application.getPackageName() + ":push", android.os.Process.myPid(), null);
        shadowOf((ActivityManager) host.application.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(other));
        new Cncb().initApplication(host.application, host.application);
        assertFalse(com.secneo.pmd.Helper.installed || com.secneo.core.Helper.installed);
    }

    @Test
    public void wxPayEntryActivityIsDeclaredAndOpens() {
        Intent intent = new Intent().setClassName(host.application, WXPayEntryActivity.class.getName());
        // resolveActivity finds the activity only when the manifest declares it.
        assertNotNull(host.application.getPackageManager().resolveActivity(intent, 0));
        assertNotNull(Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup().get());
    }
}
