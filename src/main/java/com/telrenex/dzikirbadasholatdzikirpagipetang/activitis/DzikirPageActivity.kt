/*
 * Shows a swipeable set of dzikir pages and a tasbih counter on one screen, plus an app bar menu.
 * The dzikir list is read from dzikir.json by DzikirLoader and handed to DzikirPagerAdapter, and
 * the RecyclerTabLayout strip is linked to the same ViewPager so tabs and pages move together.
 * MulaiDzikir and HapusDzikir share tasbihCount: the first increments it and the second resets it,
 * and both restyle tv_tasbihdzikir and tombolMulai to match. Menu items open WebViewActivity on a
 * bundled HTML page, or go back, and each of these requests a StartApp ad.
 */
package com.telrenex.dzikirbadasholatdzikirpagipetang.activitis

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Vibrator
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager

import com.telrenex.dzikirbadasholatdzikirpagipetang.DzikirLoader
import com.telrenex.dzikirbadasholatdzikirpagipetang.adapter.DzikirPagerAdapter
import com.telrenex.dzikirbadasholatdzikirpagipetang.base.BaseLocationActivity
import com.nshmura.recyclertablayout.RecyclerTabLayout
import com.startapp.android.publish.adsCommon.StartAppAd

import telrenex.dzikirbadasholat.app.R
import kotlinx.android.synthetic.main.activity_dzikir_page.*

class DzikirPageActivity : BaseLocationActivity() {

    private lateinit var recyclerTabLayout: RecyclerTabLayout

    private lateinit var viewPager: ViewPager
    private lateinit var pageAdapter: DzikirPagerAdapter
    // Declared nullable but only ever assigned integers in this class, so the !! reads in the
    // tasbih handlers do not throw here.
    private  var tasbihCount:Int?= 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dzikir_page)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        toolbar.title = "Dzikir ba'da sholat"
        toolbar.setTitleTextColor(resources.getColor(R.color.colorAccent))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // wadah tombol
        tombolHapus.setBackgroundResource(R.color.colorPrimary)
        tombolMulai.setBackgroundResource(R.color.colorPrimary)

        val dzikirList = DzikirLoader.loadDzikir("dzikir.json", this)

        /*
         Tabs
         */
        viewPager = findViewById(R.id.viewPager)
        // Pages come from dzikirList as loaded above, and fragments are managed through
        // supportFragmentManager.
        pageAdapter = DzikirPagerAdapter(supportFragmentManager, dzikirList)
        viewPager.adapter = pageAdapter
        recyclerTabLayout = findViewById(R.id.recyclerTabLayout)
        recyclerTabLayout.setUpWithViewPager(viewPager)

    }

    /*
    ===============================================================================================================
     fungsi tasbih
     */
    fun HapusDzikir(view: View){
        // Multiplying by zero resets any count, for example 12 to 0. The check below therefore
        // always passes and restores the "tekan mulai" prompt, black 17sp text and the "mulai"
        // label.
        tasbihCount = tasbihCount!!*0
        if(tasbihCount == 0){
            tv_tasbihdzikir.text = getString(R.string.tekan_mulai)
            tv_tasbihdzikir.setTextColor(Color.BLACK)
            tv_tasbihdzikir.setTextSize(17f)
            tombolMulai.text = getString(R.string.mulai)
        }
    }
    // Vibrates 20 ms per tap. From 0 the count becomes 1, and every later tap adds one, for
    // example 4 to 5. Either way the number is shown in black at 37sp and the button label turns
    // to "+".
    fun MulaiDzikir(view: View){
        val v = getSystemService(VIBRATOR_SERVICE) as Vibrator
        v.vibrate(20)
        if(tasbihCount == 0){
            tasbihCount = tasbihCount!! + 1
            if(tasbihCount == 1){
                showCount(tasbihCount)
                tv_tasbihdzikir.setTextSize(37f)
                tv_tasbihdzikir.setTextColor(Color.BLACK)
                tombolMulai.text = "+"
            }
        }else{
            tasbihCount = tasbihCount!! + 1
            showCount(tasbihCount)
            tv_tasbihdzikir.setTextSize(37f)
            tv_tasbihdzikir.setTextColor(Color.BLACK)
            tombolMulai.text = "+"
        }
    }

    @SuppressLint("SetTextI18n")
    fun showCount(count: Int?) {
        // Concatenating with an empty string turns the count into its decimal text, for example 5
        // becomes "5".
        tv_tasbihdzikir.text = "" + count
    }

    /*
    ============================================================================
    override method option menu
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.appbar_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {

        // A null item gives a null id, which matches no branch and falls through to the
        // superclass.
        val id = item?.itemId

        // Both menu items open WebViewActivity on their bundled page under the "URL" extra, and
        // the ad is requested after that screen is started.
        if (id == R.id.id_item_tentang_kami) {
            startActivity(Intent(this@DzikirPageActivity,WebViewActivity::class.java).putExtra("URL", "file:///android_asset/tentang_kami.html"))
            StartAppAd.showAd(this)
        }else if(id == R.id.id_item_privacy_policy){
            startActivity(Intent(this@DzikirPageActivity,WebViewActivity::class.java).putExtra("URL", "file:///android_asset/privacy_policy.html"))
            StartAppAd.showAd(this)
        }
        else if(id == android.R.id.home){
            StartAppAd.showAd(this)
            onBackPressed()
            return  true
        }

        // The two page-opening branches also end here, so their result comes from the superclass.
        return super.onOptionsItemSelected(item)
    }
}
