/*
 * Stand-in for the StartApp ad SDK (an ad service, not rebuilt): no splash and no ad is shown,
 * and a back press is left to the activity.
 */
package com.startapp.android.publish.adsCommon

import android.content.Context

object StartAppSDK {
    fun init(context: Context, appId: String, returnAds: Boolean) {}
}

object StartAppAd {
    fun disableSplash() {}
    fun showAd(context: Context) {}
    fun onBackPressed(context: Context) {}
}
