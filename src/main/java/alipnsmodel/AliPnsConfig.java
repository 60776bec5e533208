/*
 * Gson fills each field from the JSON key of the same name, and a key left out keeps Java's
 * default of null, false or 0.
 */
package alipnsmodel;

/** Params of AliPns.getLoginToken: how the one-tap login page looks, and its timeout in seconds. */
public class AliPnsConfig {
    public String titleText;
    public boolean showLogo;
    public String sloganText;
    public String loginButtonText;
    public boolean privacyHideCheckbox;
    public String privacyPrefixText;
    public String privacyVendorPrefix;
    public String privacyVendorSuffix;
    public String privacy1Text;
    public String privacy1Url;
    public String privacy2Text;
    public String privacy2Url;
    public String privacy3Text;
    public String privacy3Url;
    public String privacySuffixText;
    /**
     * A value that is not a number here makes parsing fail, and the call is answered invalid
     * config.
     */
    public int timeout;
}
