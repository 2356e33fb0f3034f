package com.telrenex.dzikirbadasholatdzikirpagipetang.geo

import android.content.Context
import android.location.Address
import android.location.Geocoder
import java.io.IOException
import java.util.Locale

class GeocoderHelper(private val context: Context) {

    /**
     * This returns the country of the first reverse-geocoding result. It gives "" when either
     * coordinate is null, the lookup throws IOException, there are no results, or the first result
     * has no locality or no country.
     */
    fun getCountryName(latitude: Double?, longitude: Double?): String {
        val geocoder = Geocoder(this.context, Locale.getDefault())
        var address: MutableList<Address>? = null

        try {
            if (latitude != null && longitude != null) {
                // getFromLocation blocks until the lookup finishes, so callers should avoid the
                // main thread. Up to 1000 results are requested, but only index 0 is read.
                address = geocoder.getFromLocation(latitude, longitude, 1000)
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }

        if (address == null) {
            return ""
        }

        if (!address.isNullOrEmpty()) {
            // Only the first result is considered
            val adr = address[0]
            // A first result that has a country but no locality still yields "".
            if(!adr.locality.isNullOrEmpty()) {
                return adr.countryName ?: ""
            }
        }

        return ""
    }

    /**
     * Same flow as getCountryName, returning the first result's subAdminArea instead.
     */
    fun getSubAdminArea(latitude: Double?, longitude: Double?): String {
        val geocoder = Geocoder(this.context, Locale.getDefault())
        var address: MutableList<Address>? = null

        try {
            if (latitude != null && longitude != null) {
                address = geocoder.getFromLocation(latitude, longitude, 1000)
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }

        if (address == null) {
            return ""
        }

        if (!address.isNullOrEmpty()) {
            // Only the first result is considered
            val adr = address[0]
            if(!adr.locality.isNullOrEmpty()) {
                return adr.subAdminArea ?: ""
            }
        }

        return ""
    }

    /**
     * Same flow as getCountryName, returning the first result's adminArea instead.
     */
    fun getAdminArea(latitude: Double?, longitude: Double?): String {
        val geocoder = Geocoder(this.context, Locale.getDefault())
        var address: MutableList<Address>? = null

        try {
            if (latitude != null && longitude != null) {
                address = geocoder.getFromLocation(latitude, longitude, 1000)
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }

        if (address == null) {
            return ""
        }

        if (!address.isNullOrEmpty()) {
            // Only the first result is considered
            val adr = address[0]
            if(!adr.locality.isNullOrEmpty()) {
                return adr.adminArea ?: ""
            }
        }

        return ""
    }

}
