/*
 * Stand-in (stubs/) for the bank's payment SDK, which no registry serves: keeps the flow id and the
 * business data that the stand-in payment answers with, and takes the rest without use.
 */
package com.citic.openbank.sdk;

import org.json.JSONObject;

import java.io.InputStream;

public class SDKInitData {
    private static final SDKInitData INSTANCE = new SDKInitData();

    private String merFlowId;
    private JSONObject businessData;

    public static SDKInitData getInstance() {
        return INSTANCE;
    }

    public void setOPENMERCODE(String value) {
    }

    public void setOPENBUSITYPE(String value) {
    }

    public void setOPENVER(String value) {
    }

    public void setOPENMERNAME(String value) {
    }

    public void setOPENLAUNCHDATE(String value) {
    }

    public void setOPENLAUNCHTIME(String value) {
    }

    public void setOPENMERFLOWID(String value) {
        merFlowId = value;
    }

    public String getOPENMERFLOWID() {
        return merFlowId;
    }

    public void setBAOS_PRIVATE_KEY(InputStream value) {
    }

    public void setBAOS_PRIVATE_PWD(InputStream value) {
    }

    public void setBusinessData(JSONObject value) {
        businessData = value;
    }

    public JSONObject getBusinessData() {
        return businessData;
    }
}
