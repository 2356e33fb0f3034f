/*
 * Stand-in for a Hijri-calendar library (not served): hands on to the JDK's
 * java.time.chrono.HijrahDate (the Umm al-Qura calendar), with names in the given locale.
 */
package e.a.a

import java.time.chrono.HijrahDate
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoField
import java.util.Locale

class d private constructor(private val locale: Locale) {
    private var date: HijrahDate = HijrahDate.now()

    /** Sets the calendar to today. */
    fun h() {
        date = HijrahDate.now()
    }

    /** The date as text, such as "6 Rajab 1448". */
    fun j(): String = DateTimeFormatter.ofPattern("d MMMM yyyy", locale).format(date)

    /** The day of the month. */
    fun a(): Int = date.get(ChronoField.DAY_OF_MONTH)

    /** The month's name. */
    fun i(): String = DateTimeFormatter.ofPattern("MMMM", locale).format(date)

    /** The year. */
    fun g(): Int = date.get(ChronoField.YEAR)

    companion object {
        fun a() = d(Locale.getDefault())
        fun a(locale: Locale) = d(locale)
    }
}
