/* Stand-in (stubs/) for an app-protection library, which no registry serves: records that it was installed. */
package com.secneo.pmd;

import android.app.Application;
import android.util.Log;

public final class Helper {
    public static boolean installed;

    public static void install(Application application) {
        installed = true;
        Log.i("secneo.pmd", "installed in " + application.getPackageName());
    }
}
