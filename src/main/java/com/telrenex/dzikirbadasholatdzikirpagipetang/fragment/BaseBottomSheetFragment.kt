/*
 * Provides a shared base for bottom-sheet dialog fragments. It builds a themed BottomSheetDialog,
 * expands it fully on show, dismisses it once dragged hidden, makes the background dim follow the
 * drag, and sets window animations after the activity is created. Subclasses must supply
 * clearViews(), which onDestroyView() calls after the superclass teardown.
 */
package com.telrenex.dzikirbadasholatdzikirpagipetang.fragment

import android.app.Dialog
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import telrenex.dzikirbadasholat.app.R

open class BaseBottomSheetFragment : BottomSheetDialogFragment() {
    /**
     * Both onCreateDialog and any Material code that asks for the theme read this value, so the
     * dialog and its style stay in step.
     */
    override fun getTheme(): Int {
        return R.style.BottomSheetDialogTheme
    }

    /**
     * The dialog uses the theme from getTheme(). Once shown, the sheet is forced to fully expanded, and
     * dismiss() is called when the user drags it to STATE_HIDDEN.
     */
    override fun onCreateDialog(bundle: Bundle?): Dialog {
        val dialog = BottomSheetDialog(requireContext(), getTheme())
        dialog.setOnShowListener(DialogInterface.OnShowListener { di ->
            val bottomSheetDialog = di as BottomSheetDialog
            val bottomSheet = bottomSheetDialog.findViewById<FrameLayout>(R.id.design_bottom_sheet)
            // This relies on the Material dialog layout holding a design_bottom_sheet view; if it
            // is absent, the !! throws while the dialog is being shown.
            val bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet!!)
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
            bottomSheetBehavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                        dismiss()
                    }
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {
                    // slideOffset runs from -1 (hidden) through 0 (collapsed) to 1 (expanded). At
                    // -1 the dim is (−1+1)*0.6 = 0, at -0.5 it is 0.3, and at 0 it is 0.6. The dim
                    // only follows the drag on API 28 and above.
                    if (!slideOffset.isNaN()) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            if (bottomSheetDialog.window != null) {
                                bottomSheetDialog.window?.setDimAmount((slideOffset + 1) * 0.6f)
                            }
                        }
                    }
                }
            })
        })
        return dialog
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }

    /**
     * Subclasses must override this, because onDestroyView() calls it and this version always throws.
     */
    open fun clearViews() {
        throw NullPointerException()
    }

    override fun onActivityCreated(bundle: Bundle?) {
        super.onActivityCreated(bundle)
        val dialog = dialog
        if (dialog != null) {
            val window = dialog.window
            if (window != null) {
                val wlp = window.attributes
                // The DialogAnimation style is set on the dialog's window attributes once the
                // dialog exists, which is why this runs here and not in onCreateDialog.
                wlp?.windowAnimations = R.style.DialogAnimation
            }
        }
    }
}
