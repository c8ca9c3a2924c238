/*
 * Builds a list of CalendarDay entries for the month held in calendar, and records the
 * construction-time date as nowYear, nowMonth and nowDay so each entry can be flagged as today or
 * future. Navigation methods and setYearMonth move calendar and then call buildDays, which clears
 * and refills days. Property initializers and both init blocks run in order, so calendar holds the
 * current date before the second init snapshots it and builds the first month. CalendarDay reads
 * its year and month from the outer calendar at call time.
 */
package com.app.brain.num.match.utils

import androidx.annotation.IntRange
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class CalendarInfo {

    val calendar = Calendar.getInstance(Locale.ENGLISH)

    /**
     * Only raised inside buildDays and never reset, so after navigating it holds the largest
     * WEEK_OF_MONTH seen across every month this instance has built.
     */
    private var maxWeekOfMonth = 1

    init {
        calendar.time = Date()
    }

    companion object {
        fun getInfo(): CalendarInfo {
            return CalendarInfo()
        }
        fun getInfo(
            @IntRange(from = 1) year: Int,
            @IntRange(from = 1, to = 12) month: Int
        )
                : CalendarInfo {
            // The constructor already built the current month; setYearMonth then rebuilds for the
            // requested one, and the return inside apply hands back this instance.
            getInfo().apply {
                setYearMonth(year, month)
                return this
            }
        }
    }

    private val days = ArrayList<CalendarDay>()

    private var nowYear = 0

    private var nowMonth = 0

    private var nowDay = 0

    init {
        nowYear = getYearOf(calendar)
        nowMonth = getMonthOf(calendar)
        nowDay = getDayOfMonth(calendar)
        buildDays(calendar);
    }

    private fun getYearOf(calendar: Calendar): Int {
        return calendar.get(Calendar.YEAR)
    }

    private fun getMonthOf(calendar: Calendar): Int {
        // Calendar.JANUARY is 0, so plus 1
        return calendar.get(Calendar.MONTH) + 1;
    }

    private fun getDayOfMonth(calendar: Calendar): Int {
        return calendar.get(Calendar.DAY_OF_MONTH)
    }

    private fun getDayOfWeek(calendar: Calendar): Int {
        return calendar.get(Calendar.DAY_OF_WEEK)
    }

    private fun getWeekOfMonth(calendar: Calendar): Int {
        return calendar.get(Calendar.WEEK_OF_MONTH)
    }

    private fun buildDays(calendar: Calendar) {
        synchronized(days) {
            val year = getYear()
            val month = getMonth()
            // Number of days in the month the calendar is in, for example 29 for February of a
            // leap year; this bounds the loop.
            val max = calendar.getActualMaximum(Calendar.DATE)
            val tempCalendar: Calendar = Calendar.getInstance(Locale.ENGLISH)
            // Starts from day 1 of the shown month; month is 1-based here, so 1 is subtracted for
            // the Calendar field.
            tempCalendar.set(year, month - 1, 1)
            tempCalendar.set(Calendar.HOUR, 0)
            tempCalendar.set(Calendar.MINUTE, 0)
            tempCalendar.set(Calendar.SECOND, 0)
            days.clear()
            for (i in 0 until max) {

                val calendarDay = CalendarDay().apply {

                    day = tempCalendar.get(Calendar.DAY_OF_MONTH)

                    date = tempCalendar.time

                    week = tempCalendar.get(Calendar.DAY_OF_WEEK)

                    // Packs a date into one number for ordering: month*50 exceeds any day and
                    // 12*50+31 stays below 1000, so fields never overlap; 2024-03-05 gives
                    // 2024155, later than 2024-02-28 at 2024128.
                    isFuture = year * 1000 + month * 50 + day > nowYear * 1000 + nowMonth * 50 + nowDay

                    isToday = year == nowYear && month == nowMonth && day == nowDay

                    weekOfMonth = tempCalendar.get(Calendar.WEEK_OF_MONTH)

                    if (maxWeekOfMonth < weekOfMonth) {
                        maxWeekOfMonth = weekOfMonth
                    }
                }

                days.add(calendarDay)

                tempCalendar.add(Calendar.DAY_OF_MONTH, 1)
            }
        }


    }

    @IntRange(from = 1, to = 5)
    fun getMaxWeekOfMonth(): Int {
        return maxWeekOfMonth
    }

    @IntRange(from = 1)
    fun getYear(): Int {
        return getYearOf(calendar)
    }

    @IntRange(from = 1, to = 12)
    fun getMonth(): Int {
        return getMonthOf(calendar)
    }

    @IntRange(from = 1, to = 32)
    fun getNowDay(): Int {
        return nowDay
    }

    @IntRange(from = 1)
    fun getNowYear(): Int {
        return nowYear
    }

    @IntRange(from = 1, to = 12)
    fun getNowMonth(): Int {
        return nowMonth
    }

    fun getLastDay(): Int {
        // days is never empty after construction, so this is the month's length, such as 30 for
        // April.
        return days.last().day
    }

    fun getShortDate(): String = SimpleDateFormat("MMMdd").format(calendar.time)

    fun getFormattedDate(): String {
        val pattern = "yyyy-MM-dd"
        return SimpleDateFormat(pattern, Locale.ENGLISH).format(calendar.time)
    }

    fun nextYear(): CalendarInfo {
        calendar.add(Calendar.YEAR, 1)
        buildDays(calendar)
        return this
    }

    fun previousYear(): CalendarInfo {
        calendar.add(Calendar.YEAR, -1)
        buildDays(calendar)
        return this
    }


    fun nextMonth(): CalendarInfo {
        // Calendar.add keeps the day within the new month, so January 31 becomes the last day of
        // February instead of rolling into March.
        calendar.add(Calendar.MONTH, 1)
        buildDays(calendar)
        return this
    }

    fun previousMonth(): CalendarInfo {
        calendar.add(Calendar.MONTH, -1)
        buildDays(calendar)
        return this
    }

    override fun toString(): String {
        val sb = StringBuilder()
        sb.append("nowYear=").append(nowYear).append(",nowMonth=").append(nowMonth)
            .append(",nowDay=").append(nowDay).append("\n")
        sb.append("[year=").append(getYear()).append(",month=").append(getMonth()).append("]\n")
        for (day in days) {
            sb.append(day.toString())
        }

        return sb.toString()
    }

    fun isCurrentMonth(): Boolean {
        return getYear() == getNowYear() && getMonth() == getNowMonth()
    }

    fun getDateKey(): String {
        // The third part is the current day's week of month without padding, e.g. "2024-03-2".
        return String.format(Locale.ENGLISH, "%04d-%02d-%d", getYear(), getMonth(), getWeekOfMonth(calendar))
    }

    fun getYearMonthLabel(): String {
        return String.format(Locale.ENGLISH, "%04d-%02d", getYear(), getMonth())
    }

    fun setYearMonth(
        @IntRange(from = 1) year: Int,
        @IntRange(from = 1, to = 12) month: Int
    ) {
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        // Setting day 1 stops a held day such as 31 from rolling over into the following month
        // when the target month is shorter.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        buildDays(calendar);
    }

    fun getDays(): List<CalendarDay> {
        // Returns a new list so callers cannot alter days, though the CalendarDay objects inside
        // are shared.
        val list = ArrayList<CalendarDay>().apply {
            addAll(days)
        }
        return list
    }

    inner class CalendarDay {

        var date: Date = Date()

        @IntRange(from = 1, to = 32)
        var day = 1

        @IntRange(from = 1, to = 5)
        var weekOfMonth = 1

        @IntRange(from = 1, to = 7)
        var week = 1

        var isFuture = false

        var isToday = false

        /**
         * Reads the outer calendar at call time, so after navigation an older CalendarDay reports
         * the newly shown year and month.
         */
        fun getYear(): Int {
            return this@CalendarInfo.getYear();
        }

        fun getMonth(): Int {
            return this@CalendarInfo.getMonth();
        }

        fun getDateString(): String = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(date.time)

        override fun toString(): String {
            return "[day=" + day + ",week=" + week + ",weekOfMonth=" + weekOfMonth + ",isToday=" + isToday + ",isFutture=" + isFuture + "]\n"
        }

    }


}
