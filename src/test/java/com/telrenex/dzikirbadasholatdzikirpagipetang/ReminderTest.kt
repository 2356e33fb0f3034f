/*
 * Checks the prayer reminders end to end. The dialog a prayer card opens sets or removes a daily
 * alarm along with the values kept in ReminderStore. The alarm's broadcast makes
 * TimeBroadcastReceiver post a notification. The store's keys and defaults are checked too. Each
 * test builds its own activity or store, and alarms and notifications are read through Robolectric
 * shadows.
 */
package com.telrenex.dzikirbadasholatdzikirpagipetang

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.view.View
import android.widget.TextView
import android.widget.TimePicker
import com.telrenex.dzikirbadasholatdzikirpagipetang.activitis.MainActivity
import com.telrenex.dzikirbadasholatdzikirpagipetang.data.ReminderStore
import com.telrenex.dzikirbadasholatdzikirpagipetang.fragment.ReminderDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import telrenex.dzikirbadasholat.app.R
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class ReminderTest {
    /**
     * Getters rather than fields, so each read shadows the services of the application the current
     * test runs in.
     */
    private val alarms get() = shadowOf(Host.app.getSystemService(AlarmManager::class.java))
    private val notifications get() = shadowOf(Host.app.getSystemService(NotificationManager::class.java))

    /**
     * The dialog fragment is added by a transaction that runs on the main looper, so the looper is
     * idled before the one dialog is looked up.
     */
    private fun MainActivity.openReminder(card: Int): ReminderDialogFragment {
        findViewById<View>(card).performClick()
        shadowOf(mainLooper).idle()
        return supportFragmentManager.fragments.filterIsInstance<ReminderDialogFragment>().single()
    }

    private fun ReminderDialogFragment.text(id: Int) = requireView().findViewById<TextView>(id)

    @Test
    fun reminderIsSetAndRemoved() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // No server runs in this class, so the card's time label is set by hand; the dialog shows
        // that text, and the alarm title is built from it.
        activity.findViewById<TextView>(R.id.tv_subuh).text = "04:12"
        val dialog = activity.openReminder(R.id.cv_subuh)
        assertEquals("Waktu sholat Subuh saat ini ", dialog.text(R.id.title_waktu).text)
        assertEquals("04:12", dialog.text(R.id.waktu).text)

        val picker = dialog.requireView().findViewById<TimePicker>(R.id.time_picker)
        picker.hour = 4
        picker.minute = 5
        // Picking 04:05 and pressing set should schedule an RTC_WAKEUP alarm that repeats every
        // day at that hour and minute.
        dialog.requireView().findViewById<View>(R.id.btn_aturAlarm).performClick()

        val alarm = alarms.peekNextScheduledAlarm()!!
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type)
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.intervalMs)
        val at = Calendar.getInstance()
        at.timeInMillis = alarm.triggerAtMs
        assertEquals(listOf(4, 5), listOf(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE)))
        // The alarm's pending intent targets TimeBroadcastReceiver and carries the title, made
        // from the card's label, and the prayer's icon.
        val broadcast = shadowOf(alarm.operation).savedIntent
        assertEquals(TimeBroadcastReceiver::class.java.name, broadcast.component?.className)
        assertEquals("Waktu Subuh 04:12", broadcast.getStringExtra("judul"))
        assertEquals(R.drawable.icon_subuh, broadcast.getIntExtra("icon", 0))
        // Subuh uses flag 1 and the keys datasubuh, subuhHour and subuhMin. datasubuh keeps the
        // hour and minute unpadded, so 04:05 is stored as "4 5".
        val store = ReminderStore(activity)
        assertEquals(true, store.getFlag(1, false))
        assertEquals("4 5", store.getString("datasubuh"))
        assertEquals(listOf(4, 5), listOf(store.getInt("subuhHour"), store.getInt("subuhMin")))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.linear_bell_on).visibility)
        assertEquals("Notif jam 4 5 menit", dialog.text(R.id.btn_selesai).text)

        // Remove cancels every alarm and resets the flag to false, the text to empty and the hour
        // to 0; the done button is hidden.
        dialog.requireView().findViewById<View>(R.id.btn_hapusAlarm).performClick()
        assertTrue(alarms.scheduledAlarms.isEmpty())
        assertEquals(false, store.getFlag(1, false))
        assertEquals("", store.getString("datasubuh"))
        assertEquals(0, store.getInt("subuhHour"))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.linear_bell_off).visibility)
        assertEquals(View.GONE, dialog.text(R.id.btn_selesai).visibility)

        // Going back dismisses the dialog through a transaction, so the looper is idled before
        // checking that it is gone.
        dialog.requireView().findViewById<View>(R.id.ln_backhome).performClick()
        shadowOf(activity.mainLooper).idle()
        assertTrue(activity.supportFragmentManager.fragments.none { it is ReminderDialogFragment })
    }

    @Test
    fun aStoredReminderShowsAndCloses() {
        val store = ReminderStore(Host.app)
        store.setFlag(2, true)
        // Flag 2 and "12 0" stored beforehand should make the zuhur dialog show its done button
        // with that time.
        store.setString("datazuhur", "12 0")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val dialog = activity.openReminder(R.id.cv_zuhur)

        val done = dialog.text(R.id.btn_selesai)
        assertEquals(View.VISIBLE, done.visibility)
        assertEquals("Notif jam 12 0 menit", done.text)
        done.performClick()
        shadowOf(activity.mainLooper).idle()
        assertEquals("Notifikasi untuk sholat Zuhur selesai diatur", ShadowToast.getTextOfLatestToast())
        assertTrue(activity.supportFragmentManager.fragments.none { it is ReminderDialogFragment })
    }

    @Test
    fun alarmBroadcastPostsTheReminder() {
        // scheduleDailyReminder sets the alarm directly, and its saved intent is then handed to
        // onReceive by hand instead of waiting for the alarm.
        ReminderStore(Host.app).scheduleDailyReminder(4, 5, 1, "Waktu Subuh 04:12", "Ayo bersiap untuk sholat Subuh", R.drawable.icon_subuh)
        val broadcast = shadowOf(alarms.peekNextScheduledAlarm()!!.operation).savedIntent

        TimeBroadcastReceiver().onReceive(Host.app, broadcast)
        val notification = notifications.allNotifications.single()
        assertEquals("Waktu Subuh 04:12", notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Ayo bersiap untuk sholat Subuh", notification.extras.getString(Notification.EXTRA_TEXT))
        assertEquals(R.drawable.icon_subuh, notification.smallIcon.resId)
        // The notification's tap intent opens MainActivity.
        assertEquals(MainActivity::class.java.name, shadowOf(notification.contentIntent).savedIntent.component?.className)

        Host.app.getSystemService(NotificationManager::class.java).cancelAll()
        // The same extras with the boot-completed action should post no notification.
        TimeBroadcastReceiver().onReceive(Host.app, Intent(broadcast).setAction(Intent.ACTION_BOOT_COMPLETED))
        assertTrue(notifications.allNotifications.isEmpty())
    }

    @Test
    fun storeKeysAndDefaults() {
        // Flags live in the DATA preferences under their number as the key. An unset string reads
        // as empty and an unset int reads as 0.
        val store = ReminderStore(Host.app)
        assertEquals(false, store.getFlag(2, false))
        assertEquals(true, store.getFlag(2, true))
        assertEquals("", store.getString("datazuhur"))
        assertEquals(0, store.getInt("zuhurHour"))
        store.setFlag(7, true)
        val prefs = Host.app.getSharedPreferences("DATA", 0)
        assertTrue(prefs.getBoolean("7", false))
        store.removeFlag(7)
        assertFalse(prefs.contains("7"))

        // A store made without a context keeps nothing, so its reads answer null even right after
        // a write.
        val detached = ReminderStore()
        detached.setInt("zuhurHour", 12)
        assertNull(detached.getInt("zuhurHour"))
        assertNull(detached.getFlag(2, false))
    }
}
