/*
 * Two-valued result returned by NetworkMonitor.getNetworkState.
 */
package com.telrenex.dzikirbadasholatdzikirpagipetang

enum class ConnectionState {
    ONLINE, OFFLINE
}
