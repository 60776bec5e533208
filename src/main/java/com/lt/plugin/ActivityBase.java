/*
 * Lets a plug-in ask for runtime permissions and hear the outcome through one callback.
 * askPermissions either answers at once or stores the callback and starts the system request.
 * onRequestPermissionsResult later takes the stored callback, clears it and answers with the
 * combined result.
 */
package com.lt.plugin;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.function.BiConsumer;

/**
 * The activity that the host starts and hands to every plug-in call.
 */
public class ActivityBase extends Activity {
    /**
     * Marks this class's request so that results of other requests are passed over.
     */
    private static final int PERMISSIONS_REQUEST = 0x5a;

    /**
     * Callback of the request now waiting, or null when none is.
     */
    private BiConsumer<Boolean, Boolean> permissionsCallback;

    /**
     * Calls back with result true at once when every permission is granted; else asks the user and
     * calls back with whether all were granted, and resultEvenNotAllow true when one was refused
     * for good (the system will not ask again).
     */
    public void askPermissions(BiConsumer<Boolean, Boolean> callback, String[] permissions) {
        boolean granted = true;
        for (String permission : permissions) {
            granted &= checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            callback.accept(true, false);
            return;
        }
        permissionsCallback = callback;
        requestPermissions(permissions, PERMISSIONS_REQUEST);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        BiConsumer<Boolean, Boolean> callback = permissionsCallback;
        if (requestCode != PERMISSIONS_REQUEST || callback == null) return;
        permissionsCallback = null;
        // An empty result array, as when the system cancels the request, counts as refused.
        boolean granted = grantResults.length > 0;
        boolean evenNotAllow = false;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                // No rationale after a refusal means the system will not ask again. For example,
                // results [granted, denied] with no rationale for the second give (false, true).
                evenNotAllow |= !shouldShowRequestPermissionRationale(permissions[i]);
            }
        }
        callback.accept(granted, evenNotAllow);
    }
}
