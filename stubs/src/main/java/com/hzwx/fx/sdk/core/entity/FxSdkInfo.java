// Stand-in for the FX platform SDK (host program): plain, only what the plug-in calls.
package com.hzwx.fx.sdk.core.entity;

public class FxSdkInfo {
    private String imei, oaid;

    public String getImei() { return imei; }
    public void setImei(String imei) { this.imei = imei; }
    public String getOaid() { return oaid; }
    public void setOaid(String oaid) { this.oaid = oaid; }
}
