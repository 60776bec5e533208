/*
 * Lets code in this package reach the plug-in library's string ids through one small class.
 */
package fshelper;

import com.lt.plugin.R;

/** The string resources that Fs answers and shows. */
public final class StringResources {
    public static final int lt_missing_file = R.string.lt_missing_file;
    public static final int lt_share_choose_tip = R.string.lt_share_choose_tip;

    private StringResources() {
    }
}
