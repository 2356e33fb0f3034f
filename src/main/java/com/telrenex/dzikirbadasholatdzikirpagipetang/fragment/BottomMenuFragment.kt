/*
 * Shows a bottom-sheet menu with a version label and a NavigationView whose items each open
 * another screen or app. The rate and more items first try to open a Play Store page in Chrome's
 * launcher activity by naming it explicitly. If that activity is missing, the resulting
 * ActivityNotFoundException falls back to a plain ACTION_VIEW intent that the system resolves.
 * Feedback and share go through a chooser, and the attribute item opens AtributeActivity inside
 * the app.
 */
package com.telrenex.dzikirbadasholatdzikirpagipetang.fragment

import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.navigation.NavigationView
import com.telrenex.dzikirbadasholatdzikirpagipetang.activitis.AtributeActivity
import telrenex.dzikirbadasholat.app.R

class BottomMenuFragment : BaseBottomSheetFragment() {

    /**
     * super.onDestroyView() already calls clearViews(), so it runs twice per teardown. This
     * version does nothing, so the second call has no effect.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }

    /**
     * Overrides the base version, which throws. Without this override, every onDestroyView would
     * crash.
     */
    override fun clearViews() {
        // No cached views to release
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_bottom_menu, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val tvVersion = view.findViewById<TextView>(R.id.tv_version)
        // The label is a fixed literal, so it does not track the app's build version unless it is
        // edited here.
        tvVersion.text = "Versi 2.4.7"

        val bnv = view.findViewById<NavigationView>(R.id.navigation_view)
        bnv.setNavigationItemSelectedListener(object : NavigationView.OnNavigationItemSelectedListener {
            override fun onNavigationItemSelected(item: MenuItem): Boolean {
                when(item.itemId) {
                    R.id.item_rate -> {
                        try {
                            val intent = Intent(Intent.ACTION_MAIN)
                            // unflattenFromString parses "package/class" into a ComponentName.
                            // This makes the intent explicit, with the Play URL passed as its
                            // data.
                            intent.component = ComponentName.unflattenFromString("com.android.chrome/com.android.chrome.Main")
                            intent.addCategory(Intent.CATEGORY_LAUNCHER)
                            intent.data = Uri.parse("http://play.google.com/store/apps/details?id=app.example.dzikir")
                            startActivity(intent)
                        } catch (e: ActivityNotFoundException) {
                            // Chrome is probably not installed
                            // Try with the default browser
                            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=app.example.dzikir"))
                            startActivity(intent)
                        }
                    }
                    R.id.item_more -> {
                        try {
                            val intent = Intent(Intent.ACTION_MAIN)
                            intent.component = ComponentName.unflattenFromString("com.android.chrome/com.android.chrome.Main")
                            intent.addCategory(Intent.CATEGORY_LAUNCHER)
                            intent.data = Uri.parse("https://play.google.com/store/apps/developer?id=Example+Studio")
                            startActivity(intent)
                        } catch (e: ActivityNotFoundException) {
                            // Chrome is probably not installed
                            // Try with the default browser
                            val intent = Intent(Intent.ACTION_VIEW,  Uri.parse("https://play.google.com/store/apps/developer?id=Example+Studio"))
                            startActivity(intent)
                        }
                    }
                    R.id.item_feedback -> {
                        val emailIntent = Intent(Intent.ACTION_SEND)
                        // The chooser lists every app that accepts ACTION_SEND of type text/html.
                        // Its title does not limit the choice to one app. EXTRA_EMAIL must be an
                        // array of addresses.
                        emailIntent.type = "text/html"
                        emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf("feedback@app.example"))
                        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Saran dan Masukan")
                        val chooser = Intent.createChooser(emailIntent, "Pilih Gmail untuk mengirim pesan")
                        startActivity(chooser)
                    }
                    R.id.item_share -> {
                        val shareIntent = Intent()
                        shareIntent.action = Intent.ACTION_SEND
                        // Only a text extra is sent, so receiving apps get the link as plain text.
                        shareIntent.putExtra(Intent.EXTRA_TEXT, "https://share.example/dzikir")
                        shareIntent.type = "text/plain"
                        val chooser = Intent.createChooser(shareIntent, "Silakan Pilih Media untuk Berbagi")
                        startActivity(chooser)
                    }
                    R.id.item_attribute -> {
                        val intent = Intent(context, AtributeActivity::class.java)
                        startActivity(intent)
                    }
                }
                // Returning true marks the tapped item as selected. It does so for every item,
                // including ids that no branch above matches.
                return true
            }

        })

    }

}
