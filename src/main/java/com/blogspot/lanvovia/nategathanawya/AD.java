/*
 * Holds the AdMob application id and interstitial unit id as constants.
 */
package com.blogspot.lanvovia.nategathanawya;

public interface AD {
    String APP_ID = "YOUR_ADMOB_APP_ID";
    String FULL_SCREEN_AD = "YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID";
}
