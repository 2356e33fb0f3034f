package com.telrenex.dzikirbadasholatdzikirpagipetang.model

/**
 * One day's prayer times for a place, as the prayer-time server gives them: "HH:mm" texts under data.
 */
data class Sholat(val data: Timings) {
    data class Timings(val Fajr: String, val Dhuhr: String, val Asr: String, val Maghrib: String, val Isha: String)
}
