package com.telrenex.dzikirbadasholatdzikirpagipetang.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.n
import com.telrenex.dzikirbadasholatdzikirpagipetang.Dzikir
import com.telrenex.dzikirbadasholatdzikirpagipetang.fragment.DzikirDetailFragment

class DzikirPagerAdapter(fragmentManager: FragmentManager, private val dzikir: ArrayList<Dzikir>) : n(fragmentManager) {

    override fun c(position: Int): Fragment {
        // position % size keeps any index inside the list; an empty list makes the modulo throw
        // ArithmeticException.
        return DzikirDetailFragment.newInstance(dzikir[position % dzikir.size])
    }

    override fun a(): Int {
        return dzikir.size
    }

    override fun a(position: Int): CharSequence? {

        // The title is the item's page number, using the same wrap-around as c.
        return dzikir[position % dzikir.size].page.toString()
    }

}
