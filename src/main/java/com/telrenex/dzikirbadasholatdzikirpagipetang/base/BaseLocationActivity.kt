/*
 * Base activity that tracks connectivity, shows the device's area and creates a ReminderStore for
 * its subclasses. onCreate registers a connectivity receiver, creates the fused location client,
 * runs updateLocation, then builds the store and starts mobile ads; onDestroy unregisters the
 * receiver. updateLocation runs again on each resume. It asks for location permission once, opens
 * the location settings once per outage, or reads the last known location, reverse-geocodes it and
 * writes the area names into two TextViews found through findViewCached. Subclasses react to
 * network changes by overriding onConnectionChanged.
 */
package com.telrenex.dzikirbadasholatdzikirpagipetang.base

import android.Manifest
import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.telrenex.dzikirbadasholatdzikirpagipetang.ConnectionState
import com.telrenex.dzikirbadasholatdzikirpagipetang.NetworkMonitor
import com.telrenex.dzikirbadasholatdzikirpagipetang.data.ReminderStore
import com.telrenex.dzikirbadasholatdzikirpagipetang.geo.GeocoderHelper
import androidx.core.content.ContextCompat
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import styledtoast.StyledToast
import telrenex.dzikirbadasholat.app.R
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper
import java.util.HashMap

/**
 * Subclasses must call super.onCreate before using fusedLocationClient or store, because both
 * lateinit fields are set there.
 */
@SuppressLint("Registered")
abstract class BaseLocationActivity : AppCompatActivity() {
    /**
     * Becomes true on an offline broadcast and false again once the reconnect toast has shown, so
     * only the first online broadcast after an outage shows it.
     */
    private var offline: Boolean = false

    /**
     * Provides access to the Fused Location Provider API.
     */
    open lateinit var fusedLocationClient: FusedLocationProviderClient

    /**
     * onRequestPermissionsResult checks this code to recognise the answer to
     * requestLocationPermission's dialog.
     */
    private val permissionRequestCode = 42
    /** Set once the permission dialog has been shown, so a refusal is not asked again on resume. */
    private var permissionRequested = false
    /** Set while the location settings have been opened for this outage of location services. */
    private var locationSettingsOpened = false
    /**
     * Assigned in onCreate after updateLocation has run. Reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var store: ReminderStore

    /** Called when network connection state changes.  */
    open fun onConnectionChanged(flag: Boolean) {

    }

    /**
     * Returns the last sticky broadcast matching the filter, or null; onCreate ignores this value.
     */
    private fun registerConnectivityReceiver(): Intent? {
        val connectivityFilter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        return registerReceiver(connectivityReceiver, connectivityFilter)
    }

    /**
     * unregisterReceiver throws IllegalArgumentException, a RuntimeException, when the receiver is
     * not registered. Catching it lets onDestroy finish.
     */
    private fun unregisterConnectivityReceiver() {
        try {
            unregisterReceiver(connectivityReceiver)
        } catch (re: RuntimeException) {
        }

    }

    private val connectivityReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {

            // The state comes from NetworkMonitor; the broadcast intent itself is never read.
            val connected = NetworkMonitor.getNetworkState() == ConnectionState.ONLINE
            if (connected) {
                if (offline) {
                    StyledToast.makeText(this@BaseLocationActivity.baseContext, "Koneksi terhubung kembali", Toast.LENGTH_LONG, R.style.toast_info).show()
                    offline = false
                }
                // Runs on every online broadcast, whether or not the toast showed. The argument is
                // false when online and true when offline, so overrides receive a "disconnected"
                // flag.
                onConnectionChanged(false)
            } else {
                // Every offline broadcast shows this warning, including repeated ones during the
                // same outage.
                StyledToast.makeText(this@BaseLocationActivity.baseContext, "Tidak ada Koneksi internet", Toast.LENGTH_LONG, R.style.toast_warning).show()
                offline = true
                onConnectionChanged(true)
            }
        }
    }

    /**
     * Wraps the base context with Calligraphy so that views inflated by this activity get that
     * library's font handling.
     */
    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase))
    }

    /**
     * Returns false unless both coarse and fine location are granted, so a grant of coarse
     * location alone counts as no permission.
     */
    fun hasLocationPermission(): Boolean {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * fusedLocationClient must be assigned before updateLocation, which reads lastLocation from
     * it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        registerConnectivityReceiver()
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
        updateLocation()
        store = ReminderStore(this)
        MobileAds.initialize(this)

    }

    override fun onDestroy() {
        super.onDestroy()

        unregisterConnectivityReceiver()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Only answers to this activity's own request are looked at. The results array is empty
        // when the dialog was cancelled.
        if (requestCode == permissionRequestCode && grantResults.isNotEmpty()) {
            val permissionGranted = (grantResults[0] == PackageManager.PERMISSION_GRANTED)
        }
    }

    override fun onResume() {
        // Runs on every resume, so location is checked again after the user returns from the
        // settings screen or the permission dialog; neither is opened again from here.
        updateLocation()
        super.onResume()
    }

    /**
     * Tried in order: without permission it asks once; with location services off it warns and
     * opens settings once; otherwise it reads the last known location asynchronously.
     */
    @SuppressLint("SetTextI18n")
    fun updateLocation() {
        if (hasLocationPermission()) {

            if (isLocationEnabled()) {
                // Clears the flag once services are on again, so a later outage opens the settings
                // screen once more.
                locationSettingsOpened = false
                // The listener is scoped to this activity, so the Tasks API removes it when the
                // activity stops.
                fusedLocationClient.lastLocation
                        .addOnCompleteListener(this, object : OnCompleteListener<Location> {
                            override fun onComplete(task: Task<Location>) {
                                // If the task failed, task.result throws RuntimeExecutionException
                                // instead of returning null.
                                val location = task.result

                                if (location != null) {
                                    val subAdminArea = GeocoderHelper(this@BaseLocationActivity).getSubAdminArea(location.latitude, location.longitude)
                                    val adminArea = GeocoderHelper(this@BaseLocationActivity).getAdminArea(location.latitude, location.longitude)
                                    val countryName = GeocoderHelper(this@BaseLocationActivity).getCountryName(location.latitude, location.longitude)
                                    (findViewCached(R.id.tv_subAdminArea) as TextView?)?.text = subAdminArea
                                    (findViewCached(R.id.tv_adminArea) as TextView?)?.text = "$adminArea, $countryName"
                                } else {
                                    // No cached last location exists, so one fresh fix is
                                    // requested instead.
                                    requestLocationUpdates()
                                }
                            }
                        })
            } else {
                // The toast shows on every call while location is off, including each resume.
                Toast.makeText(this, "Hidupkan lokasi", Toast.LENGTH_LONG).show()
                // Opens the system location settings once while location stays off. onResume calls
                // updateLocation again when the user comes back.
                if (!locationSettingsOpened) {
                    locationSettingsOpened = true
                    startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                }
            }
        } else if (!permissionRequested) {
            // permissionRequested is never reset, so after one refusal this activity instance does
            // nothing further about location.
            requestLocationPermission()
        }
    }

    /**
     * True if either provider is on; for example, GPS off with network location on counts as
     * enabled.
     */
    fun isLocationEnabled(): Boolean {
        val locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    }


    /**
     * Requests a single high-accuracy location update.
     */
    @SuppressLint("MissingPermission")
    fun requestLocationUpdates() {
        val locationRequest = LocationRequest()
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
        // Intervals of 0 together with setNumUpdates(1) ask for the first available fix and then
        // stop the request.
        locationRequest.setInterval(0)
        locationRequest.setFastestInterval(0)
        locationRequest.setNumUpdates(1)
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
        // This is called from the completion listener on the main thread, so Looper.myLooper() is
        // the main looper and the callback runs there.
        fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper())
    }

    private val locationCallback: LocationCallbackHandler = LocationCallbackHandler()

    class LocationCallbackHandler() : LocationCallback() {


    }

    fun requestLocationPermission() {
        // Set before the dialog opens, because the resume that follows the dialog calls
        // updateLocation again.
        permissionRequested = true
        ActivityCompat.requestPermissions(this,
                arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION),
                permissionRequestCode)
    }

    /** A lazy storage for view references that have been accessed already.  */
    private var viewCache: HashMap<Int, View>? = null

    /**
     * Only found views are cached; a missing id is looked up again on every call. The cache is
     * never cleared, so a view from a layout that has since been replaced would still be returned.
     */
    open fun findViewCached(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }

        var view = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache!![id] = view
            }
        }
        return view
    }
}
