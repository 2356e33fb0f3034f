/*
 * Runs MainActivity once the way its host would, against a simulated location fix, the
 * DeviceGeocoder shadow and a local prayer-time server, then prints the activity's labels and any
 * toast and saves a picture of the screen. Host.locate has to run before the activity is built.
 * The presenter's shared baseUrl has to point at the server before the activity is built, and the
 * server stays up only inside the use block.
 */
package com.telrenex.dzikirbadasholatdzikirpagipetang

import android.graphics.Bitmap
import android.graphics.Canvas
import android.widget.TextView
import com.telrenex.dzikirbadasholatdzikirpagipetang.activitis.MainActivity
import com.telrenex.dzikirbadasholatdzikirpagipetang.presenter.JadwalSholatPresenter
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import prayertimes.PrayerTimeServer
import telrenex.dzikirbadasholat.app.R
import java.io.File

/**
 * Starts the app the way its host does: mvn -q test -Dtest=AppStart [-Dlatitude=… -Dlongitude=…
 * -Dplace="sub-admin area,admin area,country"]. Does the host's part (permissions, a location fix,
 * the device's geocoding, the prayer-time server), opens MainActivity, prints its labels and saves
 * target/app-start.png.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [DeviceGeocoder::class])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    @Test
    fun start() {
        // The place is split on commas, so a value with fewer than three parts throws at place[1]
        // or place[2], and an area name that holds a comma shifts the parts after it.
        val place = System.getProperty("place", "Kota Jakarta Pusat,DKI Jakarta,Indonesia").split(",")
        Host.locate(System.getProperty("latitude", "-6.1754").toDouble(), System.getProperty("longitude", "106.8272").toDouble(),
                Triple(place[0], place[1], place[2]))

        // use closes the server when the block ends, also when a lookup or a draw throws.
        PrayerTimeServer.start().use { server ->
            JadwalSholatPresenter.baseUrl = server.baseUrl
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            val labels = listOf(R.id.tv_subAdminArea, R.id.tv_adminArea, R.id.tv_hariIni, R.id.tv_tanggal, R.id.tv_tanggal_hijri,
                    R.id.tv_subuh, R.id.tv_zuhur, R.id.tv_ashar, R.id.tv_magrib, R.id.tv_isya)
                    .map { activity.findViewById<TextView>(it) }
            // The schedule arrives from a worker thread that posts back to the main looper, so the
            // test runs the looper until the last label, the isya time, is filled. After ten
            // seconds it goes on and prints whatever the labels hold.
            Host.idleUntil { labels.last().text.isNotEmpty() }
            labels.forEach { println(activity.resources.getResourceEntryName(it.id) + ": " + it.text) }
            ShadowToast.getTextOfLatestToast()?.let { println("toast: $it") }

            // The decor view is drawn at its laid-out size into an ARGB_8888 bitmap, and the
            // NATIVE graphics mode makes the pixels real. The PNG goes to target relative to the
            // working directory.
            val screen = activity.window.decorView
            val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
            screen.draw(Canvas(bitmap))
            File("target/app-start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
    }
}
