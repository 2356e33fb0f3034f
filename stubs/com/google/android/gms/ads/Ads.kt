/*
 * Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt): requests and
 * initialisation do nothing and no ad is shown.
 */
package com.google.android.gms.ads

import android.content.Context

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

object MobileAds {
    fun initialize(context: Context) {}
}
