/*
 * Shows the attribution screen and, when the link_to_flaticon view is clicked, opens the Flaticon
 * website in whichever app handles an ACTION_VIEW intent for that address.
 */
package com.telrenex.dzikirbadasholatdzikirpagipetang.activitis

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import telrenex.dzikirbadasholat.app.R

class AtributeActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_atribute)
    }

    fun goToLink(view : View){
        val devLinkValue : Int = R.id.link_to_flaticon
        // goToLink takes the clicked view, so clicks from any other view do nothing.
        if(view.id == devLinkValue){
            val pp:Uri = Uri.parse("https://www.flaticon.com")
            val i :Intent = Intent(Intent.ACTION_VIEW, pp)
            startActivity(i)
        }
    }

}
