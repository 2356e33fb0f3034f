/*
 * Reports whether the device counts as online, using the application context held in App, so
 * App.onCreate must have run first. getNetworkState combines two checks: the Wi-Fi radio being
 * enabled, or any network reporting a connection. Either one is enough for ONLINE.
 */
package com.telrenex.dzikirbadasholatdzikirpagipetang

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.wifi.WifiManager
import android.os.Build

object NetworkMonitor {

    private fun isWifiOn() =
            (App.context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager)
                    .isWifiEnabled

    /**
     * Wi-Fi merely being enabled returns ONLINE, even when no network is connected.
     */
    fun getNetworkState(): ConnectionState {

        val connectivityManager =
                App.context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val isWifiOn: Boolean = isWifiOn()
        val hasConnectedNetwork: Boolean = hasConnectedNetwork(connectivityManager)

        return if (isWifiOn || hasConnectedNetwork) {
            ConnectionState.ONLINE
        } else {
            ConnectionState.OFFLINE
        }
    }

    @SuppressLint("MissingPermission")
    private fun hasConnectedNetwork(connectivityManager: ConnectivityManager): Boolean {
            connectivityManager.run {

                //if android api is 21 or higher
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                    // Returns true from the whole function at the first connected network; map
                    // serves only to iterate.
                    allNetworks.map { network: Network ->
                        if (getNetworkInfo(network).isConnected) { //check if has connection
                            return true
                        }

                    }

                }

                // no connected network found, fall back to the mobile network, which a device without a
                // mobile radio does not have
                return getNetworkInfo(ConnectivityManager.TYPE_MOBILE)?.isConnected == true
            }
    }
}
