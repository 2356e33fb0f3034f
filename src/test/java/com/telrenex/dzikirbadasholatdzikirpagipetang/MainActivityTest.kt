/*
 * Drives MainActivity through Robolectric against a local prayer-time server and the simulated
 * host. It covers the dates shown at start, the place from the location fix, the permission and
 * location-settings prompts, the schedule and its failures, refresh, the reminder bells and the
 * menus. Each test gets a fresh server and points the presenter's shared baseUrl at it before any
 * activity is built. Tests that need a place call Host.locate before start. Schedule and place
 * results come back on the main looper later, so assertions on them wait with Host.idleUntil
 * first.
 */
package com.telrenex.dzikirbadasholatdzikirpagipetang

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.provider.Settings
import android.view.View
import android.widget.TextView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.telrenex.dzikirbadasholatdzikirpagipetang.activitis.DzikirPageActivity
import com.telrenex.dzikirbadasholatdzikirpagipetang.activitis.MainActivity
import com.telrenex.dzikirbadasholatdzikirpagipetang.data.ReminderStore
import com.telrenex.dzikirbadasholatdzikirpagipetang.fragment.BottomMenuFragment
import com.telrenex.dzikirbadasholatdzikirpagipetang.geo.GeocoderHelper
import com.telrenex.dzikirbadasholatdzikirpagipetang.presenter.JadwalSholatPresenter
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import prayertimes.PrayerTimeServer
import telrenex.dzikirbadasholat.app.R
import uk.co.chrisjenx.calligraphy.CalligraphyConfig
import java.net.URL
import java.text.SimpleDateFormat
import java.time.Duration
import java.time.chrono.HijrahDate
import java.time.format.DateTimeFormatter
import java.util.Date

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [DeviceGeocoder::class])
class MainActivityTest {
    /**
     * Sub-admin area, admin area and country, in the order DeviceGeocoder reads them.
     */
    private val jakarta = Triple("Kota Jakarta Pusat", "DKI Jakarta", "Indonesia")
    private lateinit var server: PrayerTimeServer

    @Before
    fun startServer() {
        server = PrayerTimeServer.start()
        // baseUrl is a companion var shared by every presenter, so it has to be set again for each
        // new server.
        JadwalSholatPresenter.baseUrl = server.baseUrl
    }

    @After
    fun stopServer() = server.close()

    /**
     * setup runs the whole start-up sequence through resume, so the returned activity is already
     * showing.
     */
    private fun start() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    private fun MainActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private val times = listOf(R.id.tv_subuh, R.id.tv_zuhur, R.id.tv_ashar, R.id.tv_magrib, R.id.tv_isya)

    /**
     * The five times in the order Fajr, Dhuhr, Asr, Maghrib, Isha, which matches the keys compared
     * in scheduleIsComputedForTheFix.
     */
    private fun MainActivity.schedule() = times.map { text(it) }

    @Test
    fun startShowsTodaysDates() {
        val activity = start()

        assertEquals("manrope-medium.ttf", CalligraphyConfig.get().fontPath)
        val hijri = HijrahDate.now()
        // The expected day label is today's weekday in the default locale, a slash, and the Hijri
        // date with its day not padded. The Gregorian line below pads the day to two digits and
        // ends in a space and M.
        assertEquals(SimpleDateFormat("EEEE").format(Date()) + "/" + DateTimeFormatter.ofPattern("d MMMM yyyy").format(hijri),
                activity.text(R.id.tv_hariIni))
        assertEquals(SimpleDateFormat("dd MMMM yyyy").format(Date()) + " M", activity.text(R.id.tv_tanggal))
        assertEquals(DateTimeFormatter.ofPattern("dd MMMM yyyy").format(hijri), activity.text(R.id.tv_tanggal_hijri))
    }

    @Test
    fun placeComesFromTheLocationFix() {
        Host.locate(-6.1754, 106.8272, jakarta)
        val activity = start()
        // The place labels fill in only after start returns, so the test runs the main looper
        // until the sub-admin label has text.
        Host.idleUntil { activity.text(R.id.tv_subAdminArea).isNotEmpty() }

        assertEquals("Kota Jakarta Pusat", activity.text(R.id.tv_subAdminArea))
        assertEquals("DKI Jakarta, Indonesia", activity.text(R.id.tv_adminArea))

        // With no sub-admin area and no country, the sub-admin label stays empty and the admin
        // label shows the admin area, a comma and a space, with nothing after.
        Host.locate(-6.1754, 106.8272, Triple(null, "DKI Jakarta", null))
        val partial = start()
        Host.idleUntil { partial.text(R.id.tv_adminArea).startsWith("DKI") }
        assertEquals("", partial.text(R.id.tv_subAdminArea))
        assertEquals("DKI Jakarta, ", partial.text(R.id.tv_adminArea))
        // Without an admin area, getAdminArea is expected to answer an empty string, even though
        // the address's locality falls back to the sub-admin area.
        DeviceGeocoder.place = Triple("Kota Jakarta Pusat", null, "Indonesia")
        assertEquals("", GeocoderHelper(Host.app).getAdminArea(-6.1754, 106.8272))
    }

    @Test
    fun withoutPermissionLocationIsAskedForOnce() {
        // Only create runs, and no permission is granted. The test expects the activity to ask for
        // location there, with request code 42 and fine location among the permissions.
        val controller = Robolectric.buildActivity(MainActivity::class.java).create()
        val request = shadowOf(controller.get()).lastRequestedPermission
        assertEquals(42, request.requestCode)
        assertTrue(request.requestedPermissions.contains(Manifest.permission.ACCESS_FINE_LOCATION))
        assertEquals("", controller.get().text(R.id.tv_adminArea))

        controller.start().postCreate(null).resume()
        controller.get().onRequestPermissionsResult(42, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED))
        controller.pause().resume()
        // assertSame holds only if no new request was made after the denial and a pause and
        // resume, so a denied request is not repeated.
        assertSame(request, shadowOf(controller.get()).lastRequestedPermission)
    }

    @Test
    fun withLocationOffTheSettingsOpen() {
        Host.grantLocation()
        // With the permission granted but both providers off, setup alone should toast and start
        // the location settings screen.
        Host.locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        Host.locationManager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false)
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()

        assertEquals("Hidupkan lokasi", ShadowToast.getTextOfLatestToast())
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(controller.get()).nextStartedActivity.action)
        // A pause and resume starts nothing new, so the settings screen opens once.
        controller.pause().resume()
        assertNull(shadowOf(controller.get()).nextStartedActivity)
    }

    @Test
    fun withoutAFixAnUpdateIsRequested() {
        Host.grantLocation()
        Host.locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // Here DzikirPageActivity is started, with GPS enabled but no fix simulated, and a GPS
        // update request is expected to be registered.
        Robolectric.buildActivity(DzikirPageActivity::class.java).setup()
        shadowOf(android.os.Looper.getMainLooper()).idle()

        assertTrue(Host.locationManager.getLocationRequests(LocationManager.GPS_PROVIDER).isNotEmpty())
    }

    @Test
    fun scheduleIsComputedForTheFix() {
        Host.locate(-6.1754, 106.8272, jakarta)
        val activity = start()
        Host.idleUntil { activity.text(R.id.tv_isya).isNotEmpty() }

        // The expected times are fetched straight from the same server at the same coordinates, so
        // the test does not rest on fixed times.
        val timings = JSONObject(URL(server.baseUrl + "timings?latitude=-6.1754&longitude=106.8272").readText())
                .getJSONObject("data").getJSONObject("timings")
        assertEquals(listOf("Fajr", "Dhuhr", "Asr", "Maghrib", "Isha").map { timings.getString(it) }, activity.schedule())
    }

    @Test
    fun aFailedScheduleCallShowsTheErrorToast() {
        Host.locate(-6.1754, 106.8272, jakarta)
        // With the server closed before start, the presenter's connection fails and the first
        // error toast should appear. With the host then set offline, a different toast text is
        // expected.
        server.close()
        start()
        Host.idleUntil { ShadowToast.getTextOfLatestToast()?.startsWith("Gagal") == true }
        assertEquals("Gagal terhubung ke server, mungkin tidak ada data atau koneksi internet lemah, silahkan Refresh",
                ShadowToast.getTextOfLatestToast())

        Host.setOnline(false)
        start()
        Host.idleUntil { ShadowToast.getTextOfLatestToast() == "Gagal terhubung ke server, Tidak ada koneksi" }
        assertEquals("Gagal terhubung ke server, Tidak ada koneksi", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun refreshAsksLocationAndScheduleAgain() {
        Host.locate(-6.1754, 106.8272, jakarta)
        val activity = start()
        Host.idleUntil { activity.text(R.id.tv_isya).isNotEmpty() }
        val jakartaTimes = activity.schedule()
        // Only the coordinates move and the place stays the same, so a change in the schedule can
        // only come from the new fix.
        Host.locate(-5.1477, 119.4327, jakarta)

        activity.onRefresh()
        val cards = activity.findViewById<View>(R.id.linear_base_cardview)
        // Refresh hides the cards at once, and they should be visible again after one second of
        // looper time.
        assertEquals(View.INVISIBLE, cards.visibility)
        Host.idleUntil { activity.schedule() != jakartaTimes }
        assertNotEquals(jakartaTimes, activity.schedule())
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
        assertEquals(View.VISIBLE, cards.visibility)

        val fab = activity.findViewById<FloatingActionButton>(R.id.fab)
        fab.performClick()
        // A short tap only shows a hint. The long press returns true, hides the cards, and the
        // activity is destroyed once 1.6 seconds of looper time pass.
        assertEquals("Tekan lebih lama untuk merefresh", ShadowToast.getTextOfLatestToast())
        assertTrue(fab.performLongClick())
        assertEquals(View.INVISIBLE, cards.visibility)
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1600))
        assertTrue(activity.isDestroyed)
    }

    @Test
    fun bellsShowTheStoredReminders() {
        // Flag 3 being true should show the on bell of the pair ending in 3, while the unsuffixed
        // pair, which belongs to flag 1, stays off.
        ReminderStore(Host.app).setFlag(3, true)
        val activity = start()

        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.linear_bell_on3).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.linear_bell_off3).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.linear_bell_on).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.linear_bell_off).visibility)
    }

    @Test
    fun menuOpensTheDzikirAndBackCloses() {
        val activity = start()

        // The menu item starts DzikirPageActivity without finishing this activity, and back then
        // finishes it.
        shadowOf(activity).clickMenuItem(R.id.baca_dzikir)
        val next: Intent = shadowOf(activity).nextStartedActivity
        assertEquals(DzikirPageActivity::class.java.name, next.component?.className)
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun navigationButtonOpensTheBottomMenu() {
        val activity = start()

        // android.R.id.home is the toolbar's navigation button. The bottom menu fragment is
        // committed on the looper, so the test idles it before looking the fragment up.
        shadowOf(activity).clickMenuItem(android.R.id.home)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val menu = activity.supportFragmentManager.fragments.filterIsInstance<BottomMenuFragment>().single()
        assertEquals("Versi 2.4.7", menu.requireView().findViewById<TextView>(R.id.tv_version).text.toString())
    }
}
