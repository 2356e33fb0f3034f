/*
 * Shows one Dzikir entry. newInstance copies its fields into the argument bundle under
 * DzikirLoader keys, and onCreateView reads six of them back into the TextViews of
 * fragment_dzikir_pages. Because the data lives in the arguments rather than in fields, it comes
 * back when the system recreates the fragment.
 */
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

    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }

    /**
     * This is not an override: the class extends Fragment directly, not BaseBottomSheetFragment.
     */
    fun clearViews() {
        // No cached views to release
    }

    companion object {
        /**
         * Every Dzikir field goes into the fragment's argument bundle. The keys must match the
         * ones read back in onCreateView, or that field shows blank.
         */
        fun newInstance(dzikir: Dzikir): DzikirDetailFragment {
            val args = Bundle()
            // The page number is stored in the bundle but never read back anywhere in this class.
            args.putInt(DzikirLoader.pageKey, dzikir.page)
            args.putString(DzikirLoader.arabKey, dzikir.arab)
            args.putString(DzikirLoader.latinKey, dzikir.latin)
            args.putString(DzikirLoader.nominalKey, dzikir.nominal)
            args.putString(DzikirLoader.riwayatKey, dzikir.riwayat)
            args.putString(DzikirLoader.artinyaKey, dzikir.artinya)
            args.putString(DzikirLoader.faedahKey, dzikir.faedah)

            val fragment = DzikirDetailFragment()
            fragment.arguments = args

            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_dzikir_pages, container, false)
        val arabTV = root.findViewById<TextView>(R.id.tv_arab)
        val latinTV = root.findViewById<TextView>(R.id.tv_latin)
        val nominalTV = root.findViewById<TextView>(R.id.tv_nominal)
        val riwayatTV = root.findViewById<TextView>(R.id.tv_riwayat)
        val artinyaTV = root.findViewById<TextView>(R.id.tv_artinya)
        val faedahTV = root.findViewById<TextView>(R.id.tv_faedah)

        // If arguments is null or a key is missing, getString yields null and the TextView shows
        // empty text rather than throwing.
        arabTV.text = arguments?.getString(DzikirLoader.arabKey)
        latinTV.text = arguments?.getString(DzikirLoader.latinKey)
        nominalTV.text = arguments?.getString(DzikirLoader.nominalKey)
        riwayatTV.text = arguments?.getString(DzikirLoader.riwayatKey)
        artinyaTV.text = arguments?.getString(DzikirLoader.artinyaKey)
        faedahTV.text = arguments?.getString(DzikirLoader.faedahKey)

        return root
    }

}
