/*
 * Reuses PartyPayWXActivity unchanged as the WeChat pay entry activity for this package.
 */
package com.lt.plugin.cncb.wxapi;

import com.citic.openbank.partypay.PartyPayWXActivity;

public class WXPayEntryActivity extends PartyPayWXActivity {

}
