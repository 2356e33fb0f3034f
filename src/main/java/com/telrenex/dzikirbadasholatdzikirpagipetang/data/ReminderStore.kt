/*
 * Wraps a private SharedPreferences file named "DATA" holding flags, strings and ints, and
 * schedules or cancels daily alarms that broadcast to TimeBroadcastReceiver. Only the Context
 * constructor sets prefs; with the no-argument one, getters return null and setters do nothing.
 * Each setter opens a fresh editor and applies it asynchronously. Flags are keyed by
 * id.toString(), so flag 5 and string key "5" share one entry.
 */
package com.telrenex.dzikirbadasholatdzikirpagipetang.data

import android.annotation.SuppressLint
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import com.telrenex.dzikirbadasholatdzikirpagipetang.TimeBroadcastReceiver
import java.util.Calendar

class ReminderStore() {
    private var context: Context? = null
    private var prefs: SharedPreferences? = null
    /**
     * prefs is still null when this initializer runs, so editor starts as null; each setter
     * replaces it.
     */
    private var editor: SharedPreferences.Editor? = prefs?.edit()

    constructor(context: Context?) : this() {
        this.context = context
        prefs = this.context?.getSharedPreferences("DATA", Context.MODE_PRIVATE)
    }

    fun getFlag(id: Int, def: Boolean): Boolean? {
        return prefs?.getBoolean(id.toString(), def)
    }

    fun setFlag(id: Int, flag: Boolean) {
        editor = prefs?.edit()
        editor?.putBoolean(id.toString(), flag)
        editor?.apply()
    }

    fun getString(key: String): String? {
        // A missing key gives "" here and 0 from getInt; null comes back only when prefs is null.
        return prefs?.getString(key, "")
    }

    fun setString(key: String, value: String) {
        editor = prefs?.edit()
        editor?.putString(key, value)
        editor?.apply()
    }

    fun getInt(key: String): Int? {
        return prefs?.getInt(key, 0)
    }

    fun setInt(key: String, item: Int) {
        editor = prefs?.edit()
        editor?.putInt(key, item)
        editor?.apply()
    }

    @SuppressLint("CommitPrefEdits")
    fun removeFlag(id: Int) {
        editor = prefs?.edit()
        editor?.remove(id.toString())
        editor?.apply()
    }

    fun removeKey(key: String) {
        editor = prefs?.edit()
        editor?.remove(key)
        editor?.apply()
    }

    /**
     * Worked example: at 14:00, a call with hour 5 and minute 30 targets today at 05:30. That time
     * has passed, so the alarm starts tomorrow at 05:30 and repeats daily. Milliseconds keep the
     * current value.
     */
    fun scheduleDailyReminder(hour: Int, minute: Int, requestCode: Int, title: String, isiPesan: String, icon: Int) {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = System.currentTimeMillis()
        calendar.set(Calendar.HOUR_OF_DAY, hour)
        calendar.set(Calendar.MINUTE, minute)
        calendar.set(Calendar.SECOND, 0)

        // If the time that you specified has already passed, increase by day
        if (calendar.before(Calendar.getInstance())) {
            calendar.add(Calendar.DAY_OF_MONTH, 1)
        }

        // Throws when context is null, because null cannot be cast to AlarmManager.
        val alarmManager = context?.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val intent = Intent(context, TimeBroadcastReceiver::class.java)
        intent.action = "com.telrenex.dzikirbadasholat.app"
        intent.putExtra("judul", title)
        intent.putExtra("isiPesan", isiPesan)
        intent.putExtra("icon", icon)

        // FLAG_CANCEL_CURRENT cancels any pending intent with the same request code and a matching
        // intent, so scheduling an already used requestCode replaces the old extras.
        val alarmIntent = PendingIntent.getBroadcast(context,
                requestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT)

        // Daily reminder
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                calendar.timeInMillis,
                AlarmManager.INTERVAL_DAY,
                alarmIntent)
    }

    /**
     * Builds an intent with the same component and action as scheduleDailyReminder. Extras do not
     * count when intents are matched, so this matches the alarm scheduled under requestCode id.
     */
    fun cancelReminder(id: Int) {
        val alarmManager = context?.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val intent = Intent(context, TimeBroadcastReceiver::class.java)
        intent.action = "com.telrenex.dzikirbadasholat.app"

        val alarmIntent = PendingIntent.getBroadcast(context,
                id, intent, PendingIntent.FLAG_CANCEL_CURRENT)
        // Removes every alarm whose intent matches this one.
        alarmManager.cancel(alarmIntent)
    }
}
