// Stand-in for the Tencent GDT action SDK (com.qq.gdt.action): records calls; the ad service is not rebuilt.
package com.qq.gdt.action;

public interface PrivateController {

    boolean isCanUsePhoneState();

    String getDevImei();
}
