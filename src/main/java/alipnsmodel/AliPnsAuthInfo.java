/*
 * Gson fills key from the JSON text of the same name.
 */
package alipnsmodel;

/** Params of AliPns.setAuthSDKInfo: {"key": the number-auth SDK key}. */
public class AliPnsAuthInfo {
    public String key;
}
