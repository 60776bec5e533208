/* Stand-in (stubs/) for the bank's payment SDK, which no registry serves: keeps what a payment is started with. */
package com.citic.openbank.sdk;

import org.json.JSONObject;

import java.io.InputStream;

public class SDKInitData {
    private static final SDKInitData INSTANCE = new SDKInitData();

    private String merCode, busiType, ver, merName, launchDate, launchTime, merFlowId;
    private InputStream privateKey, privatePwd;
    private JSONObject businessData;

    public static SDKInitData getInstance() {
        return INSTANCE;
    }

    public void setOPENMERCODE(String value) {
        merCode = value;
    }

    public void setOPENBUSITYPE(String value) {
        busiType = value;
    }

    public void setOPENVER(String value) {
        ver = value;
    }

    public void setOPENMERNAME(String value) {
        merName = value;
    }

    public void setOPENLAUNCHDATE(String value) {
        launchDate = value;
    }

    public void setOPENLAUNCHTIME(String value) {
        launchTime = value;
    }

    public void setOPENMERFLOWID(String value) {
        merFlowId = value;
    }

    public String getOPENMERFLOWID() {
        return merFlowId;
    }

    public void setBAOS_PRIVATE_KEY(InputStream value) {
        privateKey = value;
    }

    public void setBAOS_PRIVATE_PWD(InputStream value) {
        privatePwd = value;
    }

    public void setBusinessData(JSONObject value) {
        businessData = value;
    }

    public JSONObject getBusinessData() {
        return businessData;
    }
}
