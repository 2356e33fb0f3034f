package com.telrenex.dzikirbadasholatdzikirpagipetang.presenter

import android.os.Handler
import android.os.Looper
import com.telrenex.dzikirbadasholatdzikirpagipetang.model.Sholat
import org.json.JSONObject
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/**
 * Asks the prayer-time server for the day's schedule at a place, off the main thread, and hands the
 * result or the failure to the view on the main thread.
 */
class JadwalSholatPresenter(private val view: JadwalSholatView) {

    fun getJadwalSholat(latitude: String, longitude: String) {
        val mainThread = Handler(Looper.getMainLooper())
        Thread {
            val result = try {
                Result.success(fetch(latitude, longitude))
            } catch (e: Exception) {
                Result.failure<Sholat>(e)
            }
            mainThread.post { result.fold({ view.onSuccess(it) }, { view.onError(it) }) }
        }.start()
    }

    private fun fetch(latitude: String, longitude: String): Sholat {
        val url = URL(baseUrl + "timings?latitude=" + URLEncoder.encode(latitude, "UTF-8") +
                "&longitude=" + URLEncoder.encode(longitude, "UTF-8"))
        val connection = url.openConnection() as HttpURLConnection
        connection.connectTimeout = 15000
        connection.readTimeout = 15000
        try {
            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                throw IOException("HTTP ${connection.responseCode} from $url")
            }
            val body = connection.inputStream.bufferedReader().use { it.readText() }
            val timings = JSONObject(body).getJSONObject("data").getJSONObject("timings")
            return Sholat(Sholat.Timings(timings.getString("Fajr"), timings.getString("Dhuhr"),
                    timings.getString("Asr"), timings.getString("Maghrib"), timings.getString("Isha")))
        } finally {
            connection.disconnect()
        }
    }

    companion object {
        /** The prayer-time server; the system property jadwalSholat.baseUrl or a run can point it elsewhere. */
        var baseUrl: String = System.getProperty("jadwalSholat.baseUrl") ?: "https://api.aladhan.com/v1/"
    }
}
