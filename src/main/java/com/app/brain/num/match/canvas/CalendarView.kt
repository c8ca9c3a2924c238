/*
 * Draws one month as a grid of square day cells, each marked by its archive state, and lets the
 * user pick a past or current day by tapping. rebuildDays fills dayCells from calendarInfo, and
 * updateArchives then copies scores and completion onto those cells and groups runs of completed
 * days into completedRanges. onDraw draws each cell's mark and then its number. Touches go through
 * TouchGestureDetector to CalendarGestureListener, which changes the selection or asks the
 * listener for another month. previousMonth and nextMonth move calendarInfo, reset selection and
 * ranges, notify the listener, and rebuild the cells, in that order.
 */
package com.app.brain.num.match.canvas

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.SparseArray
import android.view.MotionEvent
import android.view.View
import androidx.core.view.ViewCompat
import app.imagezoom.ColorUtil
import app.imagezoom.GestureListener
import app.imagezoom.TouchGestureDetector
import app.util.DeviceUtil2
import com.app.brain.num.match.R
import com.app.brain.num.match.info.GameArchiveInfo
import com.app.brain.num.match.utils.CalendarInfo

class CalendarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    View(context, attrs, defStyleAttr) {

    /**
     * Callbacks to the host. A fling only calls onPreviousMonth or onNextMonth, so the host
     * decides whether to call previousMonth or nextMonth.
     */
    interface CalendarListener {
        fun onPreviousMonth()
        fun onNextMonth()
        fun onCalendarChanged(year: Int, month: Int, ignoreAnimation: Boolean, immediate: Boolean)
        fun onClick(cell: DayCell)
    }

    /**
     * State of one grid cell. rebuildDays and taps set chosen, and updateArchives sets the score
     * fields. A cell for today starts chosen.
     */
    class DayCell(val day: CalendarInfo.CalendarDay) {
        var complete = false
        var chosen = false
        var fail = false
        var hasScore = false
        var score = 0
        var targetScore = 0
        init { if (day.isToday) chosen = true }
    }

    /**
     * dayWidth is one seventh of the drawable width, so cells are square. The star path is built
     * only on the first call, from that first width, and later size changes keep it. Example:
     * width 700 gives dayWidth 100 and a 45 by 45 star shifted by -22.5 so it is centred on the
     * origin.
     */
    inner class CanvasConfig {
        var dayWidth = 0f
        var initialized = false
        fun updateSize(width: Float) {
            dayWidth = width / 7f
            if (!initialized) {
                initialized = true
                val starSize = dayWidth * 0.45f
                buildStarPath(starSize, starSize, -starSize / 2f, -starSize / 2f)
            }
        }
    }

    var calendarListener: CalendarListener? = null
        set(value) { field = value; notifyListener() }
    var calendarInfo = CalendarInfo.getInfo()
    private val canvasConfig by lazy { CanvasConfig() }
    val dayCells = mutableListOf<DayCell>()
    val fillPaint = Paint()
    val textPaint = Paint()
    var textColor = context.resources.getColor(R.color.g)
    var accentColor = context.resources.getColor(R.color.e)
    var highlightTextColor = context.resources.getColor(R.color.g)
    var strokeColor = context.resources.getColor(R.color.e)
    var todayColor = context.resources.getColor(R.color.b)
    var selectedTextColor = Color.parseColor("#ffffff")
    val whiteColor = Color.parseColor("#ffffff")
    var normalTextColor = context.resources.getColor(R.color.g)
    val rangeColor = Color.parseColor("#ffffff")
    var completeTextColor = Color.parseColor("#ffffff")
    var progressColor = context.resources.getColor(R.color.g)
    var incompleteColor = context.resources.getColor(R.color.g)
    val chosenProgressColor = context.resources.getColor(R.color.h)
    private val gestureDetector = TouchGestureDetector(context)
    val starPoints = arrayOf(PointF(0.354f, 0.343f), PointF(0f, 0.379f), PointF(0.267f, 0.633f), PointF(0.192f, 1f), PointF(0.5f, 0.812f), PointF(0.808f, 1f), PointF(0.733f, 0.633f), PointF(1f, 0.379f), PointF(0.646f, 0.343f))
    val starPath = Path()
    val tempRectF = RectF()
    val tempRect = Rect()
    var selectedIndex = -1
    /**
     * Key is the zero-based week row. Each value lists [startColumn, endColumn] pairs of completed
     * days, zero-based and inclusive.
     */
    var completedRanges = SparseArray<MutableList<IntArray>>()

    /**
     * First chosen cell, or null when no cell is chosen.
     */
    val chooseCanvasInfo: DayCell? get() = dayCells.firstNotNullOfOrNull { if (it.chosen) it else null }
    val chooseDay: CalendarInfo.CalendarDay? get() = dayCells.firstNotNullOfOrNull { if (it.chosen) it.day else null }
    val nowDay: CalendarInfo.CalendarDay? get() = dayCells.firstNotNullOfOrNull { if (it.day.isToday) it.day else null }

    init {
        textPaint.isAntiAlias = true
        textPaint.textAlign = Paint.Align.CENTER
        fillPaint.isAntiAlias = true
        // In the layout editor a fixed 2 px stroke is used instead of converting dips.
        fillPaint.strokeWidth = if (isInEditMode) 2f else DeviceUtil2.dipToPx(1.5f)
        gestureDetector.setListener(CalendarGestureListener())
        rebuildDays()
    }

    /**
     * starPoints are fractions of the star's box. The path starts at the top middle and runs
     * through all nine points, and filling closes the last edge.
     */
    private fun buildStarPath(starWidth: Float, starHeight: Float, offsetX: Float, offsetY: Float) {
        val halfWidth = starWidth * 0.5f
        starPath.moveTo(halfWidth + offsetX, offsetY)
        for (point in starPoints) { starPath.lineTo(point.x * starWidth + offsetX, point.y * starHeight + offsetY) }
    }

    fun notifyListener() {
        // ignoreAnimation is true whenever the shown month is not the current month, and immediate
        // is always true.
        calendarListener?.onCalendarChanged(calendarInfo.getYear(), calendarInfo.getMonth(), !calendarInfo.isCurrentMonth(), true)
    }

    fun previousMonth() {
        // The month changes first so notifyListener reports the new month. Ranges and
        // selectedIndex belong to the old month and are cleared before the rebuild.
        calendarInfo.previousMonth()
        completedRanges.clear()
        selectedIndex = -1
        notifyListener()
        rebuildDays()
    }

    fun nextMonth() {
        calendarInfo.nextMonth()
        completedRanges.clear()
        selectedIndex = -1
        notifyListener()
        rebuildDays()
    }

    /**
     * Holds the same lock as updateArchives. New cells carry no archive data until updateArchives
     * runs again.
     */
    fun rebuildDays() {
        synchronized(dayCells) {
            dayCells.clear()
            for (day in calendarInfo.getDays()) {
                val cell = DayCell(day)
                // In the current month today is chosen. In other months the cell whose day number
                // equals getLastDay() is chosen.
                if (if (day.getMonth() == calendarInfo.getNowMonth()) day.isToday else day.day == calendarInfo.getLastDay()) {
                    cell.chosen = true
                }
                dayCells.add(cell)
            }
            ViewCompat.postInvalidateOnAnimation(this)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Width minus twice the left padding is used for the grid. Height is six rows plus
        // vertical padding. Example: width 720 with padding 10 gives dayWidth 100 and a height of
        // 600 plus top and bottom padding.
        val maxWidth = MeasureSpec.getSize(widthMeasureSpec)
        canvasConfig.updateSize(maxWidth - paddingLeft * 2f)
        setMeasuredDimension(maxWidth, (paddingTop + paddingBottom + 6 * canvasConfig.dayWidth).toInt())
    }

    override fun onDraw(canvas: Canvas) {
        // Recomputed on every draw because the laid-out width can differ from the measured spec.
        canvasConfig.updateSize(width - paddingLeft * 2f)
        for (cell in dayCells) {
            // The mark is drawn before the number so the number sits on top of the circle.
            drawDayMark(canvas, cell)
            drawDayNumber(canvas, cell)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        gestureDetector.onTouchEvent(event)
        return true
    }

    fun drawDayNumber(canvas: Canvas, cell: DayCell) {
        // Completed days show a star instead of the number.
        if (cell.complete) return

        val day = cell.day
        val cellWidth = canvasConfig.dayWidth
        // week is the 1-based column and weekOfMonth the 1-based row.
        val left = paddingLeft + cellWidth * (day.week - 1)
        val top = paddingTop + cellWidth * (day.weekOfMonth - 1)
        // A chosen day uses selectedTextColor. Otherwise today and past days use todayColor and
        // future days use normalTextColor.
        textPaint.color = if (cell.chosen) selectedTextColor else if (cell.complete) completeTextColor else if (day.isToday || !day.isFuture) todayColor else normalTextColor
        textPaint.textSize = cellWidth * 0.35f
        textPaint.typeface = Typeface.DEFAULT_BOLD
        val fm = textPaint.fontMetrics
        // Subtracting half of fontMetrics top plus bottom puts the glyphs' vertical middle at the
        // cell centre. fm.top is negative.
        canvas.drawText(day.day.toString(), left + cellWidth / 2f, top + cellWidth / 2f - fm.top / 2f - fm.bottom / 2f, textPaint)
    }

    fun drawDayMark(canvas: Canvas, cell: DayCell) {
        val day = cell.day
        val cellWidth = canvasConfig.dayWidth
        // The circle's diameter is 70% of the cell and offset centres it. Example: cellWidth 100
        // gives radius 35 and offset 15, so the centre lies 50 px into the cell.
        val radius = cellWidth * 0.7f * 0.5f
        val offset = cellWidth / 2f - radius
        val left = radius + offset + paddingLeft + cellWidth * (day.week - 1)
        val top = radius + offset + paddingTop + cellWidth * (day.weekOfMonth - 1)

        // A chosen, incomplete day gets a filled accent disc under its number.
        if (cell.chosen && !cell.complete) {
            fillPaint.color = accentColor
            canvas.drawCircle(left, top, radius, fillPaint)
        }

        if (cell.complete) {
            if (cell.chosen) {
                // fillPaint is shared, so style and alpha are restored after the ring around a
                // chosen completed day.
                fillPaint.style = Paint.Style.STROKE
                fillPaint.color = strokeColor
                fillPaint.alpha = 180
                canvas.drawCircle(left, top, radius, fillPaint)
                fillPaint.style = Paint.Style.FILL
                fillPaint.alpha = 255
            }
            // Completed days: gold circle with a star on top
            val size = radius * 0.95f
            // Translating to the centre places the origin-centred star path on the cell. The disc
            // radius is 0.95 times radius, while the star keeps its first-measure size.
            tempRectF.set(left - size, top - size, left + size, top + size)
            canvas.save()
            canvas.translate(tempRectF.centerX(), tempRectF.centerY())
            fillPaint.color = Color.parseColor("#FCB801")
            canvas.drawCircle(0f, 0f, size, fillPaint)
            fillPaint.color = Color.parseColor("#eb8d10")
            canvas.drawPath(starPath, fillPaint)
            canvas.restore()
        } else if (cell.hasScore) {
            if (cell.chosen) {
                val pie = radius * 0.9f
                tempRectF.set(left - pie, top - pie, left + pie, top + pie)
                fillPaint.color = chosenProgressColor
                canvas.drawArc(tempRectF, 0f, 360f, true, fillPaint)
                // The sweep is score divided by targetScore times 360, starting at -90, which is
                // 12 o'clock. Example: score 30 of 120 sweeps 90 degrees.
                val angle = cell.score.toFloat() / cell.targetScore * 360f
                fillPaint.color = Color.WHITE
                canvas.drawArc(tempRectF, -90f, angle, true, fillPaint)
                // The colour left here fills the inner disc drawn after the branch.
                fillPaint.color = accentColor
            } else {
                val pie = radius * 0.9f
                tempRectF.set(left - pie, top - pie, left + pie, top + pie)
                fillPaint.color = incompleteColor
                canvas.drawArc(tempRectF, 0f, 360f, true, fillPaint)
                val angle = cell.score.toFloat() / cell.targetScore * 360f
                fillPaint.color = accentColor
                canvas.drawArc(tempRectF, -90f, angle, true, fillPaint)
                // For an unchosen day the inner disc uses progressColor.
                fillPaint.color = progressColor
            }

            // The inner disc at 0.8 times radius covers the pie's middle, leaving a progress ring
            // between 0.8 and 0.9 of the radius.
            canvas.drawCircle(left, top, radius * 0.80f, fillPaint)
        }
    }

    /**
     * Each range becomes one rounded bar whose ends match the circles of its first and last day.
     * Example: cellWidth 100 and range [1,3] run from padding+115 to padding+385, the outer edges
     * of the circles in columns 1 and 3.
     */
    fun drawRanges(canvas: Canvas) {
        val cellWidth = canvasConfig.dayWidth
        val radius = cellWidth * 0.7f * 0.5f
        val offset = cellWidth / 2f - radius
        val maxWeek = calendarInfo.getMaxWeekOfMonth()
        for (week in 0 until maxWeek) {
            if (completedRanges.indexOfKey(week) >= 0) {
                val list = completedRanges.get(week)
                for (range in list) {
                    val start = range[0]
                    val end = range[1]
                    val left = paddingLeft + cellWidth * start + offset
                    val top = paddingTop + cellWidth * week + offset
                    val right = paddingLeft + cellWidth * end + radius * 2f + offset
                    val bottom = top + radius * 2f
                    fillPaint.style = Paint.Style.FILL
                    fillPaint.color = rangeColor
                    tempRectF.set(left, top, right, bottom)
                    canvas.drawRoundRect(tempRectF, radius, radius, fillPaint)
                }
            }
        }
    }

    /**
     * No redraw here; the caller invalidates.
     */
    fun clearChoice() { dayCells.forEach { it.chosen = false } }

    /**
     * Night mode takes hint colours from ColorUtil, and the day theme uses resources and white.
     * postInvalidate redraws with the new colours.
     */
    fun refreshColors() {
        todayColor = ColorUtil.getTextColor()
        completeTextColor = ColorUtil.getTextColor()
        if (ColorUtil.isNightMode) {
            normalTextColor = ColorUtil.getHintColor()
            incompleteColor = ColorUtil.getHintColor()
            progressColor = ColorUtil.getHintColor()
        } else {
            normalTextColor = context.resources.getColor(R.color.g)
            incompleteColor = context.resources.getColor(R.color.g)
            progressColor = Color.parseColor("#ffffff")
        }
        postInvalidate()
    }

    /**
     * A cell matches an archive whose name equals the day's date string, and a later match
     * overwrites an earlier one. A cell with no match gets hasScore false and score 0.
     */
    fun updateArchives(archiveInfoList: List<GameArchiveInfo>) {
        synchronized(dayCells) {
            dayCells.forEach { cell ->
                val day = cell.day
                var found = false
                for (info in archiveInfoList) {
                    if (info.name == day.getDateString()) {
                        cell.complete = info.isComplete
                        cell.hasScore = true
                        cell.score = info.score
                        cell.targetScore = info.targetScore
                        cell.fail = info.isFail
                        found = true
                    }
                }
                if (!found) {
                    cell.hasScore = false
                    cell.score = 0
                }
            }
        }
        // Group consecutive completed days of each week row into [start, end] column ranges
        synchronized(completedRanges) {
            completedRanges.clear()
            // rangeStart -1 means no run is open, and currentWeek is the row of the open run.
            var rangeStart = -1
            var rangeEnd = 0
            var currentWeek = -1
            for (cell in dayCells) {
                val day = cell.day
                if (cell.complete) {
                    // When a completed day starts a new row, the open run from the previous row is
                    // closed first, so runs never cross rows.
                    if (day.weekOfMonth - 1 != currentWeek) {
                        if (rangeStart != -1) {
                            val range = intArrayOf(rangeStart, rangeEnd)
                            val list = if (completedRanges.indexOfKey(currentWeek) >= 0) {
                                completedRanges.get(currentWeek)
                            } else {
                                mutableListOf<IntArray>()
                            }
                            list.add(range)
                            completedRanges.append(currentWeek, list)
                            rangeStart = -1
                        }
                        currentWeek = day.weekOfMonth - 1
                    }
                    // A new run starts at this day's column. Otherwise the run grows by one, which
                    // relies on cells following each other day by day.
                    if (rangeStart == -1) {
                        rangeEnd = day.week - 1
                        rangeStart = day.week - 1
                    } else {
                        rangeEnd++
                    }
                } else if (rangeStart != -1) {
                    val range = intArrayOf(rangeStart, rangeEnd)
                    val list = if (completedRanges.indexOfKey(currentWeek) >= 0) {
                        completedRanges.get(currentWeek)
                    } else {
                        mutableListOf<IntArray>()
                    }
                    list.add(range)
                    completedRanges.append(currentWeek, list)
                    rangeStart = -1
                }
            }
            // Closes a run that is still open after the last cell.
            if (rangeStart != -1) {
                val list = if (completedRanges.indexOfKey(currentWeek) >= 0) {
                    completedRanges.get(currentWeek)
                } else {
                    mutableListOf<IntArray>()
                }
                list.add(intArrayOf(rangeStart, rangeEnd))
                completedRanges.append(currentWeek, list)
            }
        }
        ViewCompat.postInvalidateOnAnimation(this)
    }

    inner class CalendarGestureListener : GestureListener() {
        override fun onTap(x: Float, y: Float) {
            // Row and column come from the tap. The index is shifted by the first cell's column
            // because dayCells starts at the month's first day. Example: the first day has week 4,
            // and a tap at row 0, column 5 gives index 2.
            val col = ((x - paddingLeft) / canvasConfig.dayWidth).toInt()
            val row = ((y - paddingTop) / canvasConfig.dayWidth).toInt()
            // The first cell starts at the column of the month's first day
            val index = row * 7 + (col - dayCells.first().day.week + 1)
            val circleLeft = paddingLeft + col * canvasConfig.dayWidth + canvasConfig.dayWidth / 2f
            val circleTop = paddingTop + row * canvasConfig.dayWidth + canvasConfig.dayWidth / 2f
            val hitRadius = canvasConfig.dayWidth * 0.7f * 0.5f
            // The tap must fall inside a square of side 0.7 cellWidth around the cell centre, so
            // the corners of that square count too.
            if (Math.abs(x - circleLeft) > hitRadius || Math.abs(y - circleTop) > hitRadius) return
            // This check also rejects the empty cells before the first day and after the last.
            if (index < 0 || index >= dayCells.size) return
            val cell = dayCells[index]
            // Future days and the already chosen day are ignored, so onClick fires only when the
            // selection changes.
            if (cell.day.isFuture || cell.chosen) return
            clearChoice()
            cell.chosen = true
            calendarListener?.onClick(cell)
            ViewCompat.postInvalidateOnAnimation(this@CalendarView)
        }
        override fun onFling(velocityX: Float, velocityY: Float) {
            // A positive horizontal velocity, a swipe to the right, asks for the previous month.
            if (velocityX > 0) { calendarListener?.onPreviousMonth() }
            else { calendarListener?.onNextMonth() }
        }
        /**
         * Scrolling and touch state changes are ignored.
         */
        override fun onScroll(x: Float, y: Float, previousX: Float, previousY: Float) {}
        override fun onTouchStateChanged(state: Int) {}
    }
}
