/*
 * Shows today's prayer times for the device's location, together with the Gregorian and Hijri
 * dates, and lets the user set a reminder for each of the five prayers. The start is the last
 * known location from the fused location client. Its completion callback turns the location into
 * place names through GeocoderHelper, fills the place labels and asks JadwalSholatPresenter for
 * the schedule, which comes back through onSuccess or onError. Bell icons are restored from
 * ReminderStore under ids 1 to 5, the same ids addAlarm passes to ReminderDialogFragment for Subuh
 * to Isya. Swipe-to-refresh and onResume repeat the location lookup, while a long press on the fab
 * recreates the whole activity.
 */
package com.telrenex.dzikirbadasholatdzikirpagipetang.activitis

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.telrenex.dzikirbadasholatdzikirpagipetang.ConnectionState
import com.telrenex.dzikirbadasholatdzikirpagipetang.NetworkMonitor
import com.telrenex.dzikirbadasholatdzikirpagipetang.base.BaseLocationActivity
import com.telrenex.dzikirbadasholatdzikirpagipetang.fragment.BottomMenuFragment
import com.telrenex.dzikirbadasholatdzikirpagipetang.fragment.ReminderDialogFragment
import com.telrenex.dzikirbadasholatdzikirpagipetang.geo.GeocoderHelper
import com.telrenex.dzikirbadasholatdzikirpagipetang.model.Sholat
import com.telrenex.dzikirbadasholatdzikirpagipetang.presenter.JadwalSholatPresenter
import com.telrenex.dzikirbadasholatdzikirpagipetang.presenter.JadwalSholatView
import com.telrenex.dzikirbadasholatdzikirpagipetang.data.ReminderStore
import com.startapp.android.publish.adsCommon.StartAppAd
import com.startapp.android.publish.adsCommon.StartAppSDK
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import hijricalendar.HijriCalendar
import styledtoast.StyledToast
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import telrenex.dzikirbadasholat.app.R
import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : BaseLocationActivity(), JadwalSholatView, SwipeRefreshLayout.OnRefreshListener {

    //lastLocation
    private var lastLocation: Location? = null

    //locationclient
    override lateinit var fusedLocationClient: FusedLocationProviderClient

    private var labelOne = ""
    private var labelTwo = ""
    private var labelThree = ""
    private var labelFour = ""
    private var labelFive = ""

    //Lat & Long
    private lateinit var latitude : String
    // Assigned only inside the location callback and read right after, as strings ready for the
    // presenter; reading them before the first callback has run would throw, since lateinit access
    // before assignment fails.
    private lateinit var longitude : String

    //geocoder
    var subAdminArea = ""
    // Geocoder results for the last location, empty until the location callback has filled them.
    var adminArea = ""
    var area = ""


    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        setSupportActionBar(bottom_appBar)
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)

        val adRequest = AdRequest.Builder().build()

        requestLocation()
        // The lookup above answers later through a callback on the main thread, so the fields are
        // still empty here and the labels start blank, which is the condition the callback checks
        // before filling them.
        tv_subAdminArea.text = subAdminArea
        // A lone comma would count as shown text, so with neither part known the label stays empty
        // for the location callback to fill.
        tv_adminArea.text = if (adminArea.isEmpty() && area.isEmpty()) "" else "$adminArea,$area"
        swipe_refresh_lay.setOnRefreshListener(this)
        updateDateTime()
        restoreBellStates()

        setupFabListeners()

        //StartApp
        initAds()

    }

    // Reads the saved reminder flag for each prayer id 1 to 5, with false as default, and shows
    // the matching bell; a null flag leaves that bell as the layout has it.
    fun restoreBellStates() {
        // A new ReminderStore bound to this activity is assigned each time the states are
        // restored.
        store = ReminderStore(this)

        val b1 = store.getFlag(1, false)
        val b2 = store.getFlag(2, false)
        val b3 = store.getFlag(3, false)
        val b4 = store.getFlag(4, false)
        val b5 = store.getFlag(5, false)


        b1?.let { setBell1Visible(it) }
        b2?.let { setBell2Visible(it) }
        b3?.let { setBell3Visible(it) }
        b4?.let { setBell4Visible(it) }
        b5?.let { setBell5Visible(it) }
    }


    fun setupFabListeners() {

        // TAP = toast info
        fab.setOnClickListener {
            // A short tap only explains that a long press refreshes the screen.
            StyledToast.makeText(
                this,
                "Tekan lebih lama untuk merefresh",
                Toast.LENGTH_LONG,
                R.style.toast_info
            ).show()
        }

        // LONG PRESS = refresh (recreate)
        fab.setOnLongClickListener {
            // Hides the button and cards, waits 500 ms and recreates the activity, then 1000 ms
            // later shows the button and vibrates for 50 ms, so the whole sequence takes about 1.5
            // s.
            fab.hide()
            linear_base_cardview.visibility = View.INVISIBLE
            Handler().postDelayed({
                recreate()
                Handler().postDelayed({
                    fab.show()
                    linear_base_cardview.visibility = View.INVISIBLE
                    val v = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                    if (v.hasVibrator()) {
                        // VibrationEffect needs API 26 or later; older devices take the plain
                        // duration overload instead.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            v.vibrate(
                                VibrationEffect.createOneShot(
                                    50,
                                    VibrationEffect.DEFAULT_AMPLITUDE
                                )
                            )
                        } else {
                            @Suppress("DEPRECATION")
                            v.vibrate(50)
                        }
                    }

                }, 1000)
            }, 500)
            // Returning true consumes the long press, so the tap listener's toast is not shown as
            // well.
            true
        }
    }

    private fun requestLocation() {
        // Unless both checks pass, no lookup runs and the screen keeps its current texts and
        // times.
        if (hasLocationPermission() && isLocationEnabled()) {
            // Passing the activity ties the listener to its lifecycle, so the callback is dropped
            // once the activity stops.
            fusedLocationClient.lastLocation.addOnCompleteListener(this, object : OnCompleteListener<Location?> {
                override fun onComplete(task: Task<Location?>) {
                    // The result can be null when the device has no recent fix, which is why every
                    // use below goes through safe calls.
                    lastLocation = task.result

                    val geocoderHelper = GeocoderHelper(this@MainActivity)
                    subAdminArea = geocoderHelper.getSubAdminArea(lastLocation?.latitude, lastLocation?.longitude)
                    adminArea = geocoderHelper.getAdminArea(lastLocation?.latitude, lastLocation?.longitude)
                    area = geocoderHelper.getCountryName(lastLocation?.latitude, lastLocation?.longitude)
                    // When no last fix is known, lastLocation is null and both stay empty, so no
                    // schedule is asked for.
                    latitude = lastLocation?.latitude?.toString() ?: ""
                    longitude = lastLocation?.longitude?.toString() ?: ""

                    // Labels are filled only while both are empty, so a later refresh does not
                    // replace names already shown; for example "Jawa Barat" and "Indonesia" give
                    // "Jawa Barat,Indonesia".
                    if(tv_subAdminArea.text.isEmpty() and tv_adminArea.text.isEmpty()){
                        tv_subAdminArea.text = subAdminArea
                        tv_adminArea.text = "$adminArea,$area"
                    }

                    if (latitude.isNotEmpty() || latitude.isNotBlank() && longitude.isNotEmpty() || longitude.isNotBlank()) {
                        // Each request builds a new presenter bound to this activity; the schedule
                        // arrives later through onSuccess or onError.
                        JadwalSholatPresenter(this@MainActivity).getJadwalSholat(latitude, longitude)
                    }
                }
            })
        }
    }

    fun initAds() {
        // The StartApp SDK is started with the app id from string resources before any ad call
        // made by the menu or back handling.
        StartAppSDK.init(this, getString(R.string.app_id_SA), true)
        StartAppAd.disableSplash()
    }

    // cardview onclick

    fun addAlarm(view: View) {
        // Each card opens a ReminderDialogFragment with the same keys; only the id, title, time
        // text, message and icon differ, and the ids 1 to 5 match the flags read in
        // restoreBellStates.
        when (view.id) {
            R.id.cv_subuh -> {
                val bundle = Bundle()
                // The time is copied from the label as shown, so before onSuccess has run it
                // carries whatever text the label holds.
                val waktu = tv_subuh.text.toString()
                val pesan = "Ayo bersiap untuk sholat Subuh"
                bundle.putInt("id", 1)
                bundle.putString("titlesholat", "Subuh")
                bundle.putString("waktuSholat", waktu)
                bundle.putString("isiPesan", pesan)
                bundle.putInt("icon", R.drawable.icon_subuh)
                // Every card passes on as true and off as false in the same way.
                bundle.putBoolean("on", true)
                bundle.putBoolean("off", false)
                val reminderDialogFragment = ReminderDialogFragment()
                reminderDialogFragment.arguments = bundle
                reminderDialogFragment.show(supportFragmentManager, reminderDialogFragment.tag)
            }
            R.id.cv_zuhur -> {
                val bundle = Bundle()
                val waktu = tv_zuhur.text.toString()
                val pesan = "Ayo bersiap untuk sholat Zuhur"
                bundle.putInt("id", 2)
                bundle.putString("titlesholat", "Zuhur")
                bundle.putString("waktuSholat", waktu)
                bundle.putString("isiPesan", pesan)
                bundle.putInt("icon", R.drawable.icon_zuhur)
                bundle.putBoolean("on", true)
                bundle.putBoolean("off", false)
                val reminderDialogFragment = ReminderDialogFragment()
                reminderDialogFragment.arguments = bundle
                reminderDialogFragment.show(supportFragmentManager, reminderDialogFragment.tag)
            }
            R.id.cv_asar -> {
                val bundle = Bundle()
                val waktu = tv_ashar.text.toString()
                val pesan = "Ayo bersiap untuk sholat Asar"
                bundle.putInt("id", 3)
                bundle.putString("titlesholat", "Asar")
                bundle.putString("waktuSholat", waktu)
                bundle.putString("isiPesan", pesan)
                bundle.putInt("icon", R.drawable.icon_ashar)
                bundle.putBoolean("on", true)
                bundle.putBoolean("off", false)
                val reminderDialogFragment = ReminderDialogFragment()
                reminderDialogFragment.arguments = bundle
                reminderDialogFragment.show(supportFragmentManager, reminderDialogFragment.tag)
            }
            R.id.cv_magrib -> {
                val bundle = Bundle()
                val waktu = tv_magrib.text.toString()
                val pesan = "Ayo bersiap untuk sholat Magrib"
                bundle.putInt("id", 4)
                bundle.putString("titlesholat", "Magrib")
                bundle.putString("waktuSholat", waktu)
                bundle.putString("isiPesan", pesan)
                bundle.putInt("icon", R.drawable.icon_magrib)
                bundle.putBoolean("on", true)
                bundle.putBoolean("off", false)
                val reminderDialogFragment = ReminderDialogFragment()
                reminderDialogFragment.arguments = bundle
                reminderDialogFragment.show(supportFragmentManager, reminderDialogFragment.tag)
            }
            R.id.cv_isya -> {
                val bundle = Bundle()
                val waktu = tv_isya.text.toString()
                val pesan = "Ayo bersiap untuk sholat Isya"
                bundle.putInt("id", 5)
                bundle.putString("titlesholat", "Isya")
                bundle.putString("waktuSholat", waktu)
                bundle.putString("isiPesan", pesan)
                bundle.putInt("icon", R.drawable.icon_isya)
                bundle.putBoolean("on", true)
                bundle.putBoolean("off", false)
                val reminderDialogFragment = ReminderDialogFragment()
                reminderDialogFragment.arguments = bundle
                reminderDialogFragment.show(supportFragmentManager, reminderDialogFragment.tag)
            }
        }
    }

    // Reminder Status
    fun setBell1Visible(boolean: Boolean) {

        // True shows the bell-on layout and removes the bell-off one with GONE, and false does the
        // reverse, so exactly one of the pair is visible.
        val viewBellOn = findViewById<LinearLayout>(R.id.linear_bell_on)
        val viewBellOff = findViewById<LinearLayout>(R.id.linear_bell_off)

        if (boolean) {
            viewBellOn.visibility = View.VISIBLE
            viewBellOff.visibility = View.GONE

        } else {
            viewBellOn.visibility = View.GONE
            viewBellOff.visibility = View.VISIBLE

        }
    }

    // Same pattern for the second prayer's pair of views, ids suffixed with 2.
    fun setBell2Visible(boolean: Boolean) {


        val viewBellOn = findViewById<LinearLayout>(R.id.linear_bell_on2)
        val viewBellOff = findViewById<LinearLayout>(R.id.linear_bell_off2)
        if (boolean) {

            viewBellOn.visibility = View.VISIBLE
            viewBellOff.visibility = View.GONE

        } else {
            viewBellOn.visibility = View.GONE
            viewBellOff.visibility = View.VISIBLE

        }
    }

    // Same pattern for the third prayer, ids suffixed with 3.
    fun setBell3Visible(boolean: Boolean) {

        val viewBellOn = findViewById<LinearLayout>(R.id.linear_bell_on3)
        val viewBellOff = findViewById<LinearLayout>(R.id.linear_bell_off3)

        if (boolean) {
            viewBellOn.visibility = View.VISIBLE
            viewBellOff.visibility = View.GONE

        } else {

            viewBellOn.visibility = View.GONE
            viewBellOff.visibility = View.VISIBLE

        }
    }

    // Same pattern for the fourth prayer, ids suffixed with 4.
    fun setBell4Visible(boolean: Boolean) {

        val viewBellOn = findViewById<LinearLayout>(R.id.linear_bell_on4)
        val viewBellOff = findViewById<LinearLayout>(R.id.linear_bell_off4)

        if (boolean) {
            viewBellOn.visibility = View.VISIBLE
            viewBellOff.visibility = View.GONE


        } else {
            viewBellOn.visibility = View.GONE
            viewBellOff.visibility = View.VISIBLE

        }
    }

    // Same pattern for the fifth prayer, ids suffixed with 5.
    fun setBell5Visible(boolean: Boolean) {
        val viewBellOn = findViewById<LinearLayout>(R.id.linear_bell_on5)
        val viewBellOff = findViewById<LinearLayout>(R.id.linear_bell_off5)

        if (boolean) {
            viewBellOn.visibility = View.VISIBLE
            viewBellOff.visibility = View.GONE

        } else {
            viewBellOn.visibility = View.GONE
            viewBellOff.visibility = View.VISIBLE

        }
    }

    override fun onResume() {
        // onResume follows onCreate, so on a fresh start the last-location lookup runs a second
        // time; because the callback fills labels only when they are empty, that second result
        // only requests the schedule again.
        requestLocationUpdates()
        requestLocation()
        super.onResume()
    }

    override fun onRefresh() {
        // Hides the cards, starts a new lookup and after a fixed 1000 ms stops the spinner and
        // shows everything again; the timer does not wait for the lookup or the presenter, so
        // times can change after the cards reappear.
        fab.hide()
        linear_base_cardview.visibility = View.INVISIBLE
        requestLocation()
        Handler().postDelayed({
            swipe_refresh_lay.isRefreshing = false
            fab.show()
            linear_base_cardview.visibility = View.VISIBLE
        }, 1000)
    }

    override fun onBackPressed() {
        // The ad SDK receives the back event before super finishes the activity.
        StartAppAd.onBackPressed(this)
        super.onBackPressed()
    }

    override fun onError(throwable: Throwable) {

        // When offline, the empty onConnectionChanged is called with true and the no-connection
        // warning is shown; any other failure gets the weak-connection message asking for a
        // refresh.
        if (NetworkMonitor.getNetworkState() == ConnectionState.OFFLINE) {
            onConnectionChanged(true)
            StyledToast.makeText(
                baseContext,
                "Gagal terhubung ke server, Tidak ada koneksi",
                Toast.LENGTH_SHORT,
                R.style.toast_warning
            )
                .show()
        } else {
            StyledToast.makeText(
                baseContext,
                "Gagal terhubung ke server, mungkin tidak ada data atau koneksi internet lemah, silahkan Refresh",
                Toast.LENGTH_SHORT,
                R.style.toast_warning
            )
                .show()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {

        // The home item opens the bottom menu and returns true at once; every other branch falls
        // through to super, whose result is returned.
        when (item?.itemId) {
            android.R.id.home -> {
                val bottomMenu = BottomMenuFragment()
                bottomMenu.show(supportFragmentManager, bottomMenu.tag)
                return true
            }
            R.id.baca_dzikir -> {
                // An ad is requested before the dzikir page is started.
                StartAppAd.showAd(this)
                startActivity(Intent(this, DzikirPageActivity::class.java))

            }
            R.id.id_item_tentang_kami -> {

                val intent_tentangkami = Intent(this, WebViewActivity::class.java)
                // The web view receives a page bundled in the app's assets through the URL extra.
                intent_tentangkami.putExtra("URL", "file:///android_asset/tentang_kami.html")
                startActivity(intent_tentangkami)

            }
            R.id.id_item_privacy_policy -> {
                val intent_privacy = Intent(this, WebViewActivity::class.java)
                intent_privacy.putExtra("URL", "file:///android_asset/privacy_policy.html")
                startActivity(intent_privacy)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onConnectionChanged(connectionState: Boolean) {}

    override fun onSuccess(sholat: Sholat) {
        // The API's Fajr, Dhuhr, Asr, Maghrib and Isha values go to the Subuh, Zuhur, Asar, Magrib
        // and Isya labels, which addAlarm later reads as reminder times.
        tv_subuh.text = sholat.data.Fajr
        tv_zuhur.text = sholat.data.Dhuhr
        tv_ashar.text = sholat.data.Asr
        tv_magrib.text = sholat.data.Maghrib
        tv_isya.text = sholat.data.Isha
    }



    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Returning true makes the inflated menu visible.
        menuInflater.inflate(R.menu.appbar_menu, menu)
        return true
    }

    @SuppressLint("SimpleDateFormat")
    fun updateDateTime() {

        // Without an explicit locale, SimpleDateFormat uses the device's default locale, so the
        // day and month names follow the system language.
        val dayFormat = SimpleDateFormat("EEEE")
        val masehiFormat = SimpleDateFormat("dd MMMM yyyy")


        val currentDay = dayFormat.format(Date())
        val currentDateMasehi = masehiFormat.format(Date())

        // Hijriah
        val hijrahDate = HijriCalendar.getInstance()
        hijrahDate.setToToday()
        val currentDateHijr = hijrahDate.toDateString()

        // A second calendar built with the default locale supplies the day, month name and year
        // for the Hijri label; the first one feeds only the day label.
        val locale = Locale.getDefault()
        val hijrahDateM = HijriCalendar.getInstance(locale)
        hijrahDateM.setToToday()
        // Pads single-digit days to two characters, so 7 becomes "07" while 15 stays "15".
        val currentDateHijrM = hijrahDateM.getDayOfMonth().let { if (it < 10) "0$it" else it.toString() }
        val currentMonthHijrM = hijrahDateM.getMonthName()
        val currentYearHijrM = hijrahDateM.getYear()

        // Set teks berdasarkan IDs
        tv_hariIni.text = "$currentDay/$currentDateHijr"
        // The Gregorian date gets " M" appended to mark it as Masehi.
        tv_tanggal.text = "$currentDateMasehi M"
        tv_tanggal_hijri.text = "$currentDateHijrM $currentMonthHijrM $currentYearHijrM"

    }
}
