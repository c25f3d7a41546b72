/*
 * Holds six ad unit ids. Each one picks one constant in a test environment and another otherwise,
 * and the choice is made once, when the class is first loaded.
 */
package com.wj.yyrs.adconfig;

import com.wj.yyrs.ad.AdSdkManager;

/**
 * 广告位
 */

public class AdSlotType {

    public static final int unitId1 = AdSdkManager.isTestEnv() ? 1001419 : 1001318;
    public static final int unitId2 = AdSdkManager.isTestEnv() ? 1001420 : 1001319;
    public static final int unitId3 = AdSdkManager.isTestEnv() ? 1001421 : 1001320;
    public static final int unitId4 = AdSdkManager.isTestEnv() ? 1001422 : 1001321;
    public static final int unitId5 = AdSdkManager.isTestEnv() ? 1001423 : 1001322;
    public static final int unitId6 = AdSdkManager.isTestEnv() ? 1001424 : 1001323;
}
