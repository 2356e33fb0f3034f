/*
 * Shows a dialog where the user sets or clears a daily notification for one of five prayers,
 * chosen by the integer "id" argument from 1 to 5. onViewCreated copies the arguments into fields,
 * configures the time picker and wires the buttons. The set and delete handlers call ReminderStore
 * to schedule or cancel the reminder, store or remove a per-prayer flag with hour, minute and
 * display-string keys, and tell MainActivity to show or hide that prayer's bell.
 * refreshButtonState reads the same flag and string back, so reopening the dialog shows the saved
 * time.
 */
package com.telrenex.dzikirbadasholatdzikirpagipetang.fragment

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.TimePicker
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import com.google.android.gms.ads.AdRequest
import com.telrenex.dzikirbadasholatdzikirpagipetang.activitis.MainActivity
import com.telrenex.dzikirbadasholatdzikirpagipetang.base.BaseLocationActivity
import com.telrenex.dzikirbadasholatdzikirpagipetang.data.ReminderStore
import styledtoast.StyledToast
import telrenex.dzikirbadasholat.app.R

class ReminderDialogFragment : DialogFragment() {

    /**
     * Assigned in onViewCreated; any handler or method that runs before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var saveData: ReminderStore
    /**
     * Set by casting the host activity, so this dialog only works when shown from MainActivity;
     * any other host throws ClassCastException in onViewCreated.
     */
    private lateinit var ma: MainActivity
    private lateinit var timePicker: TimePicker

    /**
     * These defaults hold only until onViewCreated overwrites them from the arguments. After that
     * a missing string key leaves the field null, and a missing int key gives 0 through Bundle's
     * default, which matches no id branch.
     */
    var prayerId: Int? = 0
        private set
    var iconRes: Int? = 0
        private set
    var prayerTitle: String? = ""
        private set
    var message: String? = ""
        private set
    var prayerTime: String? = ""
        private set

    // Bell state handed to MainActivity when a reminder is set (on) or removed (off)
    var alarmOn: Boolean = false
        private set
    var alarmOff: Boolean = false
        private set

    /**
     * Shows btn_selesai with the saved time if the current prayer has its flag set, and hides it
     * otherwise. Ids 1 to 5 map to the key prefixes subuh, zuhur, asar, magrib and isya. Any other
     * id matches no branch, so the button keeps its layout state. It must run after prayerId and
     * saveData are assigned.
     */
    @SuppressLint("SetTextI18n")
    fun refreshButtonState() {
        if (prayerId == 1)
            if (saveData.getFlag(1, false) == true) {
                requireView().findViewById<TextView>(R.id.btn_selesai).visibility = View.VISIBLE
                // The stored string is "hour minute" with no padding. For 5:07 it is "5 7", so the
                // button reads "Notif jam 5 7 menit".
                val datasubuh = saveData.getString("datasubuh")
                requireView().findViewById<TextView>(R.id.btn_selesai).text = "Notif jam $datasubuh menit"
            } else {
                requireView().findViewById<TextView>(R.id.btn_selesai).visibility = View.GONE
            }
        if (prayerId == 2)
            if (saveData.getFlag(2, false) == true) {
                requireView().findViewById<TextView>(R.id.btn_selesai).visibility = View.VISIBLE
                val datazuhur = saveData.getString("datazuhur")
                requireView().findViewById<TextView>(R.id.btn_selesai).text = "Notif jam $datazuhur menit"
            } else {
                requireView().findViewById<TextView>(R.id.btn_selesai).visibility = View.GONE
            }
        if (prayerId == 3)
            if (saveData.getFlag(3, false) == true) {
                requireView().findViewById<TextView>(R.id.btn_selesai).visibility = View.VISIBLE
                val dataasar = saveData.getString("dataasar")
                requireView().findViewById<TextView>(R.id.btn_selesai).text = "Notif jam $dataasar menit"
            } else {
                requireView().findViewById<TextView>(R.id.btn_selesai).visibility = View.GONE
            }
        if (prayerId == 4)
            if (saveData.getFlag(4, false) == true) {
                requireView().findViewById<TextView>(R.id.btn_selesai).visibility = View.VISIBLE
                val datamagrib = saveData.getString("datamagrib")
                requireView().findViewById<TextView>(R.id.btn_selesai).text = "Notif jam $datamagrib menit"
            } else {
                requireView().findViewById<TextView>(R.id.btn_selesai).visibility = View.GONE
            }
        if (prayerId == 5)
            if (saveData.getFlag(5, false) == true) {
                requireView().findViewById<TextView>(R.id.btn_selesai).visibility = View.VISIBLE
                val dataisya = saveData.getString("dataisya")
                requireView().findViewById<TextView>(R.id.btn_selesai).text = "Notif jam $dataisya menit"
            } else {
                requireView().findViewById<TextView>(R.id.btn_selesai).visibility = View.GONE
            }

    }

    /**
     * Installs the handler that removes the current prayer's reminder. The dialog stays open
     * afterwards, so the user can set a new time straight away.
     */
    fun setupDeleteButton() {
        requireView().findViewById<LinearLayout>(R.id.btn_hapusAlarm).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                // Cancels the scheduled notification before clearing the stored keys. A null
                // prayerId throws here, before any toast or key removal.
                saveData.cancelReminder(prayerId!!)
                StyledToast.makeText(
                    context!!,
                    "Notifikasi untuk sholat $prayerTitle telah dihapus",
                    Toast.LENGTH_SHORT,
                    R.style.toast_warning
                ).show()
                if (prayerId == 1) {
                    // alarmOff comes from the "off" argument, so the caller decides what bell
                    // state a deleted reminder leaves on MainActivity.
                    ma.setBell1Visible(alarmOff)
                    // Removes the flag and all three time keys, so refreshButtonState hides the
                    // button the next time the dialog opens. These are the same keys the set
                    // handler writes for this id.
                    saveData.removeFlag(prayerId!!)
                    saveData.removeKey("datasubuh")
                    saveData.removeKey("subuhHour")
                    saveData.removeKey("subuhMin")
                    requireView().findViewById<TextView>(R.id.btn_selesai).visibility = View.GONE
                }
                if (prayerId == 2) {
                    ma.setBell2Visible(alarmOff)
                    saveData.removeFlag(prayerId!!)
                    saveData.removeKey("datazuhur")
                    saveData.removeKey("zuhurHour")
                    saveData.removeKey("zuhurMin")
                    requireView().findViewById<TextView>(R.id.btn_selesai).visibility = View.GONE
                }
                if (prayerId == 3) {
                    ma.setBell3Visible(alarmOff)
                    saveData.removeFlag(prayerId!!)
                    saveData.removeKey("dataasar")
                    saveData.removeKey("asarHour")
                    saveData.removeKey("asarMin")
                    requireView().findViewById<TextView>(R.id.btn_selesai).visibility = View.GONE
                }
                if (prayerId == 4) {
                    ma.setBell4Visible(alarmOff)
                    saveData.removeFlag(prayerId!!)
                    saveData.removeKey("datamagrib")
                    saveData.removeKey("magribHour")
                    saveData.removeKey("magribMin")
                    requireView().findViewById<TextView>(R.id.btn_selesai).visibility = View.GONE
                }
                if (prayerId == 5) {
                    ma.setBell5Visible(alarmOff)
                    saveData.removeFlag(prayerId!!)
                    saveData.removeKey("dataisya")
                    saveData.removeKey("isyaHour")
                    saveData.removeKey("isyaMin")
                    requireView().findViewById<TextView>(R.id.btn_selesai).visibility = View.GONE
                }
            }
        })
    }

    /**
     * Installs the handler that schedules a daily reminder at the picker's time and records it in
     * ReminderStore.
     */
    fun setupSetButton() {
        requireView().findViewById<LinearLayout>(R.id.btn_aturAlarm).setOnClickListener(object :
            View.OnClickListener {
            @SuppressLint("SetTextI18n")
            override fun onClick(v: View?) {
                var dataj: String
                var datam: String
                // TimePicker.hour and minute exist only from API 23. Older devices go through the
                // deprecated currentHour and currentMinute getters, which return the same 24-hour
                // values.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // The notification title joins the prayer title and the time passed in the
                    // arguments. message and iconRes are force-unwrapped, so a missing "isiPesan"
                    // argument throws here.
                    saveData.scheduleDailyReminder(
                        timePicker.hour,
                        timePicker.minute,
                        prayerId!!,
                        "Waktu $prayerTitle $prayerTime",
                        message!!,
                        iconRes!!
                    )
                    StyledToast.makeText(
                        context!!,
                        "Notifikasi sholat $prayerTitle akan muncul pada jam ${timePicker.currentHour}:${timePicker.currentMinute}",
                        Toast.LENGTH_SHORT,
                        R.style.toast_info
                    ).show()
                    // The values are kept as strings for the display key and then parsed back with
                    // toInt for the separate hour and minute keys.
                    dataj = timePicker.hour.toString()
                    datam = timePicker.minute.toString()
                } else {
                    val hour = timePicker.currentHour
                    val minute = timePicker.currentMinute
                    saveData.scheduleDailyReminder(
                        hour,
                        minute,
                        prayerId!!,
                        "Waktu $prayerTitle $prayerTime",
                        message!!,
                        iconRes!!
                    )
                    StyledToast.makeText(
                        context!!,
                        "Notifikasi sholat $prayerTitle akan muncul pada jam ${timePicker.currentHour}:${timePicker.currentMinute}",
                        Toast.LENGTH_SHORT,
                        R.style.toast_info
                    ).show()
                    dataj = timePicker.currentHour.toString()
                    datam = timePicker.currentMinute.toString()
                }

                // Storage and bell updates happen only while the clicked button is clickable. The
                // reminder above has already been scheduled either way.
                if (v!!.isClickable) {
                    if (prayerId == 1) {
                        ma.setBell1Visible(alarmOn)
                        // alarmOn comes from the "on" argument. The same value goes to the
                        // MainActivity bell and to the flag that refreshButtonState later checks.
                        saveData.setFlag(prayerId!!, alarmOn)
                        // Overwrites any earlier time for this prayer, so setting twice keeps only
                        // the latest hour and minute. For 18:30 it stores "18 30", 18 and 30.
                        saveData.setString("datasubuh", "$dataj $datam")
                        saveData.setInt("subuhHour", dataj.toInt())
                        saveData.setInt("subuhMin", datam.toInt())
                        requireView().findViewById<TextView>(R.id.btn_selesai).visibility = View.VISIBLE
                        val datasubuh = saveData.getString("datasubuh")
                        // The text is read back from the store rather than built from dataj and
                        // datam, so it shows exactly what refreshButtonState will show next time.
                        requireView().findViewById<TextView>(R.id.btn_selesai).text =
                            "Notif jam $datasubuh menit"
                    }
                    if (prayerId == 2) {
                        ma.setBell2Visible(alarmOn)
                        saveData.setFlag(prayerId!!, alarmOn)
                        saveData.setString("datazuhur", "$dataj $datam")
                        saveData.setInt("zuhurHour", dataj.toInt())
                        saveData.setInt("zuhurMin", datam.toInt())
                        requireView().findViewById<TextView>(R.id.btn_selesai).visibility = View.VISIBLE
                        val datazuhur = saveData.getString("datazuhur")
                        requireView().findViewById<TextView>(R.id.btn_selesai).text =
                            "Notif jam $datazuhur menit"
                    }
                    if (prayerId == 3) {
                        ma.setBell3Visible(alarmOn)
                        saveData.setFlag(prayerId!!, alarmOn)
                        saveData.setString("dataasar", "$dataj $datam")
                        saveData.setInt("asarHour", dataj.toInt())
                        saveData.setInt("asarMin", datam.toInt())
                        requireView().findViewById<TextView>(R.id.btn_selesai).visibility = View.VISIBLE
                        val dataasar = saveData.getString("dataasar")
                        requireView().findViewById<TextView>(R.id.btn_selesai).text =
                            "Notif jam $dataasar menit"
                    }
                    if (prayerId == 4) {
                        ma.setBell4Visible(alarmOn)
                        saveData.setFlag(prayerId!!, alarmOn)
                        saveData.setString("datamagrib", "$dataj $datam")
                        saveData.setInt("magribHour", dataj.toInt())
                        saveData.setInt("magribMin", datam.toInt())
                        requireView().findViewById<TextView>(R.id.btn_selesai).visibility = View.VISIBLE
                        val datamagrib = saveData.getString("datamagrib")
                        requireView().findViewById<TextView>(R.id.btn_selesai).text =
                            "Notif jam $datamagrib menit"
                    }
                    if (prayerId == 5) {
                        ma.setBell5Visible(alarmOn)
                        saveData.setFlag(prayerId!!, alarmOn)
                        saveData.setString("dataisya", "$dataj $datam")
                        saveData.setInt("isyaHour", dataj.toInt())
                        saveData.setInt("isyaMin", datam.toInt())
                        requireView().findViewById<TextView>(R.id.btn_selesai).visibility = View.VISIBLE
                        val dataisya = saveData.getString("dataisya")
                        requireView().findViewById<TextView>(R.id.btn_selesai).text =
                            "Notif jam $dataisya menit"
                    }
                }
            }
        })
    }

    /**
     * Runs before super.onStart: the window gets no background dimming (dimAmount 0), full width,
     * content height and centered placement. The window is force-unwrapped, so this assumes the
     * dialog has a window.
     */
    override fun onStart() {
        val dialog: Dialog? = dialog
        val window = dialog?.window
        val lp: WindowManager.LayoutParams = dialog?.window!!.attributes
        lp.dimAmount = 0.0f
        window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        window.setGravity(Gravity.CENTER)
        // Writes the modified attributes back so the zero dim amount takes effect. Reading
        // attributes into lp alone does not apply it.
        dialog!!.window!!.attributes = lp
        super.onStart()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(
            R.layout.reminders_dialog_fragment, container, false
        )
        // The title bar is removed here, before the content is shown. Requesting a window feature
        // is only accepted before the content is added.
        val dialog: Dialog? = dialog
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return view
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The store and activity references must be set before refreshButtonState and the handlers
        // below use them.
        saveData = ReminderStore(context)
        ma = activity as MainActivity

        val baseActivity = (activity as BaseLocationActivity)
        val adRequest = AdRequest.Builder().build()

        // When "titlesholat" is missing, the safe call plus toString puts the literal text null
        // into the heading.
        view.findViewById<TextView>(R.id.title_waktu).text =
            "Waktu sholat " + arguments?.getString("titlesholat").toString() + " saat ini "

        view.findViewById<TextView>(R.id.waktu).text =
            arguments?.getString("waktuSholat")

        prayerId = arguments?.getInt("id")
        prayerTitle = arguments?.getString("titlesholat")
        message = arguments?.getString("isiPesan")
        iconRes = arguments?.getInt("icon")
        prayerTime = arguments?.getString("waktuSholat")
        // These force-unwraps throw if the fragment was created without arguments. A missing "on"
        // or "off" key still gives false through getBoolean's default.
        alarmOn = arguments?.getBoolean("on")!!
        alarmOff = arguments?.getBoolean("off")!!

        timePicker = view.findViewById(R.id.time_picker)
        // 24-hour mode makes the picker values match what is stored and shown, with hours from 0
        // to 23.
        timePicker.setIs24HourView(true)
        // The order matters: fields are filled first, then the saved state is shown, then the set
        // and delete handlers are attached. All of them need the view that requireView returns,
        // which exists only from this callback onward.
        refreshButtonState()
        setupSetButton()
        setupDeleteButton()
        // btn_selesai only shows a confirmation and closes the dialog. Storing and scheduling
        // already happened in the set handler.
        requireView().findViewById<TextView>(R.id.btn_selesai).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                StyledToast.makeText(
                    context!!,
                    "Notifikasi untuk sholat $prayerTitle selesai diatur",
                    Toast.LENGTH_SHORT,
                    R.style.toast_ceklis
                ).show()
                dismiss()
            }
        })
        // Closes the dialog without a toast or any change to stored reminders.
        requireView().findViewById<LinearLayout>(R.id.ln_backhome)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    dismiss()
                }
            })

    }


}
