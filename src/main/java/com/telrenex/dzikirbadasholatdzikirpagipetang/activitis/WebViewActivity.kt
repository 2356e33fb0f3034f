/*
 * Shows the web page whose address comes in the "URL" intent extra, using the
 * activity_privacy_policy layout, and then shows a StartApp ad. Connectivity, location and ad
 * setup come from BaseLocationActivity's onCreate.
 */
package com.telrenex.dzikirbadasholatdzikirpagipetang.activitis

import android.os.Bundle
import android.webkit.WebView
import com.google.android.gms.ads.AdRequest
import com.telrenex.dzikirbadasholatdzikirpagipetang.base.BaseLocationActivity
import com.startapp.android.publish.adsCommon.StartAppAd
import telrenex.dzikirbadasholat.app.R

class WebViewActivity : BaseLocationActivity() {
    private var url: String? = null
    private var webView: WebView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy_policy)
        val adRequest = AdRequest.Builder().build()
        // Null when the starting intent carries no "URL" extra.
        url = intent.getStringExtra("URL")
        webView = findViewById(R.id.webView)
        webView?.loadUrl(url)
        StartAppAd.showAd(this)
    }

}
