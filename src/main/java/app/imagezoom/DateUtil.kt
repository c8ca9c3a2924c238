/*
 * Formats millisecond timestamps and the current time as date strings, and parses yyyy-MM-dd back
 * into a Date, using the device's default locale and time zone.
 */
package app.imagezoom

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date

object DateUtil {
    /**
     * @return yyyy-MM-dd
     */
    fun formatDate(time: Long): String {
        val mDate = Date(time)
        // getInstance returns a locale-default formatter, cast so that applyPattern can replace
        // its pattern; the cast throws ClassCastException if the instance is another DateFormat
        // type. Building a formatter per call means no SimpleDateFormat, which isn't thread-safe,
        // is ever shared.
        val sdf = (DateFormat.getInstance() as SimpleDateFormat).apply {
            applyPattern("yyyy-MM-dd")
        }
        return sdf.format(mDate)
    }

    /**
     * @return yyyy-MM-dd HH:mm:ss
     */
    fun formatDateTime(time: Long): String {
        val mDate = Date(time)
        val sdf = (DateFormat.getInstance() as SimpleDateFormat).apply {
            applyPattern("yyyy-MM-dd HH:mm:ss")
        }
        return sdf.format(mDate)
    }

    /**
     * 获取今天日期：yyyy-MM-dd
     */
    fun formatToday(): String = formatWithPattern("yyyy-MM-dd")

    /**
     * 时间格式化
     * 例：yyyy-MM-dd HH:mm:ss
     */
    fun formatWithPattern(example: String): String {
        val mDate = Date()
        val sdf = (DateFormat.getInstance() as SimpleDateFormat).apply {
            applyPattern(example)
        }
        // Formats the current moment, so pattern letters such as HH give the present time.
        return sdf.format(mDate)
    }

    /**
     * Throws ParseException when the text doesn't begin with a date in this pattern;
     * SimpleDateFormat is lenient by default, so month 13 rolls into the next year.
     */
    fun parseDate(date: String): Date = SimpleDateFormat(
        "yyyy-MM-dd"
    ).parse(date)
}
