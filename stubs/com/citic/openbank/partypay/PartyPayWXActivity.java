/* Stand-in (stubs/) for the bank's payment SDK, which no registry serves: the WeChat pay return screen, a plain activity. */
package com.citic.openbank.partypay;

import android.app.Activity;

public class PartyPayWXActivity extends Activity {
}
