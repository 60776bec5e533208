/*
 * Runs a bank payment through PartyPaySDK. pay parses the merchant fields and the "business"
 * object from the command. initSdk copies them into the SDKInitData instance, loads the merchant
 * key and password files from assets, and enters the SDK with a MyOpenBankSdkListener that reports
 * back to the plugin callback. initApplication installs the Helper classes at application start,
 * in the main process only.
 */
package com.lt.plugin.cncb;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.citic.openbank.partypay.PartyPaySDK;
import com.citic.openbank.sdk.OpenBankSdk;
import com.citic.openbank.sdk.SDKInitData;
import com.lt.plugin.ActivityBase;
import com.lt.plugin.PluginApplicationInit;
import com.lt.plugin.PluginResults;
import com.lt.plugin.PluginUtils;
import com.secneo.pmd.Helper;

import org.json.JSONObject;

import pluginbase.PluginCallback;

import cncbmodel.CncbConfig;

/* 中信银行支付 */
public class Cncb extends PluginApplicationInit {

    public void pay(JSONObject cmdParams, ActivityBase activity, PluginCallback callback) {
        CncbConfig cncbBaseInfo = PluginUtils.parseJson(cmdParams.toString(), CncbConfig.class);
        JSONObject business = cmdParams.optJSONObject("business");
        // Both the parsed config and the business object are required; if either is missing the
        // result is code 1.
        if (cncbBaseInfo == null || business == null) {
            PluginResults.sendResult(1, "missing business", callback);
            return;
        }

        OpenBankSdk.OpenBankSdkListener openBankSdkListener = new MyOpenBankSdkListener(activity, callback);
        initSdk(cncbBaseInfo, business, openBankSdkListener, activity);
    }

    @Override
    public void initApplication(Application application, Context context) {
        // Returns early in other processes, so the installs below run only in the main process.
        if (!PluginResults.isMainProcess(application)) return;
        // Install failures are only logged and application start continues.
        try {
            Helper.install(application);
            com.secneo.core.Helper.install(application);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化SDK并进入支付
     *
     * @param business            业务数据
     * @param openBankSdkListener 监听
     */
    private void initSdk(CncbConfig baseInfo, JSONObject business, OpenBankSdk.OpenBankSdkListener openBankSdkListener, Activity activity) {
        // Fields are written onto the object returned by SDKInitData.getInstance(), so each pay
        // call overwrites the values set by the previous one.
        SDKInitData instance = SDKInitData.getInstance();
        instance.setOPENMERCODE(baseInfo.OPENMERCODE);
        instance.setOPENBUSITYPE(baseInfo.OPENBUSITYPE);
        instance.setOPENVER(baseInfo.OPENVER);
        instance.setOPENMERNAME(baseInfo.OPENMERNAME);
        instance.setOPENLAUNCHDATE(baseInfo.OPENLAUNCHDATE);
        instance.setOPENLAUNCHTIME(baseInfo.OPENLAUNCHTIME);
        instance.setOPENMERFLOWID(baseInfo.OPENMERFLOWID);

        // 从assets读取商户私钥文件及其密码
        try {
            instance.setBAOS_PRIVATE_KEY(activity.getAssets().open("plg_cncb.key"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            instance.setBAOS_PRIVATE_PWD(activity.getAssets().open("plg_cncb.pwd"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        instance.setBusinessData(business);

        // Entering comes last, after all init data is set; results arrive only through the
        // listener.
        PartyPaySDK.getInstance().enter(activity, openBankSdkListener);
    }
}
