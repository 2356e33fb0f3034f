/*
 * Broadcast receiver that posts a reminder notification whose title, text and small icon come from
 * the intent extras. onReceive reads the extras, and only the action
 * "com.telrenex.dzikirbadasholat.app" leads to showNotification. showNotification creates the
 * notification channel on Android O and above, then builds the notification and posts it. Each
 * delivery creates a new ReminderStore from the context.
 */
package com.telrenex.dzikirbadasholatdzikirpagipetang

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import com.telrenex.dzikirbadasholatdzikirpagipetang.activitis.MainActivity
import com.telrenex.dzikirbadasholatdzikirpagipetang.data.ReminderStore
import telrenex.dzikirbadasholat.app.R

class TimeBroadcastReceiver : BroadcastReceiver() {

    private lateinit var  notification: Notification
    private lateinit var settings: ReminderStore
    /**
     * Set by showNotification before createChannel uses it; while it is null, createChannel's safe
     * call does nothing.
     */
    private var notificationManager: NotificationManager? = null
    private fun createChannel(id : String, name : String) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(id, name, NotificationManager.IMPORTANCE_HIGH)
            notificationManager?.createNotificationChannel(channel)
        }
    }
    override fun onReceive(context: Context?, intent: Intent?) {

        var judul = ""
        var isiPesan = ""
        var icon = 0

        settings = ReminderStore(context)

        settings.getInt("subuhHour")
        settings.getInt("subuhMin")
        settings.getInt("zuhurHour")
        settings.getInt("zuhurMin")
        settings.getInt("asarHour")
        settings.getInt("asarMin")
        settings.getInt("magribHour")
        settings.getInt("magribMin")
        settings.getInt("isyaHour")
        settings.getInt("isyaMin")


        // Without extras, the defaults stay: empty strings and icon 0. With extras, a missing
        // string key becomes the text "null" through the string template, and a missing icon
        // becomes 0.
        intent?.extras?.let { bundle ->
            judul = "${bundle.getString("judul")}"
            isiPesan = "${bundle.getString("isiPesan")}"
            icon = bundle.getInt("icon")
        }

        // Matching is by action string only; the extras are read whatever the action is.
        when (intent!!.action) {
            "com.telrenex.dzikirbadasholat.app" -> {
                showNotification(context!!, judul, isiPesan, icon)
            }
            Intent.ACTION_BOOT_COMPLETED -> {
            }
            else -> {
                // Nothing
            }
        }
    }

    fun showNotification(context: Context, judul:String, isiPesan:String, icon:Int){

        notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The channel id must match the one passed to the builder below; creating a channel that
        // already exists does not make a duplicate.
        createChannel("channel_id_01", "pengingat")

        val intent = Intent(context, MainActivity::class.java)
        // Request code 0 with FLAG_UPDATE_CURRENT makes every posted notification share one
        // PendingIntent that opens MainActivity.
        val pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)

        notification = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Notification.Builder(context, "channel_id_01")
                        .setContentTitle(judul)
                        .setContentText(isiPesan)
                        .setSmallIcon(icon)
                        .setShowWhen(true)
                        .setChannelId("channel_id_01")
                        .setAutoCancel(true)
                        .setLargeIcon(BitmapFactory.decodeResource(context.resources, R.mipmap.new_icon))
                        .setContentIntent(pendingIntent)
                        .build()
        } else {
            // The pattern alternates off and on durations: wait 1000 ms, then vibrate for 1000 ms.
            val vibrate = arrayListOf(1000L, 1000L)
                // Before O there are no channels, so priority and vibration are set on the
                // notification itself.
                Notification.Builder(context)
                        .setContentTitle(judul)
                        .setContentText(isiPesan)
                        .setSmallIcon(icon)
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(true)
                        .setLargeIcon(BitmapFactory.decodeResource(context.resources, R.mipmap.new_icon))
                        .setShowWhen(true)
                        .setVibrate(vibrate.toLongArray())
                        .setPriority(Notification.PRIORITY_MAX)
                        .build()
        }

        // The fixed id 101 means a new reminder replaces any earlier one still shown.
        notificationManager?.notify(101, notification)

    }
}
