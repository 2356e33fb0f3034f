package com.telrenex.dzikirbadasholatdzikirpagipetang

import android.location.Address
import android.location.Geocoder
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.util.Locale

/**
 * Stands in for the device's geocoding service, which Robolectric lacks: every Geocoder answers a
 * reverse lookup with one address at the asked coordinates, in the place that [place] names.
 */
@Implements(Geocoder::class)
class DeviceGeocoder {

    @Implementation
    fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> {
        val (subAdminArea, adminArea, country) = place ?: return emptyList()
        val address = Address(Locale.getDefault())
        address.latitude = latitude
        address.longitude = longitude
        address.locality = subAdminArea ?: adminArea
        address.subAdminArea = subAdminArea
        address.adminArea = adminArea
        address.countryName = country
        return listOf(address)
    }

    companion object {
        /**
         * Sub-admin area, admin area and country of the one address, whose locality is the first
         * of the two areas that is named; null answers no address.
         */
        var place: Triple<String?, String?, String?>? = null
    }
}
