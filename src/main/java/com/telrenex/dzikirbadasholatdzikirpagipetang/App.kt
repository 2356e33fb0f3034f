/*
 * Application subclass that, at process start, stores itself in the global ContextHolder and sets
 * a default font for Calligraphy-styled views.
 */
package com.telrenex.dzikirbadasholatdzikirpagipetang

import android.annotation.SuppressLint
import android.app.Application
import telrenex.dzikirbadasholat.app.R
import uk.co.chrisjenx.calligraphy.CalligraphyConfig

@SuppressLint("Registered")
class App: Application() {



    override fun onCreate() {
        super.onCreate()

        // Must run before anything reads App.context, which otherwise throws from NotNullDelegate.
        ContextHolder.context = this

        CalligraphyConfig.initDefault(
            CalligraphyConfig.Builder()
                .setDefaultFontPath(  "manrope-medium.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build())


    }

    companion object ContextHolder {
        var context: Application by DelegateFactory.createDelegate<Application>()
    }

}
