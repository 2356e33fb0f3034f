/*
 * One parsed dzikir entry, with each field filled by DzikirLoader from JSON.
 */
package com.telrenex.dzikirbadasholatdzikirpagipetang

data class Dzikir(val page: Int, val arab: String, val latin: String, val nominal:String, val riwayat:String, val artinya: String, val faedah: String)
