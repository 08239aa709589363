// Stand-in for the Adjust SDK's AdjustConfig (only the AdMob ad revenue source name is used).
package com.adjust.sdk;

public class AdjustConfig {

    public static final String AD_REVENUE_ADMOB = "admob_sdk";
}
