package com.telrenex.dzikirbadasholatdzikirpagipetang.presenter

import com.telrenex.dzikirbadasholatdzikirpagipetang.model.Sholat

/**
 * Receives JadwalSholatPresenter's answer on the main thread.
 */
interface JadwalSholatView {
    fun onSuccess(sholat: Sholat)
    fun onError(throwable: Throwable)
}
