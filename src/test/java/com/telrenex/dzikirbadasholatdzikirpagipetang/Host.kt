package com.telrenex.dzikirbadasholatdzikirpagipetang

import android.Manifest
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo

/**
 * The host's part that the app rests on: location permission and fix, the device's geocoding,
 * the network state, and the main looper that work from other threads posts back to.
 */
object Host {
    val app get() = RuntimeEnvironment.getApplication()

    val locationManager get() = shadowOf(app.getSystemService(LocationManager::class.java))

    fun grantLocation() =
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)

    fun locate(latitude: Double, longitude: Double, place: Triple<String?, String?, String?>) {
        grantLocation()
        val fix = Location(LocationManager.GPS_PROVIDER)
        fix.latitude = latitude
        fix.longitude = longitude
        fix.time = System.currentTimeMillis()
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        locationManager.simulateLocation(fix)
        DeviceGeocoder.place = place
    }

    /** Runs the main looper until [done] holds, for ten seconds at most. */
    fun idleUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10000
        while (!done() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Suppress("DEPRECATION")
    fun setOnline(online: Boolean) {
        app.getSystemService(WifiManager::class.java).isWifiEnabled = online
        val connectivity = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        connectivity.clearAllNetworks()
        val state = if (online) NetworkInfo.DetailedState.CONNECTED else NetworkInfo.DetailedState.DISCONNECTED
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_MOBILE,
                ShadowNetworkInfo.newInstance(state, ConnectivityManager.TYPE_MOBILE, 0, true, online))
    }
}
