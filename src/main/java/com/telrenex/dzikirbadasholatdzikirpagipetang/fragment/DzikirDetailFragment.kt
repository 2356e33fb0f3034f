package com.telrenex.dzikirbadasholatdzikirpagipetang.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.telrenex.dzikirbadasholatdzikirpagipetang.Dzikir
import com.telrenex.dzikirbadasholatdzikirpagipetang.DzikirLoader
import telrenex.dzikirbadasholat.app.R

class DzikirDetailFragment : Fragment() {

    override fun T() {
        super.T()
        clearViews()
    }

    fun clearViews() {
        // No cached views to release
    }

    companion object {
        /**
         * Every Dzikir field goes into the argument bundle handed to m(). The keys must match the
         * ones read back in onCreateView, or that field shows blank.
         */
        fun newInstance(dzikir: Dzikir): DzikirDetailFragment {
            val args = Bundle()
            args.putInt(DzikirLoader.DzikirKeys.pageKey, dzikir.page)
            args.putString(DzikirLoader.DzikirKeys.arabKey, dzikir.arab)
            args.putString(DzikirLoader.DzikirKeys.latinKey, dzikir.latin)
            args.putString(DzikirLoader.DzikirKeys.nominalKey, dzikir.nominal)
            args.putString(DzikirLoader.DzikirKeys.riwayatKey, dzikir.riwayat)
            args.putString(DzikirLoader.DzikirKeys.artinyaKey, dzikir.artinya)
            args.putString(DzikirLoader.DzikirKeys.faedahKey, dzikir.faedah)

            val fragment = DzikirDetailFragment()
            fragment.m(args)

            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val root = inflater.inflate(R.layout.fragment_dzikir_pages, container, false)
        val arabTV = root.findViewById<TextView>(R.id.tv_arab)
        val latinTV = root.findViewById<TextView>(R.id.tv_latin)
        val nominalTV = root.findViewById<TextView>(R.id.tv_nominal)
        val riwayatTV = root.findViewById<TextView>(R.id.tv_riwayat)
        val artinyaTV = root.findViewById<TextView>(R.id.tv_artinya)
        val faedahTV = root.findViewById<TextView>(R.id.tv_faedah)

        // If a key is absent or the bundle is null, the safe call yields null and the TextView
        // shows empty text instead of failing.
        arabTV.text = l()?.getString(DzikirLoader.DzikirKeys.arabKey)
        latinTV.text = l()?.getString(DzikirLoader.DzikirKeys.latinKey)
        nominalTV.text = l()?.getString(DzikirLoader.DzikirKeys.nominalKey)
        riwayatTV.text = l()?.getString(DzikirLoader.DzikirKeys.riwayatKey)
        artinyaTV.text = l()?.getString(DzikirLoader.DzikirKeys.artinyaKey)
        faedahTV.text = l()?.getString(DzikirLoader.DzikirKeys.faedahKey)

        return root
    }

}
