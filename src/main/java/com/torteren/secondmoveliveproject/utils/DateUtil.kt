/*
 * Reads today's date and the year from the device clock in the default time zone.
 */
package com.torteren.secondmoveliveproject.utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/** Dates as "yyyy-MM-dd". */
object DateUtil {

    /**
     * Locale.US keeps the digits ASCII whatever the device language.
     */
    fun getToday(): String = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())

    /** "2024-05-06" → [2024, 5, 6]. */
    fun getDateForString(date: String): List<Int> = date.split("-").map { it.toInt() }

    fun getYear(): Int = Calendar.getInstance().get(Calendar.YEAR)
}
