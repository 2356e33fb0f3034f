/*
 * Stand-in for a Hijri-calendar library (not served): hands on to the JDK's
 * java.time.chrono.HijrahDate (the Umm al-Qura calendar), with names in the given locale.
 */
package hijricalendar

import java.time.chrono.HijrahDate
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoField
import java.util.Locale

class HijriCalendar private constructor(private val locale: Locale) {
    private var date: HijrahDate = HijrahDate.now()

    /** Sets the calendar to today. */
    fun setToToday() {
        date = HijrahDate.now()
    }

    /** The date as text, such as "6 Rajab 1448". */
    fun toDateString(): String = DateTimeFormatter.ofPattern("d MMMM yyyy", locale).format(date)

    fun getDayOfMonth(): Int = date.get(ChronoField.DAY_OF_MONTH)

    fun getMonthName(): String = DateTimeFormatter.ofPattern("MMMM", locale).format(date)

    fun getYear(): Int = date.get(ChronoField.YEAR)

    companion object {
        fun getInstance() = HijriCalendar(Locale.getDefault())
        fun getInstance(locale: Locale) = HijriCalendar(locale)
    }
}
