/*
 * Covers the screens other than the schedule: the dzikir pages and their tabs, the tasbih counter,
 * the info pages opened from both menus, and the bottom menu's outgoing intents. It also checks
 * the attribution link, the connectivity toasts and how NetworkMonitor decides the device is
 * online. Each test starts its activity fully with setup. Intents the app would start are read
 * from the activity's shadow instead of being launched.
 */
package com.telrenex.dzikirbadasholatdzikirpagipetang

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.navigation.NavigationView
import com.nshmura.recyclertablayout.RecyclerTabLayout
import com.telrenex.dzikirbadasholatdzikirpagipetang.activitis.AtributeActivity
import com.telrenex.dzikirbadasholatdzikirpagipetang.activitis.DzikirPageActivity
import com.telrenex.dzikirbadasholatdzikirpagipetang.activitis.MainActivity
import com.telrenex.dzikirbadasholatdzikirpagipetang.activitis.WebViewActivity
import com.telrenex.dzikirbadasholatdzikirpagipetang.fragment.BottomMenuFragment
import com.telrenex.dzikirbadasholatdzikirpagipetang.fragment.DzikirDetailFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast
import telrenex.dzikirbadasholat.app.R

@RunWith(RobolectricTestRunner::class)
class ScreensTest {

    private fun <T : Activity> start(type: Class<T>) = Robolectric.buildActivity(type).setup().get()

    @Test
    fun dzikirPagesFollowTheirTabs() {
        val activity = start(DzikirPageActivity::class.java)
        // The expected texts are loaded from the same asset the pages are built from, so the test
        // follows whatever that asset holds.
        val dzikir = DzikirLoader.loadDzikir("dzikir.json", activity)
        val pager = activity.findViewById<ViewPager>(R.id.viewPager)
        val tabs = activity.findViewById<RecyclerTabLayout>(R.id.recyclerTabLayout)
        // Idles the looper so the pager's fragment changes settle, then reads from the single page
        // whose menu is visible, which the test expects to be the current item.
        fun shown(id: Int): String {
            shadowOf(activity.mainLooper).idle()
            val page = activity.supportFragmentManager.fragments.filterIsInstance<DzikirDetailFragment>().single { it.isMenuVisible }
            return page.requireView().findViewById<TextView>(id).text.toString()
        }
        assertEquals(5, pager.adapter?.count)
        // Five pages, with tabs labelled 1 to 5.
        assertEquals((1..5).map { "$it" }, (0 until tabs.childCount).map { (tabs.getChildAt(it) as TextView).text.toString() })

        // Clicking a tab moves the pager, and setting the pager's item selects its tab, so the
        // link runs both ways.
        tabs.getChildAt(2).performClick()
        assertEquals(2, pager.currentItem)
        val third = dzikir[2]
        assertEquals(listOf(third.arab, third.latin, third.nominal, third.riwayat, third.artinya, third.faedah),
                listOf(R.id.tv_arab, R.id.tv_latin, R.id.tv_nominal, R.id.tv_riwayat, R.id.tv_artinya, R.id.tv_faedah).map { shown(it) })
        pager.currentItem = 4
        assertTrue(tabs.getChildAt(4).isSelected)
        assertEquals(dzikir[4].arab, shown(R.id.tv_arab))

        // The home button finishes the activity.
        shadowOf(activity).clickMenuItem(android.R.id.home)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun dzikirLoaderGivesNothingForAMissingAsset() {
        // A missing asset should give an empty list rather than throw.
        assertTrue(DzikirLoader.loadDzikir("missing.json", Host.app).isEmpty())
    }

    @Test
    fun tasbihCountsAndResets() {
        val activity = start(DzikirPageActivity::class.java)
        val count = activity.findViewById<TextView>(R.id.tv_tasbihdzikir)
        val start = activity.findViewById<Button>(R.id.tombolMulai)

        // Each press of the start button adds one to the count and turns its label to +. Reset
        // brings back both starting strings.
        repeat(3) { start.performClick() }
        assertEquals("3", count.text.toString())
        assertEquals("+", start.text.toString())
        activity.findViewById<View>(R.id.tombolHapus).performClick()
        assertEquals(activity.getString(R.string.tekan_mulai), count.text.toString())
        assertEquals(activity.getString(R.string.mulai), start.text.toString())
    }

    @Test
    fun infoPagesLoadFromBothMenus() {
        for (screen in listOf(MainActivity::class.java, DzikirPageActivity::class.java)) {
            val activity = start(screen)
            // The intent each info item starts is fed to a real WebViewActivity, which must load
            // the matching html page from the app's assets.
            for ((item, page) in listOf(R.id.id_item_tentang_kami to "tentang_kami", R.id.id_item_privacy_policy to "privacy_policy")) {
                shadowOf(activity).clickMenuItem(item)
                val web = Robolectric.buildActivity(WebViewActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
                assertEquals("file:///android_asset/$page.html", shadowOf(web.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
            }
        }
    }

    @Test
    fun bottomMenuItemsStartWhatTheyName() {
        val activity = start(MainActivity::class.java)
        shadowOf(activity).clickMenuItem(android.R.id.home)
        shadowOf(activity.mainLooper).idle()
        val menu = activity.supportFragmentManager.fragments.filterIsInstance<BottomMenuFragment>().single()
        val navigation = menu.requireView().findViewById<NavigationView>(R.id.navigation_view)
        // performIdentifierAction runs the item the way a tap would, and the intent it starts is
        // then read from the activity's shadow.
        fun pick(item: Int): Intent {
            navigation.menu.performIdentifierAction(item, 0)
            return shadowOf(activity).nextStartedActivity
        }
        val store = "http://play.google.com/store/apps/details?id=app.example.dzikir"

        // While no browser is known to the package manager, rate targets a fixed component with
        // the store address. Feedback and share wrap their real intent under EXTRA_INTENT.
        val pinned = pick(R.id.item_rate)
        assertEquals(ComponentName("com.android.chrome", "com.android.chrome.Main"), pinned.component)
        assertEquals(store, pinned.dataString)
        val feedback = pick(R.id.item_feedback).getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(listOf("feedback@app.example"), feedback.getStringArrayExtra(Intent.EXTRA_EMAIL)?.toList())
        val share = pick(R.id.item_share).getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("https://share.example/dzikir", share.getStringExtra(Intent.EXTRA_TEXT))
        assertEquals(AtributeActivity::class.java.name, pick(R.id.item_attribute).component?.className)

        // A browser for http and https is registered and activity checking is turned on; after
        // that, rate becomes a plain VIEW of the store address, and more opens the developer page.
        val browser = ComponentName("browser.example", "browser.example.Browser")
        val web = IntentFilter(Intent.ACTION_VIEW)
        web.addCategory(Intent.CATEGORY_DEFAULT)
        web.addDataScheme("http")
        web.addDataScheme("https")
        shadowOf(Host.app.packageManager).addActivityIfNotPresent(browser)
        shadowOf(Host.app.packageManager).addIntentFilterForActivity(browser, web)
        shadowOf(Host.app).checkActivities(true)
        assertTrue(Intent(Intent.ACTION_VIEW, Uri.parse(store)).filterEquals(pick(R.id.item_rate)))
        val more = pick(R.id.item_more)
        assertEquals(Intent.ACTION_VIEW, more.action)
        assertEquals("https://play.google.com/store/apps/developer?id=Example+Studio", more.dataString)
    }

    @Test
    fun attributionLinkOpensFlaticon() {
        val activity = start(AtributeActivity::class.java)

        // goToLink called with a view other than the link starts nothing. A click on the link view
        // opens its address.
        activity.goToLink(View(activity))
        assertNull(shadowOf(activity).nextStartedActivity)
        activity.findViewById<View>(R.id.link_to_flaticon).performClick()
        val link = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, link.action)
        assertEquals("https://www.flaticon.com", link.dataString)
    }

    @Test
    fun connectionWatchTellsOutageAndReturnOnce() {
        val activity = start(MainActivity::class.java)
        // Changes the network state, then sends the broadcast the activity's connectivity receiver
        // listens for, and idles the looper so its toast shows.
        fun broadcast(online: Boolean) {
            Host.setOnline(online)
            activity.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
            shadowOf(activity.mainLooper).idle()
        }

        broadcast(false)
        assertEquals("Tidak ada Koneksi internet", ShadowToast.getTextOfLatestToast())
        broadcast(true)
        assertEquals("Koneksi terhubung kembali", ShadowToast.getTextOfLatestToast())
        // After the reset, a second online broadcast raises no toast, so the reconnection message
        // comes only after an outage.
        ShadowToast.reset()
        broadcast(true)
        assertNull(ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun networkStateCountsWifiOrAConnectedNetwork() {
        Host.setOnline(false)
        assertEquals(ConnectionState.OFFLINE, NetworkMonitor.getNetworkState())
        // With wifi off and no mobile info at all the state is still offline, and turning wifi on
        // is enough to count as online.
        shadowOf(Host.app.getSystemService(ConnectivityManager::class.java)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null)
        assertEquals(ConnectionState.OFFLINE, NetworkMonitor.getNetworkState())
        @Suppress("DEPRECATION")
        Host.app.getSystemService(android.net.wifi.WifiManager::class.java).isWifiEnabled = true
        assertEquals(ConnectionState.ONLINE, NetworkMonitor.getNetworkState())

        Host.setOnline(false)
        // Offline mobile info next to a separate connected wifi network also counts as online.
        shadowOf(Host.app.getSystemService(ConnectivityManager::class.java)).addNetwork(ShadowNetwork.newInstance(7),
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true))
        assertEquals(ConnectionState.ONLINE, NetworkMonitor.getNetworkState())
    }
}
