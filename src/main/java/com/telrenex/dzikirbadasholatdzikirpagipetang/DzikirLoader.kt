/*
 * Reads a JSON asset into a string and turns its "dzikir" array into Dzikir objects. loadDzikir
 * calls readAsset, then pulls seven fields from each entry using the keys exposed through the
 * read-only getters. Failures never reach the caller: they produce a shorter or empty list
 * instead.
 */
package com.telrenex.dzikirbadasholatdzikirpagipetang

import android.content.Context
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException

object DzikirLoader {

    /*keys for finding elements in the dzikir JSON*/
    private var KEY_PAGE = "page"
    private var KEY_ARAB = "arab"
    private var KEY_LATIN = "latin"
    private var KEY_NOMINAL = "nominal"
    private var KEY_RIWAYAT = "riwayat"
    private var KEY_ARTINYA = "artinya"
    private var KEY_FAEDAH = "faedah"


    val pageKey: String
        get() = KEY_PAGE
    val arabKey: String
        get() = KEY_ARAB
    val latinKey: String
        get() = KEY_LATIN
    val nominalKey: String
        get() = KEY_NOMINAL
    val riwayatKey: String
        get() =  KEY_RIWAYAT
    val artinyaKey: String
        get() =  KEY_ARTINYA
    val faedahKey: String
        get() = KEY_FAEDAH





    //import asset data to string
    private fun readAsset(fileName: String, context: Context): String {

        val json: String

        try {
            val inputStream = context.assets.open(fileName)
            val buffer = ByteArray(inputStream.available())
            inputStream.read(buffer)
            inputStream.close()
            // Bytes are decoded as UTF-8 whatever the device's default charset is, so non-ASCII
            // text such as Arabic script keeps its characters.
            json = String(buffer, Charsets.UTF_8)
        } catch (e: IOException) {
            e.printStackTrace()
            // A missing or unreadable asset gives an empty string, which JSONObject then rejects,
            // so loadDzikir returns an empty list.
            return ""
        }

        return json
    }

    //load a dzikir JSON asset and return its entries in an ArrayList
    fun loadDzikir(fileName: String, context: Context): ArrayList<Dzikir> {
        val dzikirAsJSON = readAsset(fileName, context)
        val dzikiArray = arrayListOf<Dzikir>()

        try {

            // Expects a top-level object whose "dzikir" key holds an array of entry objects.
            val subObject = JSONObject(dzikirAsJSON)
            val dzikirs = subObject.getJSONArray("dzikir")

            for (i in 0 until dzikirs.length()) {

                // Every key is required: getInt and getString throw JSONException on a missing
                // key, and getInt also throws on a page value that is not numeric.
                val page = dzikirs.getJSONObject(i).getInt(pageKey)
                val arab = dzikirs.getJSONObject(i).getString(arabKey)
                val latin = dzikirs.getJSONObject(i).getString(latinKey)
                val nominal = dzikirs.getJSONObject(i).getString(nominalKey)
                val riwayat = dzikirs.getJSONObject(i).getString(riwayatKey)
                val artinya = dzikirs.getJSONObject(i).getString(artinyaKey)
                val faedah = dzikirs.getJSONObject(i).getString(faedahKey)


                val dzikirBadaSholat = Dzikir(page, arab, latin, nominal, riwayat, artinya, faedah)
                dzikiArray.add(dzikirBadaSholat)
            }

        } catch (e: JSONException) {

                }

        // After a JSON error the list holds only the entries parsed before the failing one; for
        // example, a bad third entry leaves two.
        return dzikiArray
    }
}
