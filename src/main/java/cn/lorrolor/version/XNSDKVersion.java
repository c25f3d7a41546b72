/*
 * Public constants giving the SDK version label, a client-id form and a date string.
 */
package cn.lorrolor.version;

public class XNSDKVersion {
    public final static String XNSDK_VERSION="V3.3.0";
    public final static String XNSDK_VERSION_CLIENTID="V_3_3_0";
    public final static String XNSDK_DETE="2021.06.22";
}
