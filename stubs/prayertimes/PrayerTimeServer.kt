/*
 * Stand-in for the public prayer-times server, which these machines cannot reach: an HTTP server on
 * 127.0.0.1 answering GET /timings?latitude=…&longitude=… with
 * {"data":{"timings":{"Fajr":"04:12","Dhuhr":…,"Asr":…,"Maghrib":…,"Isha":…}}}, the times computed for
 * those coordinates and today's date by the adhan library (Muslim World League method, Shafi'i Asr),
 * as "HH:mm" in this machine's time zone. Missing or unparsable coordinates get HTTP 400.
 */
package prayertimes

import com.batoulapps.adhan.CalculationMethod
import com.batoulapps.adhan.Coordinates
import com.batoulapps.adhan.PrayerTimes
import com.batoulapps.adhan.data.DateComponents
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONObject
import java.io.Closeable
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Date

class PrayerTimeServer private constructor(private val server: HttpServer) : Closeable {

    /** The base URL to hand to the app, ending in "/". */
    val baseUrl: String
        get() = "http://127.0.0.1:${server.address.port}/"

    override fun close() = server.stop(0)

    companion object {
        /** Starts the server on the given port; 0 takes a free one, which baseUrl then tells. */
        fun start(port: Int = 0): PrayerTimeServer {
            val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
            server.createContext("/timings") { exchange ->
                try {
                    answer(exchange)
                } finally {
                    exchange.close()
                }
            }
            server.start()
            return PrayerTimeServer(server)
        }

        private fun answer(exchange: HttpExchange) {
            val query = (exchange.requestURI.rawQuery ?: "").split("&").filter { "=" in it }
                    .associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
            val latitude = query["latitude"]?.toDoubleOrNull()
            val longitude = query["longitude"]?.toDoubleOrNull()
            val (status, body) = if (exchange.requestMethod != "GET") {
                405 to JSONObject().put("error", "GET only")
            } else if (latitude == null || longitude == null || latitude !in -90.0..90.0 || longitude !in -180.0..180.0) {
                400 to JSONObject().put("error", "latitude and longitude must be numbers")
            } else {
                200 to JSONObject().put("data", JSONObject().put("timings", timings(latitude, longitude)))
            }
            val bytes = body.toString().toByteArray(Charsets.UTF_8)
            exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
            exchange.sendResponseHeaders(status, bytes.size.toLong())
            exchange.responseBody.write(bytes)
        }

        private fun timings(latitude: Double, longitude: Double): JSONObject {
            val times = PrayerTimes(Coordinates(latitude, longitude), DateComponents.from(Date()),
                    CalculationMethod.MUSLIM_WORLD_LEAGUE.parameters)
            val format = SimpleDateFormat("HH:mm")
            return JSONObject().put("Fajr", format.format(times.fajr)).put("Dhuhr", format.format(times.dhuhr))
                    .put("Asr", format.format(times.asr)).put("Maghrib", format.format(times.maghrib))
                    .put("Isha", format.format(times.isha))
        }
    }
}
