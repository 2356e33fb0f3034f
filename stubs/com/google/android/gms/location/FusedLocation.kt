/*
 * Stand-in for Google Play services' fused location provider, whose host (Google Play services)
 * does not exist under Robolectric: the client answers from android.location.LocationManager's
 * GPS and network providers. Only the members the app calls.
 */
package com.google.android.gms.location

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

object LocationServices {
    fun getFusedLocationProviderClient(context: Context) = FusedLocationProviderClient(context)
}

@SuppressLint("MissingPermission")
class FusedLocationProviderClient(private val context: Context) {
    private val providers = listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)
    private val locationManager: LocationManager
        get() = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    /** A finished task holding the newest last-known fix of the GPS or network provider, or null when there is none. */
    val lastLocation: Task<Location>
        get() = Tasks.forResult(providers.mapNotNull { locationManager.getLastKnownLocation(it) }.maxByOrNull { it.time })

    /** Asks each enabled provider for one update, so that the next lastLocation holds it. */
    fun requestLocationUpdates(request: LocationRequest, callback: LocationCallback, looper: Looper?): Task<Void> {
        for (provider in providers.filter { locationManager.isProviderEnabled(it) }) {
            locationManager.requestSingleUpdate(provider, LocationListener { }, looper)
        }
        return Tasks.forResult(null)
    }
}

/** The client asks for one update whatever the request says, so its settings are not kept. */
class LocationRequest {
    fun setPriority(priority: Int) = this
    fun setInterval(millis: Long) = this
    fun setFastestInterval(millis: Long) = this
    fun setNumUpdates(numUpdates: Int) = this

    companion object {
        const val PRIORITY_HIGH_ACCURACY = 100
    }
}

abstract class LocationCallback
