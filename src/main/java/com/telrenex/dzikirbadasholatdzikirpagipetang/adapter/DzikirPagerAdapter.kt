/*
 * Feeds a pager with one DzikirDetailFragment for each Dzikir in the given list, and titles each
 * page with that item's page number.
 */
package com.telrenex.dzikirbadasholatdzikirpagipetang.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.telrenex.dzikirbadasholatdzikirpagipetang.Dzikir
import com.telrenex.dzikirbadasholatdzikirpagipetang.fragment.DzikirDetailFragment

class DzikirPagerAdapter(fragmentManager: FragmentManager, private val dzikir: ArrayList<Dzikir>) : FragmentStatePagerAdapter(fragmentManager) {

    override fun getItem(position: Int): Fragment {
        // getCount equals the list size, so position is always below it and the modulo leaves it
        // unchanged: position 3 of 5 gives item 3. An empty list gives a count of 0.
        return DzikirDetailFragment.newInstance(dzikir[position % dzikir.size])
    }

    override fun getCount(): Int {
        return dzikir.size
    }

    override fun getPageTitle(position: Int): CharSequence? {

        // The title is the item's page number, using the same wrap-around as getItem.
        return dzikir[position % dzikir.size].page.toString()
    }

}
