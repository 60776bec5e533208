/*
 * Gson matches these upper-case names to JSON keys exactly, and it skips keys that have no field,
 * such as business.
 */
package cncbmodel;

/** Params of Cncb.pay: the merchant's fields that the bank SDK is started with. */
public class CncbConfig {
    public String OPENMERCODE;
    public String OPENBUSITYPE;
    public String OPENVER;
    public String OPENMERNAME;
    public String OPENLAUNCHDATE;
    public String OPENLAUNCHTIME;
    public String OPENMERFLOWID;
}
