/*
 * Draws and plays a nonogram-style puzzle in one custom View: a grid of cells, a clue bar beside
 * each row and above each column, a small preview of the filled cells and, once solved, the puzzle
 * picture growing in from the centre. Nothing draws or takes touches until a puzzle is loaded.
 * loadSudoku takes a SudokuInfo whose data holds the solution and whose userData holds the
 * player's cells, then builds CanvasConfig's pixel geometry and StateArray's run-length clues.
 * Touch handlers and helper modes write userData. refreshStateArrays then re-matches the player's
 * runs against the clues, reports lines that have just turned done to the GameListener and calls
 * onSolved once every clue matches.
 */
package cn.weltalia.app.no.war.canvas

import android.animation.Animator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.graphics.RectF
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.DecelerateInterpolator
import androidx.annotation.Size
import androidx.core.view.ViewCompat
import cn.weltalia.app.no.war.R
import cn.weltalia.app.no.war.info.GameBlockInfo
import cn.weltalia.app.no.war.info.SudokuInfo
import cn.weltalia.app.no.war.ui.GameLayout
import com.cyvanix.framework.listener.TJAnimatorListener
import com.cyvanix.framework.utils.ConstantUtil
import com.cyvanix.framework.utils.ImageUtil
import com.cyvanix.framework.utils.Tools
import app.game.CanvasFilters
import app.game.PrefKey
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.sqrt

/**
 * The view keeps no copy of the board: userData in sudokuInfo is read on every draw and written in
 * place by every handler, and stateArrayBase holds the clue runs derived from it. Cell values
 * follow one scheme throughout: 0 is unset; 1 and -1 are a fill or cross that agrees with the
 * solution, written by the player's drag or by cell mode; 2 and -2 are the solution value, written
 * by the other helpers or as a correction after a wrong move.
 */
class GameViewNew(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : View(context, attrs, defStyleAttr) {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Set by loadSudoku or loadSudokuInfo. Every draw, touch and helper reads and mutates its
     * userData in place, so the caller's object sees each change.
     */
    lateinit var sudokuInfo: SudokuInfo
        private set
    /**
     * Run-length clues of the solution, with matched flags and done flags kept against the
     * player's cells. getBaseSudokuState creates it once per load. Afterwards refreshStateArrays
     * only mutates it through mergeFrom, so the done flags remember the previous state between
     * refreshes.
     */
    private lateinit var stateArrayBase: StateArray
    /**
     * Allow list for touches: when it is empty the whole view takes touches, otherwise only points
     * inside one of these rectangles do. addBlockedCell fills it with cell rectangles and
     * loadSudoku clears it.
     */
    var canTouchRectFList: MutableList<RectF> = ArrayList()
    /**
     * Deny list checked after the allow list: a point inside any of these rectangles is ignored
     * even when the allow list admits it.
     */
    var cantTouchRectFList: MutableList<RectF> = ArrayList()
    /**
     * Built from the current width and height and from sudokuInfo, again on each loadSudoku and
     * size change, so it must not be read before layout and the first load. The cached cell
     * bitmaps are sized from its cellSize and are dropped with it.
     */
    lateinit var canvasConfig: CanvasConfig
        private set

    /**
     * Builds the solution's clues, lets mergeFrom mark the ones the saved userData already
     * matches, and reports a solved board at once. This runs inside loadSudokuInfo before
     * stateArrayBase is reassigned and before ready is set. Every done flag starts false, so this
     * first merge turns each line that already matches, including a line with no clues, to done
     * and may call vibrateTap.
     */
    private fun getBaseSudokuState(): StateArray {
        val userArray = buildStateArray(sudokuInfo.userData)
        val dataArray = buildStateArray(sudokuInfo.data).mergeFrom(userArray)
        if (dataArray.isComplete()){
            onSolved()
        }
        return dataArray
    }

    /**
     * Tutorial flag. While it is set, finished clue bars get a check icon, and drawCellGrid leaves
     * undrawn any player cell that disagrees with the solution. The setter redraws at once.
     */
    var isCourse = false
        set(value) {
            field = value
            ViewCompat.postInvalidateOnAnimation(this)
        }
    /**
     * True from the start of the completion animation until one second after it ends. While it is
     * set and no helper mode is on, onDraw shows the puzzle picture instead of the cells.
     */
    var isCompleteIng = false
    var isReplay = false
    /**
     * Drag mode: true makes a drag fill unset cells and false makes it cross them. paintCell
     * judges each move right or wrong against this flag.
     */
    var isPaintModel = true
        set(value) {
            field = value
            ViewCompat.postInvalidateOnAnimation(this)
        }
    /**
     * Set by onSolved and cleared by loadSudoku and resetGame. While it is true, touches are
     * swallowed, refreshStateArrays fires no further onSolved, and onDraw skips the separator
     * lines and border.
     */
    private var finished = false
    /**
     * Progress from 0 to 1 of the completion animation, read by drawImage to scale each picture
     * pixel.
     */
    private var completeProgress = 0f

    // Cell highlight marks
    private val marks = mutableListOf<Mark>()
    // Ripple animation
    private val ripples = mutableListOf<Ripple>()

    /**
     * Check icon drawn over finished clue bars in tutorial mode, decoded once per view.
     */
    private val checkBitmap = BitmapFactory.decodeResource(resources, R.drawable.b1)
    /**
     * Icon that drawBmp stretches over every crossed (-1) cell.
     */
    private val cellIcon = BitmapFactory.decodeResource(resources, R.drawable.X)

    // Colors
    private var C_HIGHLIGHT = Color.parseColor("#008EFF")
    private var C_CORNER = Color.parseColor("#008EFF")
    private var C_CELL = Color.parseColor("#ffffff")
    private var C_SELECT = Color.parseColor("#FFDA00")
    private var C_SHADOW = Color.parseColor("#AB7300")

    private val C_NUM = 0xFF004935.toInt()
    private var C_NUM_MATCHED = 0xFF31C177.toInt()
    private var C_HINT_BG = 0xFFE7F8EF.toInt()
    private var C_HINT_DONE = 0xFF31C177.toInt()
    private var C_NUM_DONE = 0xFFFFFFFF.toInt()
    private var C_NUM_DARK = 0xFF005297.toInt()
    private val C_WHITE = 0xFFFFFFFF.toInt()
    private var C_BLANK = 0xFFFFFFFF.toInt()
    private var C_FILL = 0xFF1B4F48.toInt()
    private var C_GAME_BG = 0xFF578480.toInt()
    private var C_BLUE = 0xFF006CCA.toInt()
    private var C_CARD_BG = Color.parseColor("#578480")

    // Paints
    private val fillPaint = Paint().apply {
        isAntiAlias = true
    }
    /**
     * Text paints for the row and column clues; CanvasConfig sets their text size.
     */
    private val numberPaint = Paint().apply {
        isAntiAlias = true
        textAlign = Paint.Align.CENTER
        isInEditMode
    }
    private val columnPaint = Paint().apply {
        isAntiAlias = true
        textAlign = Paint.Align.CENTER
        isInEditMode
    }
    /**
     * Carries the per-draw alpha for the cached highlight bitmaps; it is set again before each
     * such draw.
     */
    private val bmpPaint = Paint().apply {
        isAntiAlias = true
    }
    private val gridPaint = Paint().apply {
        isAntiAlias = true
        textAlign = Paint.Align.CENTER
    }
    /**
     * With SRC_IN the filter keeps only a bitmap's alpha and paints it in one solid colour, which
     * turns any image into a silhouette; the paint below does the same with the C_SELECT value.
     */
    private val whiteFilterPaint = Paint().apply {
        colorFilter = PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN)
    }
    private val yellowFilterPaint = Paint().apply {
        colorFilter = PorterDuffColorFilter(Color.parseColor("#FFDA00"), PorterDuff.Mode.SRC_IN)
    }

    /**
     * Per-style cell bitmaps. Each is built on first use and then reused for every cell drawn in
     * that style.
     */
    private var cellBitmap: Bitmap? = null
    private var cornerBitmap: Bitmap? = null
    private var errorBitmap: Bitmap? = null
    private var dimBitmap: Bitmap? = null

    /**
     * Row or column sweep of line mode. showSweep keeps drawSweep running, sweepProgress grows the
     * bar from 0 to 1, and sweepAlpha then fades it from 1 to 0. sweepRect covers the full line.
     * tempRect and srcRect are scratch rectangles shared by all draw helpers.
     */
    private var showSweep = false
    private var sweepAlpha = 1f
    private var sweepProgress = 0f
    private var sweepScale = 1f
    private val srcRect = Rect()
    private val tempRect = RectF()
    private var sweepRect = RectF()
    private var touchRect = RectF()

    /**
     * Used by vibrateOnError; vibrateTap looks the service up again on each call.
     */
    private val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator

    /**
     * One clue slot: value is a run length, or 0 for an unused slot. matched says the player's run
     * in the same slot has the same length.
     */
    inner class StateCell {
        var value = 0
        var matched = false
    }

    /**
     * Holds the run-length clues of one grid: rowStates[i] lists the runs of row i from left to
     * right and colStates[j] those of column j from top to bottom, with unused trailing slots left
     * at 0. Each line gets min(length / 2 + 1, 5) slots, and the setters drop any run past the
     * fifth. Example: a row of 5 cells gets 3 slots.
     */
    inner class StateArray(sizeRow: Int, sizeCol: Int) {
        var colStates: Array<Array<StateCell>> = Array(sizeCol) { Array(min(sizeRow / 2 + 1, 5)) { StateCell() } }
        var rowStates: Array<Array<StateCell>> = Array(sizeRow) { Array(min(sizeCol / 2 + 1, 5)) { StateCell() } }
        /**
         * Replaces the slot with a new cell rather than editing it in place; j counts runs from
         * the left.
         */
        fun setRowState(i: Int, j: Int, value: Int, matched: Boolean = false) {
            if (j >= 5) return
            rowStates[i][j] = StateCell().apply {
                this.value = value
                this.matched = matched
            }
        }

        fun setColState(i: Int, j: Int, value: Int, matched: Boolean = false) {
            if (j >= 5) return
            colStates[i][j] = StateCell().apply {
                this.value = value
                this.matched = matched
            }
        }

        /**
         * True when every non-zero clue slot in all rows and columns is matched; a grid with no
         * clues counts as complete.
         */
        fun isComplete(): Boolean {
            for (i in colStates) {
                for (j in i) {
                    if (!j.matched && j.value > 0) {
                        return false
                    }
                }
            }
            for (i in rowStates) {
                for (j in i) {
                    if (!j.matched && j.value > 0) {
                        return false
                    }
                }
            }
            return true
        }

        /**
         * The same test for a single line. It sets the done colour of each clue bar and backs
         * isRowSolved and isColumnSolved.
         */
        fun isLineComplete(stateArray: Array<StateCell>): Boolean {
            for (j in stateArray) {
                if (!j.matched && j.value > 0) {
                    return false
                }
            }
            return true
        }

        /**
         * Last known done state of each line, kept between merges so mergeFrom can tell when a
         * line turns done.
         */
        val colDone = BooleanArray(sizeCol)
        val rowDone = BooleanArray(sizeRow)

        /**
         * True only when every cell of the row holds a helper value (2 or -2). It reads sudokuInfo
         * directly, not this array's clues. Line mode uses it to refuse rows that helpers have
         * already filled and to stop highlighting them.
         */
        fun isRowSatisfied(position: Int): Boolean {
            for (j in 0 until sudokuInfo.sizeCol) {
                val value = sudokuInfo.userData[position][j]
                if (value != 2 && value != -2) return false
            }
            return true
        }

        /**
         * Column counterpart of isRowSatisfied.
         */
        fun isColumnSatisfied(position: Int): Boolean {
            for (i in 0 until sudokuInfo.sizeRow) {
                val value = sudokuInfo.userData[i][position]
                if (value != 2 && value != -2) return false
            }
            return true
        }

        /**
         * Called on the solution's array with the player's array as argument; both must have the
         * same dimensions. It marks each slot matched when the player's run in the same position
         * has the same non-zero length, then sets a line's done flag when all its non-zero slots
         * match. Each column that turns done buzzes; a row that turns done buzzes only when no
         * column turned done in the same call. Returns this so it can follow buildStateArray in
         * one expression.
         */
        fun mergeFrom(stateArray: StateArray): StateArray {
            var isFinish = false
            for (i in colStates.indices) {
                val colStateDate = colStates[i]
                val colStateArray = stateArray.colStates[i]
                var greenFlag = true
                for (j in colStateDate.indices) {
                    val cell = colStateDate[j]
                    val curCell = colStateArray[j]
                    // Slots are compared by position, so clues 2 1 against player runs 1 2 leave
                    // both unmatched. Example: clue slots [3, 1, 0] against player slots [3, 0, 0]
                    // give matched [true, false, false].
                    colStateDate[j].matched = cell.value == curCell.value && cell.value != 0
                    if (!colStateDate[j].matched && cell.value != 0) {
                        greenFlag = false
                    }
                }
                // Only a change is acted on. A line that stays done does not buzz again, and a
                // line that loses a match turns back to not done silently.
                if (colDone[i] != greenFlag) {
                    colDone[i] = greenFlag
                    if (greenFlag) {
                        vibrateTap()
                        isFinish = true
                    }
                }
            }
            for (i in rowStates.indices) {
                val rowStateDate = rowStates[i]
                val rowStateArray = stateArray.rowStates[i]
                var greenFlag = true
                for (j in rowStateDate.indices) {
                    val cell = rowStateDate[j]
                    val curCell = rowStateArray[j]
                    rowStateDate[j].matched = cell.value == curCell.value && cell.value != 0
                    if (!rowStateDate[j].matched && cell.value != 0) {
                        greenFlag = false
                    }
                }
                if (rowDone[i] != greenFlag) {
                    rowDone[i] = greenFlag
                    if (greenFlag && !isFinish) {
                        vibrateTap()
                    }
                }
            }
            return this
        }
    }

    /**
     * Pixel geometry of the board for the current view size and puzzle, computed once in init.
     * Cells are square, with one cellGap before every cell. The row clue bars sit left of the grid
     * and the column clue bars above it, each hintGap away.
     */
    inner class CanvasConfig {
        var offsetX = 0f
        var offsetY = 0f
        var scale = 1f
        var lineEnabled = true
        var rowLineStep = -1
        var colLineStep = -1
        var boardSize = 0f
        var boardLeft = 0f
        var boardTop = 0f
        var gridWidth = 0f
        var cellGap = 0f
        var cellSize = 0f
        var gridHeight = 0f
        var hintInset = 0f
        var hintGap = 0f
        var rowHintWidth = 0f
        var rowHintLeft = 0f
        var originX = 0f
        var rowHintHeight = 0f
        var colHintHeight = 0f
        var colHintTop = 0f
        var originY = 0f
        var colHintWidth = 0f
        var gridLeft = 0f
        var gridTop = 0f
        var cornerRadius = 0f
        var hintRadius = 0f
        var shadowSize = 0f
        var contentLeft = 0f
        var contentTop = 0f
        var contentRight = 0f
        var contentBottom = 0f

        /**
         * Fits the board into the shorter side of the view, sizes cells from the longer grid
         * dimension, then places the clue areas around the grid. Example for a 1000 by 1000 view,
         * a 10 by 10 puzzle and a maxSize() of 10: boardRatio is 0.965, boardSize 965, gridRatio
         * 0.8, gridHeight 772 and cellSize (772 - 33) / 10 = 73.9.
         */
        init {
            val boardRatio = interpolateBySize(0.95f, 0.98f)
            val gridRatio = interpolateBySize(0.75f, 0.85f)
            interpolateBySize(0.025f, 0.003f)
            val gapRatio = interpolateBySize(0.1f, 0.05f)
            // The row clue area is never wider than 18% of the view width.
            val maxBarW = width * 0.18f
            boardSize = minOf(width, height) * boardRatio
            boardLeft = (width - boardSize) / 2f
            boardTop = (height - boardSize) / 2f
            // The longer side of the grid takes gridRatio of the board, and the other side follows
            // from the cell pitch (cellSize + cellGap) so cells stay square. The 3 in the cell
            // formula is cellGap, counted once more than there are cells.
            if(sudokuInfo.sizeCol > sudokuInfo.sizeRow) {
                gridWidth = boardSize * gridRatio
                cellGap = 3f
                cellSize = (gridWidth - 3f * (sudokuInfo.sizeCol + 1)) / sudokuInfo.sizeCol
                gridHeight = (cellGap + cellSize) * sudokuInfo.sizeRow - cellGap
            }else{
                gridHeight = boardSize * gridRatio
                cellGap = 3f
                cellSize = (gridHeight - 3f * (sudokuInfo.sizeRow + 1)) / sudokuInfo.sizeRow
                gridWidth = (cellGap + cellSize) * sudokuInfo.sizeCol + cellGap
            }
            gridWidth=max(1f,gridWidth)
            // The clamp keeps the cached cell bitmaps at least 1 pixel wide. Bitmap.createBitmap
            // rejects a zero width, which a zero-sized view would otherwise produce.
            cellSize=max(1f,cellSize)
            hintInset=cellSize*0.05f
            hintGap=cellSize*gapRatio
            // The row clues take the room left of the grid, capped at maxBarW, and the leftover is
            // split evenly on both sides to centre the content horizontally.
            rowHintWidth= min(maxBarW, boardSize - gridWidth - hintGap)
            rowHintLeft=(boardSize-gridWidth-hintGap-rowHintWidth)/2f+boardLeft
            originX=rowHintLeft
            rowHintHeight=cellSize-hintInset*2f
            val freeHeight = boardSize-gridHeight-hintGap
            // The column clue area is at least as tall as the row clue area is wide, and it grows
            // with puzzle size through interpolateBySize(1, 1.5); colHintTop is then centred the
            // same way as the row clues.
            colHintHeight=max(rowHintWidth,max(hintGap*2f+freeHeight,interpolateBySize(1f,1.5f)*freeHeight))
            colHintTop=(boardSize-gridHeight-hintGap-colHintHeight)/2f+boardTop
            originY=colHintTop
            colHintWidth=cellSize-hintInset*2f
            // The grid's origin follows from the clue areas: it starts right of the row clues and
            // below the column clues, each plus hintGap.
            gridLeft=rowHintLeft+rowHintWidth+hintGap
            gridTop=colHintTop+colHintHeight+hintGap
            cornerRadius=0f
            // Clue bar corners are at most 4 dp and smaller on short bars.
            hintRadius= min(Tools.dpToPx(4f),rowHintHeight*0.2f)
            shadowSize=cellSize*0.08f
            contentLeft=rowHintLeft
            contentTop=colHintTop
            contentRight = rowHintLeft + rowHintWidth + hintGap + gridWidth
            contentBottom = colHintTop + colHintHeight + hintGap + gridHeight
            // One text size serves both clue paints. It is 40% of a cell but at least 30 px,
            // capped at a sixth of the row clue width, then raised to a sixth of the column clue
            // height if that is larger.
            val text = min(max(cellSize*0.4f,30f),rowHintWidth/6f)
            numberPaint.textSize = max(text,colHintHeight/6f)
            columnPaint.textSize = max(text,colHintHeight / 6f)
            // Calculate line positions
            val cntRow = if(sudokuInfo.sizeRow%2==0) (sudokuInfo.sizeRow/2).takeIf { it>=3 }?.run {
                if(this>5) sudokuInfo.sizeRow/3 else this
            } else (sudokuInfo.sizeRow/3).takeIf { it>=2 }
            // Rows between separator lines. With an even row count, a half of 3 to 5 uses the half
            // and a larger half uses a third; with an odd count, a third is used when it is at
            // least 2; anything else gives -1 and no lines. onDraw draws a line before row step
            // and before row sizeRow - step. Examples: 10 rows give 5 (one middle line), 12 give 4
            // (lines at 4 and 8), 15 give 5 (lines at 5 and 10), and 4 or 5 rows give none.
            rowLineStep=cntRow?:-1

            val cntCol = if(sudokuInfo.sizeCol%2==0) (sudokuInfo.sizeCol/2).takeIf { it>=3 }?.run{
                if(this>5) sudokuInfo.sizeCol/3 else this
            } else (sudokuInfo.sizeCol/3).takeIf { it>=2 }
            // Columns use the same rule as rows.
            colLineStep=cntCol?:-1
            // Separator lines and the border are twice the cell gap thick.
            gridPaint.strokeWidth = cellGap*2f
            gridPaint.color = Color.parseColor("#082e29")
        }

        /**
         * Linear in maxSize(): it gives minValue at 5 and maxValue at 15, and extrapolates outside
         * that range. Example: (0.75, 0.85) at 10 gives 0.75 + 0.01 * 5 = 0.8.
         */
        fun interpolateBySize(minValue: Float, maxValue: Float): Float {
            val sizeOffset = sudokuInfo.maxSize() - 5
            val size = maxValue - minValue
            return size / 10f * sizeOffset + minValue
        }

        /**
         * Cell at row i and column j, shifted down by tranY pixels.
         */
        fun getCellRect(i: Int, j: Int, tranY: Int): RectF {
            val left = getColumnLeft(j)
            val top = getRowTop(i)
            return RectF(left, top + tranY, left + cellSize, cellSize + top + tranY)
        }

        /**
         * Each cell is preceded by one gap, so column p starts at gridLeft + cellGap + p *
         * (cellSize + cellGap). The touch handlers invert this with floor((x - gridLeft) /
         * (cellSize + cellGap)), which counts the gap before a cell as part of that cell.
         */
        fun getColumnLeft(position: Int): Float {
            val left = gridLeft
            val size = cellSize
            val gap = cellGap
            return (size + gap) * position + left + gap
        }

        fun getColumnRight(position: Int) = getColumnLeft(position) + cellSize

        fun getRowTop(position: Int): Float {
            val top = gridTop
            val size = cellSize
            val gap = cellGap
            return (size + gap) * position + top + gap
        }

        fun getRowBottom(position: Int) = getRowTop(position) + cellSize

        // The names the tutorial measures the board by
        val leftRectBaseX get() = rowHintLeft
        val leftRectWidth get() = rowHintWidth
        val topRectStartX get() = gridLeft
        val topRectBottomY get() = gridTop
        val topRectY get() = colHintTop
        val topRectHeight get() = colHintHeight
        val gap get() = hintGap
        fun rowY(position: Int) = getRowTop(position)
        fun rowEnd(position: Int) = getRowBottom(position)
        fun columnX(position: Int) = getColumnLeft(position)
        fun columnEnd(position: Int) = getColumnRight(position)

        /**
         * Centre point of a row clue number, following drawRowHints' layout. position counts slots
         * from the rightmost one, empty slots included, and y is the bottom of the row's cells.
         * Unlike drawRowHints, it sizes each slot by its own value alone.
         */
        fun getNumberPoint(row: Int, position: Int, tranY: Int): PointF {
            val stateArray = stateArrayBase
            val states = stateArray.rowStates[row]
            val state = states[states.size - 1 - position]
            val pad = rowHintWidth * 0.05f
            val numberWidth = max(
                (numberPaint.measureText(state.value.toString()) * (if (state.value > 9) 1.2f else 1.5f)),
                (canvasConfig.rowHintWidth - pad * 2f) / states.size
            )
            val x = rowHintLeft + rowHintWidth - position * numberWidth - numberWidth / 2f - pad
            val y = getRowBottom(row)
            return PointF(x,y+tranY)
        }

        /**
         * Copies the board geometry fields; lineEnabled and the two line steps keep this
         * instance's values.
         */
        fun copyFrom(canvasConfig: CanvasConfig) {
            this.boardSize = canvasConfig.boardSize
            this.boardLeft = canvasConfig.boardLeft
            this.boardTop = canvasConfig.boardTop
            this.originX = canvasConfig.originX
            this.originY = canvasConfig.originY
            this.offsetX = canvasConfig.offsetX
            this.offsetY = canvasConfig.offsetY
            this.scale = canvasConfig.scale
            this.contentLeft = canvasConfig.contentLeft
            this.contentTop = canvasConfig.contentTop
            this.contentRight = canvasConfig.contentRight
            this.contentBottom = canvasConfig.contentBottom
            this.rowHintLeft = canvasConfig.rowHintLeft
            this.colHintTop = canvasConfig.colHintTop
            this.rowHintWidth = canvasConfig.rowHintWidth
            this.rowHintHeight = canvasConfig.rowHintHeight
            this.colHintHeight = canvasConfig.colHintHeight
            this.colHintWidth = canvasConfig.colHintWidth
            this.hintGap = canvasConfig.hintGap
            this.hintInset = canvasConfig.hintInset
            this.gridWidth = canvasConfig.gridWidth
            this.gridHeight = canvasConfig.gridHeight
            this.cellGap = canvasConfig.cellGap
            this.cellSize = canvasConfig.cellSize
            this.gridLeft = canvasConfig.gridLeft
            this.gridTop = canvasConfig.gridTop
            this.cornerRadius = canvasConfig.cornerRadius
            this.hintRadius = canvasConfig.hintRadius
            this.shadowSize = canvasConfig.shadowSize
        }
    }

    private var paused = false
    /**
     * Becomes true on the first load. It gates onDraw and onTouchEvent, since both read
     * sudokuInfo, stateArrayBase and canvasConfig.
     */
    private var ready = false

    /**
     * Installs a puzzle without touching the layout or the per-level state; loadSudoku is the full
     * entry point. Rebuilding stateArrayBase here resets every line's done flag. If the saved
     * userData already solves the board, onSolved fires before ready is set.
     */
    fun loadSudokuInfo(sudokuInfo: SudokuInfo) {
        this.sudokuInfo = sudokuInfo
        stateArrayBase = getBaseSudokuState()
        ready = true
        ViewCompat.postInvalidateOnAnimation(this)
    }

    /**
     * Starts a level: the state of the last one (solved flag, modes, marks, picture, tiles) is
     * dropped, the layout is measured for this puzzle and onBoardReady follows once it is laid out.
     */
    fun loadSudoku(sudokuInfo: SudokuInfo) {
        finished = false
        isCompleteIng = false
        completeProgress = 0f
        crossMode = false
        cellMode = false
        rowMode = false
        busy = false
        marks.clear()
        ripples.clear()
        pixelArray = null
        mustBePopRow = -1
        mustBePopCol = -1
        canTouchRectFList.clear()
        this.sudokuInfo = sudokuInfo
        // The geometry must exist before loadSudokuInfo sets ready, because the next onDraw reads
        // it. sudokuInfo is assigned just above so that CanvasConfig reads the new dimensions.
        rebuildCanvasConfig()
        loadSudokuInfo(sudokuInfo)
        // Posted so it runs after pending layout. When the view still has no width at that point,
        // onBoardReady is not called from here.
        post { if (width > 0) listener?.onBoardReady() }
    }

    /**
     * Does nothing before the first puzzle is set, because CanvasConfig reads sudokuInfo's
     * dimensions.
     */
    private fun rebuildCanvasConfig() {
        if (!this::sudokuInfo.isInitialized) return
        canvasConfig = CanvasConfig()
        cellBitmap = null
        cornerBitmap = null
        errorBitmap = null
        dimBitmap = null
        tintBitmap = null
        baseBitmap = null
        cornerTintBitmap = null
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        rebuildCanvasConfig()
    }

    /** 1 pays line pops with the run of right cells, 2 with a flat bonus (GameLayout). */
    var model = GameLayout.MODEL_POP
        private set

    fun setModel(model: Int) {
        this.model = model
    }

    /** HP left for the level; below 0 the board counts no loss (tutorial levels). */
    private var hpNow = -1

    /**
     * Only updates the counter; paintCell is what tells the listener about hp changes.
     */
    fun setHpNow(hp: Int) {
        hpNow = hp
    }

    /** Solves the level at once (a skip); the lines it completes pay nothing. */
    fun skipLevel() {
        if (!ready || finished) return
        resetUserData()
    }

    /** The row or column the current tutorial step waits for; -1 for none. */
    var mustBePopRow = -1
    var mustBePopCol = -1

    /**
     * Takes (column, row): while any cell is added, only the added cells take touches, until
     * clearBlockedCells.
     */
    fun addBlockedCell(col: Int, row: Int) {
        canTouchRectFList.add(RectF(canvasConfig.getColumnLeft(col), canvasConfig.getRowTop(row),
            canvasConfig.getColumnRight(col), canvasConfig.getRowBottom(row)))
    }

    /**
     * Every point takes touches again, except points inside cantTouchRectFList.
     */
    fun clearBlockedCells() {
        canTouchRectFList.clear()
    }

    /**
     * Same as toggleCellMode: returns whether cell mode is now on.
     */
    fun toggleFillMode(): Boolean = toggleCellMode()

    /**
     * Clears the player's board for a replay and resets the saved progress flags; it returns
     * quietly before a puzzle is loaded. refreshStateArrays runs while finished still holds its
     * old value, so a board that counts as complete straight after the reset does not call
     * onSolved here. Lines that were done turn back to not done without popping.
     */
    fun resetGame() {
        if (!this::sudokuInfo.isInitialized) return
        isReplay = true
        for (i in sudokuInfo.userData.indices) {
            for (j in sudokuInfo.userData[i].indices) {
                sudokuInfo.userData[i][j] = 0
            }
        }
        sudokuInfo.isComplete = false
        sudokuInfo.playTime = 0
        sudokuInfo.isUseStrength = false
        refreshStateArrays()
        finished = false
        ViewCompat.postInvalidateOnAnimation(this)
    }

    /**
     * Copies the solution into userData, so a filled solution cell becomes 1 and a solution 0
     * becomes unset 0. Refreshing with pop false lets every line turn done without onPop or
     * onPopFinished. onSolved then follows unless finished is already set. Unlike resetGame, this
     * needs a loaded puzzle.
     */
    fun resetUserData() {
        for (i in sudokuInfo.data.indices) {
            for (j in sudokuInfo.data[i].indices) {
                sudokuInfo.userData[i][j] = sudokuInfo.data[i][j]
            }
        }
        redraw = true
        refreshStateArrays(false)
        ViewCompat.postInvalidateOnAnimation(this)
    }

    /* ==================== Layout ==================== */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (width > 0) {
            height
        }
    }

    /* ==================== Touch ==================== */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // A finished board swallows every touch, and so does a view with no puzzle yet.
        if (finished) return true
        if (!ready) return true
        val x = event.x
        val y = event.y
        // The allow list is checked first, then the deny list overrides it.
        var touchable = canTouchRectFList.isEmpty() || canTouchRectFList.any { it.contains(x, y) }
        if (cantTouchRectFList.isNotEmpty()) {
            cantTouchRectFList.forEach {
                if (it.contains(x, y)) {
                    touchable = false
                }
            }
        }
        // Reset before the touchable check. A press that starts in a blocked area therefore leaves
        // lastTouchValue at -1, and the drag code ignores the moves that follow.
        if (event.action == MotionEvent.ACTION_DOWN) lastTouchValue = -1
        if (!touchable) return true
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Helper modes take only the press, handled by the first mode that is on in the
                // order line, cross, cell. Each toggle turns the other two modes off.
                if (rowMode) {
                    onRowColTouch(x, y)
                    return true
                }
                if (crossMode) {
                    onCrossTouch(x, y)
                    return true
                }
                if (cellMode) {
                    onCellTouch(x, y)
                    return true
                }
                // A normal press picks the drag's action from the cell under it: 1 sets unset
                // cells, 0 clears the player's own cells, and -1 (off the grid or on a helper
                // cell) ignores the whole gesture. It also records the start cell that fixes the
                // drag axis.
                lastTouchValue = getTouchState(x, y)
                if (lastTouchValue < 0) return true
                dragToCell(x, y, lastTouchValue)
            }

            // Outside line mode, each move keeps painting with the action chosen on the press.
            MotionEvent.ACTION_MOVE -> {
                if (rowMode) {
                    return true
                }
                if (lastTouchValue < 0) return true
                dragToCell(x, y, lastTouchValue)
                // The axis record is cleared after every move, so dragToCell finds it at -1 on
                // each call from here.
                hitRow = -1
                hitCol = -1
            }

            // Clearing the last painted cell lets the next gesture paint the same cell again.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                lastRow = -1
                lastCol = -1
                return true
            }

            else -> return true
        }
        // Only presses and moves handled by the drag path reach this line; helper modes and
        // ignored gestures return early without setting redraw.
        redraw = true
        return true
    }

    /**
     * Dirty flag set after cell changes. consumeRedraw reads and clears it, so a caller that polls
     * it sees each change once.
     */
    private var redraw = false
    fun consumeRedraw(): Boolean {
        if (redraw) {
            redraw = false
            return true
        }
        return false
    }

    /**
     * Short buzz for a line turning done or a solved board, given only while the vibration setting
     * is on. The setting is read on each call, so a change takes effect without recreating the
     * view.
     */
    fun vibrateTap() {
        val shockSwitch: Boolean = PrefKey.SETTING_SHOCK_SWITCH.value()
        if (shockSwitch) {
            val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            if (vibrator.hasVibrator()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                    // A 50 ms one-shot at amplitude 50. If that call throws, the legacy pattern
                    // below is used instead: no delay, 50 ms of vibration, no repeat.
                    val effect = VibrationEffect.createOneShot(50, 50)
                    try {
                        vibrator.vibrate(effect)
                    } catch (e: Exception) {
                        vibrator.vibrate(longArrayOf(0, 50), -1)
                    }
                } else {
                    vibrator.vibrate(longArrayOf(0, 50), -1)
                }
            }
        }
    }

    /**
     * Runs completeProgress from 0 to 1 over 880 ms with deceleration, and redraws on each frame
     * so drawImage grows the picture. completeCallback runs once when the animator ends.
     * isCompleteIng is set first so that onDraw switches to the picture from the next frame.
     */
    private fun animateComplete(completeCallback: () -> Unit) {
        isCompleteIng = true
        ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 880L
            interpolator = DecelerateInterpolator()
            addUpdateListener { animator ->
                completeProgress = animator.animatedValue as Float
                ViewCompat.postInvalidateOnAnimation(this@GameViewNew)
            }
            addListener(object : TJAnimatorListener() {
                override fun onAnimationEnd(animation: Animator?) {
                    completeCallback()
                }
            })
            start()
        }
    }

    /**
     * General 580 ms tween from startValue to endValue. progressUpdate gets each value before the
     * redraw is posted, and completeCallback runs when the animation ends.
     */
    fun animateWithUpdate(startValue: Float, endValue: Float, progressUpdate: (Float) -> Unit, completeCallback: () -> Unit) {
        ValueAnimator.ofFloat(startValue, endValue).apply {
            duration = 580L
            addUpdateListener { animator ->
                progressUpdate(animator.animatedValue as Float)
                ViewCompat.postInvalidateOnAnimation(this@GameViewNew)
            }
            addListener(object : TJAnimatorListener() {
                override fun onAnimationEnd(animator: Animator?) {
                    completeCallback()
                }
            })
            start()
        }
    }

    /**
     * Runs in two phases. The sweep bar grows across the line in 580 ms, then sweepEndCallback
     * writes the line's cells and the bar fades out over another 580 ms. The clues are refreshed
     * only after the fade, so pops, onPopFinished and onSolved for a swept line arrive after both
     * phases.
     */
    private fun animateSweep(sweepEndCallback: () -> Unit) {
        // Alpha is reset because the previous sweep ended faded to 0.
        sweepAlpha = 1f
        ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 580L
            addUpdateListener { anim ->
                sweepProgress = anim.animatedValue as Float
                ViewCompat.postInvalidateOnAnimation(this@GameViewNew)
            }
            addListener(object : TJAnimatorListener() {
                override fun onAnimationEnd(animation: Animator?) {
                    sweepEndCallback()
                    animateWithUpdate(1f, 0f, { sweepAlpha = it }) {
                        showSweep = false
                        refreshStateArrays()
                    }
                }
            })
            start()
        }
    }

    /**
     * Shows a cell highlight at full alpha for 380 ms, then fades it out. Callers create the mark
     * with alpha 0, but this method overwrites it with 255.
     */
    private fun addMark(mark: Mark) {
        marks.add(mark)
        mark.active = true
        mark.alpha = 255
        ViewCompat.postInvalidateOnAnimation(this)
        handler.postDelayed({ fadeMark(mark) }, 380L)
    }

    /**
     * 280 ms fade from 255 to 0. When it ends, the mark leaves the list and busy is cleared, which
     * is what lets fillRandomCells run again.
     */
    private fun fadeMark(mark: Mark) {
        val fadeAnim = ValueAnimator.ofInt(255, 0).apply {
            duration = 280L
            interpolator = DecelerateInterpolator()
            addUpdateListener {
                mark.alpha = it.animatedValue as Int
                ViewCompat.postInvalidateOnAnimation(this@GameViewNew)
            }
            addListener(object : TJAnimatorListener() {
                override fun onAnimationEnd(animation: Animator?) {
                    synchronized(marks) {
                        mark.active = false
                        mark.alpha = 0
                        marks.remove(mark)
                        ViewCompat.postInvalidateOnAnimation(this@GameViewNew)
                        busy = false
                    }
                }
            })
        }
        fadeAnim.start()
    }

    /**
     * Grows a filled circle from the cell centre to cellSize * sqrt(2) in 380 ms. Only when it
     * ends are ripple.value written to the ripple's cell and busy cleared. Example: a 70 px cell
     * gives a final radius of about 99 px, which drawRipples clips to the cell.
     */
    private fun addRipple(ripple: Ripple) {
        ripples.add(ripple)
        val maxRadius = sqrt(
            canvasConfig.cellSize.toDouble().pow(2.0) * 2.0
        ).toFloat()
        val anim = ValueAnimator.ofFloat(0f, maxRadius).apply {
            duration = 380L
            interpolator = DecelerateInterpolator()
            addUpdateListener {
                ripple.radius = it.animatedValue as Float
                ViewCompat.postInvalidateOnAnimation(this@GameViewNew)
            }
            addListener(object : TJAnimatorListener() {
                override fun onAnimationEnd(animation: Animator?) {
                    synchronized(ripples) {
                        ripple.active = false
                        sudokuInfo.userData[ripple.row][ripple.col] = ripple.value
                        ripples.remove(ripple)
                        ViewCompat.postInvalidateOnAnimation(this@GameViewNew)
                        busy = false
                    }
                }
            })
        }
        anim.start()
    }

    private fun onValueChanged(row: Int, col: Int, value: Int) {
    }

    /**
     * Writes one cell with bounds checks but does not refresh the clues. Matches, pops and
     * onSolved wait for the next refreshStateArrays.
     */
    fun setCellValue(row: Int, col: Int, value: Int) {
        if (row < 0 || row >= sudokuInfo.sizeRow) return
        if (col < 0 || col >= sudokuInfo.sizeCol) return
        sudokuInfo.userData[row][col] = value
        ViewCompat.postInvalidateOnAnimation(this)
    }

    /**
     * Turns cross mode on, switching the other two modes off, or turns it off again; returns the
     * new state.
     */
    fun toggleCrossMode(): Boolean {
        if (!crossMode) {
            crossMode = true
            rowMode = false
            cellMode = false
        } else {
            crossMode = false
        }
        ViewCompat.postInvalidateOnAnimation(this)
        return crossMode
    }

    /**
     * The same switching for line mode, with no return value.
     */
    fun toggleRowMode() {
        if (!rowMode) {
            rowMode = true
            crossMode = false
            cellMode = false
        } else {
            rowMode = false
        }
        ViewCompat.postInvalidateOnAnimation(this)
    }

    fun toggleCellMode(): Boolean {
        if (!cellMode) {
            cellMode = true
            rowMode = false
            crossMode = false
            ViewCompat.postInvalidateOnAnimation(this)
            return true
        }
        cellMode = false
        ViewCompat.postInvalidateOnAnimation(this)
        return false
    }

    /**
     * True when the cell holds either value that agrees with the solution, whether the player or a
     * helper wrote it; an unset cell is never satisfied.
     */
    fun isCellSatisfied(row: Int, col: Int): Boolean {
        return if (sudokuInfo.data[row][col] == 1) {
            sudokuInfo.userData[row][col] == 1 || sudokuInfo.userData[row][col] == 2
        } else {
            sudokuInfo.userData[row][col] == -1 || sudokuInfo.userData[row][col] == -2
        }
    }

    /**
     * Each Point is read as x = row and y = column, the reverse of addBlockedCell's (column, row)
     * order.
     */
    fun areCellsSatisfied(vararg pointArray: Point): Boolean {
        return pointArray.all { isCellSatisfied(it.x, it.y) }
    }

    /**
     * Helper that writes the solution value (2 or -2) into up to three cells that lack a helper
     * value, flashing a mark on each. busy is set first and stays set until a mark's fade ends, so
     * a second call in the meantime returns false. It turns off cross mode and line mode but
     * leaves cell mode as it is.
     */
    fun fillRandomCells(): Boolean {
        if (finished) return false
        if (busy) return false
        busy = true
        crossMode = false
        rowMode = false
        val empty = getEmptyCells()
        if (empty.size <= 0) return false
        val count = min(empty.size, 3)
        for (i in 0 until count) {
            // The empty list is a snapshot, so a cell picked twice already holds a helper value
            // and the loop draws again. This gives distinct cells, and since count is at most the
            // list size, an unfilled cell always remains to be found.
            while (true) {
                val idx = (Math.random() * empty.size).toInt()
                val cell = empty[idx]
                val row = cell.row
                val col = cell.col
                val mark = Mark().apply {
                    this.active = true
                    this.x = canvasConfig.getColumnLeft(col)
                    this.y = canvasConfig.getRowTop(row)
                    this.alpha = 0
                }
                val stateData = sudokuInfo.data[row][col]
                val userValue = sudokuInfo.userData[row][col]
                val needFill = userValue != -2 && userValue != 2
                if (needFill) {
                    if (stateData == 0) {
                        sudokuInfo.userData[row][col] = -2
                    } else if (stateData == 1) {
                        sudokuInfo.userData[row][col] = 2
                    }
                    addMark(mark)
                    redraw = true
                    break
                }
            }
        }
        // One refresh after all the picks; lines they complete pop and may solve the board.
        refreshStateArrays()
        redraw = true
        listener?.onRandomFill()
        return true
    }

    /**
     * Every cell without a helper value, including unset cells and the player's own fills and
     * crosses, as (row, column) pairs in row-major order.
     */
    fun getEmptyCells(): MutableList<Cell> {
        val result = mutableListOf<Cell>()
        sudokuInfo.userData.forEachIndexed { i, arr ->
            arr.forEachIndexed { j, v ->
                if (v != -2 && v != 2)
                    result.add(Cell(i, j))
            }
        }
        return result
    }

    private var tintBitmap: Bitmap? = null
    private var baseBitmap: Bitmap? = null
    /**
     * Run-length encodes a grid into a new StateArray. Any value above 0 counts as filled, so both
     * 1 and 2 in userData form runs. Each run is stored when an unfilled cell ends it, or at the
     * last cell of the line. Example: a row 1 1 0 1 in a 4-column grid gives slots [2, 1, 0].
     */
    private fun buildStateArray(data: Array<IntArray>): StateArray {
        val stateArray = StateArray(sudokuInfo.sizeRow, sudokuInfo.sizeCol)

        for (i in 0 until sudokuInfo.sizeRow) {
            var valueCount = 0
            var index = 0
            for (j in 0 until sudokuInfo.sizeCol) {
                if (data[i][j] > 0) {
                    valueCount++
                    if (j == sudokuInfo.sizeCol - 1) {
                        // A run that touches the end of the line has no unfilled cell after it, so
                        // it is stored here.
                        stateArray.setRowState(i, index++, valueCount)
                    }
                } else {
                    if (valueCount > 0) {
                        stateArray.setRowState(i, index++, valueCount)
                    }
                    valueCount = 0
                }
            }
        }

        for (j in 0 until sudokuInfo.sizeCol) {
            var valueCount = 0
            var index = 0
            for (i in 0 until sudokuInfo.sizeRow) {
                if (data[i][j] > 0) {
                    valueCount++
                    if (i == sudokuInfo.sizeRow - 1) {
                        stateArray.setColState(j, index++, valueCount)
                    }
                } else {
                    if (valueCount > 0) {
                        stateArray.setColState(j, index++, valueCount)
                    }
                    valueCount = 0
                }
            }
        }
        return stateArray
    }

    /**
     * Paints one cell during a drag, limited to the row or column of the cell the press started on
     * (touchRow and touchCol from getTouchState). Cells off both lines are skipped, so a diagonal
     * drag paints nothing until the finger returns to one of those lines.
     */
    private fun dragToCell(x: Float, y: Float, i: Int) {
        val row = floor((y - canvasConfig.gridTop) / (canvasConfig.cellSize + canvasConfig.cellGap)).toInt()
        val col = floor((x - canvasConfig.gridLeft) / (canvasConfig.cellSize + canvasConfig.cellGap)).toInt()
        if (col == touchCol || row == touchRow) {
            if ((hitRow == -1 && hitCol == -1) || (hitCol == row || hitRow == col)) {
                if ((col != touchCol || row != touchRow)) {
                    if (col == touchCol) {
                        hitRow = touchCol
                    } else if (row == touchRow) {
                        hitCol = touchRow
                    }
                }
                // The finger reports many moves per cell, and only the first move into a cell
                // paints it.
                if (lastRow == row && lastCol == col) return
                lastRow = row
                lastCol = col
                // The listener hears about the cell before paintCell judges it. row and column may
                // lie outside the grid here; paintCell ignores such cells.
                listener?.onDragCell(row, col, i)
                paintCell(row, col, i)
            }
        }
    }

    /**
     * A drag that started on an unset cell (value 1) sets each unset cell it crosses: filled in
     * paint mode, crossed otherwise. One that does not match the solution costs a heart, buzzes
     * and is corrected at once with the helper value. A drag that started on a set cell (value 0)
     * clears the player's cells it crosses.
     */
    private fun paintCell(row: Int, col: Int, value: Int) {
        if (row < 0 || row >= sudokuInfo.sizeRow) return
        if (col < 0 || col >= sudokuInfo.sizeCol) return
        val userValue = sudokuInfo.userData[row][col]
        if (value == 0) {
            // Clearing touches only the player's own 1 and -1; helper values stay.
            if (userValue == 1 || userValue == -1) {
                sudokuInfo.userData[row][col] = 0
                refreshStateArrays()
            }
            return
        }
        // Setting acts only on unset cells, so a drag over cells that are already set leaves them
        // alone.
        if (userValue != 0) return
        val filled = sudokuInfo.data[row][col] == 1
        // A move is right when the drag mode agrees with the solution: fill mode on a filled cell,
        // or cross mode on an empty one.
        val isRight = isPaintModel == filled
        val info = GameBlockInfo(canvasConfig.getColumnLeft(col), canvasConfig.getRowTop(row), isRight)
        if (isRight) {
            sudokuInfo.userData[row][col] = if (filled) 1 else -1
        } else {
            // Example: cross mode over a filled solution cell stores 2 and shows an error mark.
            // That cell then counts toward its line's runs like a fill, and dragging cannot clear
            // it.
            sudokuInfo.userData[row][col] = if (filled) 2 else -2
            addMark(Mark().apply {
                this.x = info.x
                this.y = info.y
                this.error = true
            })
            vibrateOnError()
        }
        listener?.onCellFilled(info, isRight)
        if (!isRight) {
            // hp never goes below 0 here, and onHpChanged is reported on every wrong move, even
            // when hpNow was already 0 or -1.
            if (hpNow > 0) hpNow--
            listener?.onHpChanged(hpNow)
        }
        refreshStateArrays()
    }

    /* ==================== Cross mode ==================== */
    private fun onCrossTouch(x: Float, y: Float) {
        // Same hit test as the drag path. The centre cell must be on the grid and must not hold a
        // helper value yet.
        val row = floor((y - canvasConfig.gridTop) / (canvasConfig.cellSize + canvasConfig.cellGap)).toInt()
        val col = floor((x - canvasConfig.gridLeft) / (canvasConfig.cellSize + canvasConfig.cellGap)).toInt()
        if (row < 0 || row >= sudokuInfo.sizeRow) return
        if (col < 0 || col >= sudokuInfo.sizeCol) return
        val value = sudokuInfo.userData[row][col]
        if (row < 0) return
        if (row >= sudokuInfo.sizeRow) return
        if (col < 0) return
        if (col >= sudokuInfo.sizeCol) return
        if (value == 2 || value == -2) return

        val left = canvasConfig.getColumnLeft(col)
        val top = canvasConfig.getRowTop(row)
        touchRect.set(left, top, canvasConfig.cellSize + left, canvasConfig.cellSize + top)

        // 3x3 area around the touched cell, shifted inwards at the board edges
        var colStart = col
        var colEnd = col
        var rowStart = row
        var rowEnd = row
        val willAddCol = colStart >= 1
        val willAddRow = rowStart >= 1
        val willCutCol =
            col < sudokuInfo.sizeCol - 1
        val willCutRow = row < sudokuInfo.sizeRow - 1
        // Worked example with 10 columns: column 0 gives 0..2, column 9 gives 7..9 and column 4
        // gives 3..5. Rows shift the same way.
        colStart -= (if (willAddCol) 1 else 0) + (if (willCutCol) 0 else 1)
        colEnd += (if (willCutCol) 1 else 0) + (if (willAddCol) 0 else 1)
        rowStart -= (if (willAddRow) 1 else 0) + (if (willCutRow) 0 else 1)
        rowEnd += (if (willCutRow) 1 else 0) + (if (willAddRow) 0 else 1)

        for (j in rowStart..rowEnd) {
            for (k in colStart..colEnd) {
                val data = sudokuInfo.data[j][k]
                val userValue = sudokuInfo.userData[j][k]
                val needFill = userValue != -2 && userValue != 2
                // Player fills and crosses in the window are overwritten with helper values too;
                // cells that already hold a helper value are left alone.
                if (needFill) {
                    if (data == 0) {
                        sudokuInfo.userData[j][k] = -2
                    } else if (data == 1) {
                        sudokuInfo.userData[j][k] = 2
                    }
                    val mark = Mark().apply {
                        this.active = true
                        this.x = canvasConfig.getColumnLeft(k)
                        this.y = canvasConfig.getRowTop(j)
                        this.alpha = 0
                    }
                    addMark(mark)
                    redraw = true
                }
            }
        }
        // The mode ends after one use. The clue refresh runs last, after the listener has been
        // told.
        crossMode = false
        ViewCompat.postInvalidateOnAnimation(this)
        listener?.onNeighborhoodFilled()
        refreshStateArrays()
    }

    /* ==================== Row/Col mode ==================== */
    private fun onRowColTouch(x: Float, y: Float) {
        // Line mode. A press in the row clue area fills that row, and a press in the column clue
        // area fills that column. Elsewhere nothing happens and line mode stays on.
        if (x > canvasConfig.rowHintLeft &&
            x < canvasConfig.gridLeft &&
            y > canvasConfig.gridTop &&
            y < canvasConfig.gridTop + canvasConfig.gridHeight) {
            val relY = y - canvasConfig.gridTop
            val row =
                floor(relY / (canvasConfig.cellSize + canvasConfig.cellGap)).toInt()
            if (row < 0 || row >= sudokuInfo.sizeRow) return
            val stateArray = stateArrayBase
            // A row that already holds only helper values is not swept again, and line mode stays
            // on.
            if(stateArray.isRowSatisfied(row)) return
            val top = (canvasConfig.cellSize + canvasConfig.cellGap) * row + canvasConfig.gridTop + canvasConfig.cellGap
            sweepRect.set(
                canvasConfig.gridLeft,
                top,
                canvasConfig.gridLeft + canvasConfig.gridWidth,
                canvasConfig.cellSize + top
            )
            // The cells change only when the grow phase ends. Clearing the mode, showing the sweep
            // and sending onLineFill happen right away.
            animateSweep {
                for (j in 0 until sudokuInfo.sizeCol) {
                    val data = sudokuInfo.data[row][j]
                    val userValue = sudokuInfo.userData[row][j]
                    val needFill = userValue != -2 && userValue != 2
                    if (needFill) {
                        if (data == 0) {
                            sudokuInfo.userData[row][j] = -2
                        } else if (data == 1) {
                            sudokuInfo.userData[row][j] = 2
                        }
                        redraw = true
                    }
                }
            }
            rowMode = false
            showSweep = true
            listener?.onLineFill()
            return
        }
        // Column clue area: above the grid and within its width.
        if (x > canvasConfig.gridLeft &&
            x < canvasConfig.gridLeft + canvasConfig.gridWidth &&
            y > canvasConfig.colHintTop &&
            y < canvasConfig.gridTop) {
            val relX = x - canvasConfig.gridLeft
            val col = floor(relX / (canvasConfig.cellSize + canvasConfig.cellGap)).toInt()
            if (col < 0 || col >= sudokuInfo.sizeCol) return
            val stateArray = stateArrayBase
            if(stateArray.isColumnSatisfied(col)) return
            val left =
                (canvasConfig.cellSize + canvasConfig.cellGap) * col + canvasConfig.gridLeft + canvasConfig.cellGap
            sweepRect.set(
                left,
                canvasConfig.gridTop,
                canvasConfig.cellSize + left,
                canvasConfig.gridTop + canvasConfig.gridHeight
            )
            animateSweep {
                for (i in 0 until sudokuInfo.sizeRow) {
                    val data = sudokuInfo.data[i][col]
                    val userValue = sudokuInfo.userData[i][col]
                    val needFill = userValue != -2 && userValue != 2
                    if (needFill) {
                        if (data == 0) {
                            sudokuInfo.userData[i][col] = -2
                        } else if (data == 1) {
                            sudokuInfo.userData[i][col] = 2
                        }
                        redraw = true
                    }
                }
            }
            rowMode = false
            showSweep = true
            listener?.onLineFill()
            return
        }
    }

    /* ==================== Cell mode ==================== */
    private fun onCellTouch(x: Float, y: Float) {

        // Cell mode reveals one cell with the player-style value (1 or -1) from the solution,
        // replacing an unset cell or a helper value. A cell the player already set is left alone,
        // and cell mode stays on.
        val row = floor((y - canvasConfig.gridTop) / (canvasConfig.cellSize + canvasConfig.cellGap)).toInt()
        val col = floor((x - canvasConfig.gridLeft) / (canvasConfig.cellSize + canvasConfig.cellGap)).toInt()
        if (row < 0 || row >= sudokuInfo.sizeRow) return
        if (col < 0 || col >= sudokuInfo.sizeCol) return
        val value = sudokuInfo.userData[row][col]
        val data = sudokuInfo.data[row][col]
        if (row < 0) return
        if (row >= sudokuInfo.sizeRow) return
        if (col < 0) return
        if (col >= sudokuInfo.sizeCol) return
        if (value == 1) return
        if (value == -1) return

        val left = canvasConfig.getColumnLeft(col)
        val top = canvasConfig.getRowTop(row)
        touchRect.set(left, top, canvasConfig.cellSize + left, canvasConfig.cellSize + top)

        val mark = Mark().apply {
            this.active = true
            this.x = canvasConfig.getColumnLeft(col)
            this.y = canvasConfig.getRowTop(row)
            this.alpha = 0
        }
        sudokuInfo.userData[row][col] = if (data != 0) 1 else -1
        addMark(mark)
        redraw = true
        cellMode = false
        ViewCompat.postInvalidateOnAnimation(this)
        listener?.onCellMoveFilled()
        refreshStateArrays()
    }

    /**
     * Marks the board finished and tells the listener. If sudokuInfo.isComplete is already true
     * when this runs, onComplete fires at once with no animation. Otherwise it buzzes, plays the
     * picture reveal, and calls onComplete one second after the animation ends.
     */
    private fun onSolved() {
        val isUseTip = sudokuInfo.isComplete
        finished = true
        if (isUseTip) {
            sudokuInfo.isComplete = true
            isCompleteIng = false
            listener?.onComplete()
        } else {
            sudokuInfo.isComplete = true
            vibrateTap()
            animateComplete {
                postDelayed({
                    listener?.onComplete()
                    isCompleteIng = false
                }, 1000L)
            }
            ViewCompat.postInvalidateOnAnimation(this)
        }
    }

    /**
     * Re-derives the player's runs from userData and merges them into stateArrayBase. The done
     * flags are copied before the merge: mergeFrom overwrites them, and only the copies show which
     * lines have just turned done. With pop false, as after skipLevel, lines turn done silently
     * and onSolved still follows.
     */
    private fun refreshStateArrays(pop: Boolean = true) {
        val rowsBefore = stateArrayBase.rowDone.copyOf()
        val colsBefore = stateArrayBase.colDone.copyOf()
        val userArray = buildStateArray(sudokuInfo.userData)
        stateArrayBase.mergeFrom(userArray)
        if (pop) {
            // Each line that has just turned green pops: every cell of it, then one payout.
            for (i in rowsBefore.indices) {
                // While a tutorial target is set, any other line that turns done now does not pop,
                // and later refreshes already see it as done.
                if (!rowsBefore[i] && stateArrayBase.rowDone[i] && (mustBePopRow < 0 || mustBePopRow == i)) {
                    for (j in 0 until sudokuInfo.sizeCol) popCell(i, j)
                    listener?.onPopFinished()
                }
            }
            for (j in colsBefore.indices) {
                if (!colsBefore[j] && stateArrayBase.colDone[j] && (mustBePopCol < 0 || mustBePopCol == j)) {
                    for (i in 0 until sudokuInfo.sizeRow) popCell(i, j)
                    listener?.onPopFinished()
                }
            }
        }
        // finished guards against a second onSolved, since every later refresh of a solved board
        // would find it complete.
        if (stateArrayBase.isComplete() && !finished) {
            onSolved()
        }
    }

    /**
     * Reports one cell of a popped line by its top-left pixel corner, together with whether the
     * solution fills it.
     */
    private fun popCell(row: Int, col: Int) {
        listener?.onPop(GameBlockInfo(canvasConfig.getColumnLeft(col), canvasConfig.getRowTop(row),
            sudokuInfo.data[row][col] == 1))
    }

    /**
     * Hit test for the start of a drag. As a side effect, touchRow and touchCol are set for any
     * cell on the grid, even when -1 is returned for a helper cell. Returns 1 for an unset cell
     * (the drag sets), 0 for the player's own 1 or -1 (the drag clears), and -1 off the grid or on
     * a helper value.
     */
    fun getTouchState(x: Float, y: Float): Int {
        val row = floor((y - canvasConfig.gridTop) / (canvasConfig.cellSize + canvasConfig.cellGap)).toInt()
        val col = floor((x - canvasConfig.gridLeft) / (canvasConfig.cellSize + canvasConfig.cellGap)).toInt()
        if (row < 0 || row >= sudokuInfo.sizeRow) return -1
        if (col < 0 || col >= sudokuInfo.sizeCol) return -1
        touchRow = row
        touchCol = col
        val value = sudokuInfo.userData[row][col]
        if (value == -2 || value == 2) return -1
        return if (value == 0) 1 else 0
    }

    /**
     * Longer buzz for a wrong move, gated by the same vibration setting. It is 500 ms at the
     * default amplitude (-1) from Android O on, and 100 ms through the legacy pattern before that.
     */
    private fun vibrateOnError() {
        val shockSwitch: Boolean = PrefKey.SETTING_SHOCK_SWITCH.value()
        if (shockSwitch && vibrator.hasVibrator()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val effect = VibrationEffect.createOneShot(500L, -1)
                vibrator.vibrate(effect)
            } else {
                vibrator.vibrate(longArrayOf(0, 100), -1)
            }
        }
    }

    /* ==================== Rendering ==================== */
    override fun onDraw(canvas: Canvas) {
        // Draw order matters: grid background, clue bars, cells, marks over the cells, the
        // preview, then the sweep and ripples over everything, and last the separator lines and
        // border.
        if (!ready) return
        canvas.drawFilter = CanvasFilters.drawFilter
        val data = sudokuInfo.userData

        // Background
        tempRect.set(
            canvasConfig.gridLeft,
            canvasConfig.gridTop,
            canvasConfig.gridLeft + canvasConfig.gridWidth,
            canvasConfig.gridTop + canvasConfig.gridHeight
        )
        fillPaint.color = C_GAME_BG
        canvas.drawRoundRect(tempRect, canvasConfig.cornerRadius, canvasConfig.cornerRadius, fillPaint)

        drawRowHints(canvas)
        drawColumnHints(canvas)

        // Cross and cell mode highlight every targetable cell. During the completion animation the
        // picture replaces the cells.
        if (crossMode || cellMode) {
            drawDimCells(canvas, data)
        } else if (isCompleteIng) {
            drawImage(canvas)
        } else {
            drawCellGrid(canvas, data)
        }

        drawMarks(canvas)
        drawUserGrid(canvas)
        drawSweep(canvas)
        drawRipples(canvas)

        // A solved board drops the separators and border, so the picture reveal shows without grid
        // lines.
        if (!finished) {
            gridPaint.style = Paint.Style.FILL
            for (w in 0 until sudokuInfo.sizeRow) {
                if (canvasConfig.rowLineStep > 0 && (w == canvasConfig.rowLineStep ||
                            w == sudokuInfo.sizeRow - canvasConfig.rowLineStep)
                ) {
                    // The line runs through the gap above row w, at the same pitch the hit test
                    // uses.
                    val topY = (canvasConfig.cellSize + canvasConfig.cellGap) * w + canvasConfig.gridTop
                    canvas.drawLine(canvasConfig.gridLeft, topY, canvasConfig.gridLeft + canvasConfig.gridWidth, topY, gridPaint)
                }
            }
            for (h in 0 until sudokuInfo.sizeCol) {
                if (canvasConfig.colLineStep > 0 && (h == canvasConfig.colLineStep ||
                            h == sudokuInfo.sizeCol - canvasConfig.colLineStep)
                ) {
                    val leftX = (canvasConfig.cellSize + canvasConfig.cellGap) * h + canvasConfig.gridLeft
                    canvas.drawLine(leftX, canvasConfig.gridTop, leftX, canvasConfig.gridTop + canvasConfig.gridHeight, gridPaint)
                }
            }
            gridPaint.style = Paint.Style.STROKE
            tempRect.set(
                canvasConfig.gridLeft,
                canvasConfig.gridTop,
                canvasConfig.gridLeft + canvasConfig.gridWidth,
                canvasConfig.gridTop + canvasConfig.gridHeight
            )
            canvas.drawRoundRect(
                tempRect,
                canvasConfig.cornerRadius,
                canvasConfig.cornerRadius,
                gridPaint
            )
        }

    }

    /**
     * C_SELECT highlight used for marks and for the targetable cells in cross and cell mode; its
     * alpha comes from the caller. It is built once per cellSize into dimBitmap.
     */
    private fun drawDimCell(canvas: Canvas, left: Float, top: Float, alpha: Int) {
        val radius = canvasConfig.cornerRadius
        val dim = canvasConfig.shadowSize
        if (dimBitmap == null || (dimBitmap?.isRecycled==true)) {
            dimBitmap =
                Bitmap.createBitmap(canvasConfig.cellSize.toInt(), canvasConfig.cellSize.toInt(), Bitmap.Config.ARGB_8888)
            val tempCanvas = Canvas(dimBitmap!!)
            tempRect.set(0f, 0f, canvasConfig.cellSize, canvasConfig.cellSize)
            fillPaint.color = C_SELECT
            tempCanvas.drawRoundRect(tempRect, radius, radius, fillPaint)
        }
        if (ImageUtil.isOk(dimBitmap)) {
            bmpPaint.alpha = alpha
            canvas.drawBitmap(dimBitmap!!, left, top, bmpPaint)
        }
    }

    /**
     * Pixels of the puzzle picture. They are read once per level, since loadSudoku clears them, so
     * the reveal animation does not decode the file on every frame.
     */
    private var pixelArray: Array<IntArray>? = null
    private fun drawImage(canvas: Canvas) {
        // If the file is missing or cannot be decoded, pixelArray stays null, nothing is drawn,
        // and decoding is tried again on the next frame.
        if(pixelArray==null) {
            val code = sudokuInfo.code
            val bitmap = BitmapFactory.decodeFile(getImgPath(code))
            if (bitmap != null && !bitmap.isRecycled) {
                val w = bitmap.width
                val h = bitmap.height
                // One picture pixel per grid cell: pixel (x, y) is drawn over column x, row y.
                pixelArray = Array(h) { IntArray(w) }
                for (y in 0 until h) {
                    for (x in 0 until w) {
                        pixelArray!![y][x] = bitmap.getPixel(x, y)
                    }
                }
            }
        }


        pixelArray?.let {
            // h and w are the last indices, not sizes. Example for a 10 by 10 picture: h = w = 9
            // and maxDim = 5, and the central band is x 4..5 and y 4..5. depth runs from 1 at the
            // centre to 5 at the edge, and a ring of depth d is full size once completeProgress
            // reaches d / 5.
            val h = it.size-1
            val w = it[0].size-1
            val maxDim = max(h, w)/2+1
            for (y in it.indices) {
                val line = it[y]
                for (x in line.indices) {
                    val color = line[x]

                    // Pixels grow in rings from the centre as the completion animation runs
                    val cx = floor(w / 2.0).toInt()
                    val mx = (w / 2.0f + 0.5f).toInt()
                    val cy = floor(h / 2.0).toInt()
                    val my = (h / 2.0f + 0.5f).toInt()
                    val dx = if (x < cx) cx - x else if (x > mx) x - mx else 0
                    val dy = if (y < cy) cy - y else if (y > my) y - my else 0
                    val depth = max(dx, dy) + 1
                    val scaleFactor = min(1f, completeProgress / (1f / maxDim * depth))
                    // Each pixel covers one whole cell pitch, gap included, centred on its cell
                    // and shrunk about that centre by scaleFactor.
                    val cellSize = canvasConfig.cellSize + canvasConfig.cellGap
                    val drawSize = scaleFactor * cellSize
                    val offset = (cellSize - drawSize) / 2f

                    val left = canvasConfig.cellGap / 2f + (x * cellSize + canvasConfig.gridLeft) + offset
                    val top = canvasConfig.cellGap / 2f + (y * cellSize + canvasConfig.gridTop) + offset

                    fillPaint.color = color
                    canvas.drawRect(left, top, left + drawSize, top + drawSize, fillPaint)
                }
            }
        }
    }

    /**
     * Draws a small preview of the player's picture in the square above the row clues. Every cell
     * holding 1 or 2 becomes a C_HINT_DONE square, scaled so the whole grid fits inside 10%
     * padding. Example for a 10 by 10 grid and a 180 px square: padding 18, stroke 3.6, inner size
     * 144, and each preview cell is (144 - 11 * 3.6) / 10 = 10.44 px.
     */
    fun drawUserGrid(canvas: Canvas) {
        // The square's side equals rowHintWidth, and its bottom sits hintGap above the grid top.
        val topY = canvasConfig.gridTop - canvasConfig.rowHintWidth - canvasConfig.hintGap
        tempRect.set(canvasConfig.rowHintLeft, topY, canvasConfig.rowHintLeft + canvasConfig.rowHintWidth, canvasConfig.rowHintWidth + topY)
        fillPaint.color = C_HINT_BG
        canvas.drawRoundRect(tempRect, canvasConfig.cornerRadius, canvasConfig.cornerRadius, fillPaint)

        val pad = tempRect.width() * 0.1f
        val markStrokeW = tempRect.width() * 0.02f
        val innerSize: Float
        val cellSize: Float
        // A wider grid is limited by the preview's width, any other grid by its height, and the
        // other side is scaled by the grid's aspect ratio. The local cellSize holds the preview's
        // inner height and innerSize its inner width.
        if (sudokuInfo.sizeCol > sudokuInfo.sizeRow) {
            innerSize = tempRect.width() - pad * 2f
            cellSize = sudokuInfo.sizeRow * innerSize / sudokuInfo.sizeCol
        } else {
            cellSize = tempRect.height() - pad * 2f
            innerSize = sudokuInfo.sizeCol * cellSize / sudokuInfo.sizeRow
        }
        val singleCell = (innerSize - (sudokuInfo.sizeCol + 1) * markStrokeW) / sudokuInfo.sizeCol
        val innerLeft = (tempRect.width() - innerSize) / 2f
        val innerTop = (tempRect.height() - cellSize) / 2f
        val data = sudokuInfo.userData
        for (i in data.indices) {
            val row = data[i]
            for (j in row.indices) {
                val value = row[j]
                if (value == 1 || value == 2) {
                    val step = markStrokeW + singleCell
                    val left = j * step + canvasConfig.rowHintLeft + markStrokeW + innerLeft
                    val top = step * i + topY + markStrokeW + innerTop
                    tempRect.set(
                        left,
                        top,
                        left + singleCell,
                        top + singleCell
                    )
                    fillPaint.color = C_HINT_DONE
                    canvas.drawRect(tempRect, fillPaint)
                }
            }
        }
    }

    /**
     * Crossed-cell image: a C_CELL rounded square with cellIcon stretched over it, cached in
     * cellBitmap.
     */
    private fun drawBmp(canvas: Canvas, ox: Float, oy: Float) {
        val radius = canvasConfig.cornerRadius
        if (cellBitmap == null || (cellBitmap!!.isRecycled)) {
            cellBitmap =
                Bitmap.createBitmap(canvasConfig.cellSize.toInt(), canvasConfig.cellSize.toInt(), Bitmap.Config.ARGB_8888)
            val tempCanvas = Canvas(cellBitmap!!)
            tempCanvas.drawFilter = CanvasFilters.drawFilter
            tempRect.set(0f, 0f, canvasConfig.cellSize, canvasConfig.cellSize)
            fillPaint.color = C_CELL
            tempCanvas.drawRoundRect(
                tempRect,
                radius,
                radius,
                fillPaint
            )
            srcRect.set(0, 0, cellIcon.width, cellIcon.height)
            tempCanvas.drawBitmap(cellIcon, srcRect, tempRect, null)
        }
        if (ImageUtil.isOk(cellBitmap)) {
            canvas.drawBitmap(cellBitmap!!, ox, oy, null)
        }
    }

    /**
     * cellBitmap's image with a white dot near each corner. Each dot has a radius of 5% of the
     * cell and is centred three radii in from the edges; the bottom dots are lifted by shadowSize.
     * Cached in cornerBitmap.
     */
    private fun drawCornerBmp(canvas: Canvas, ox: Float, oy: Float) {
        if (cornerBitmap == null || (cornerBitmap!!.isRecycled)) {
            cornerBitmap =
                Bitmap.createBitmap(canvasConfig.cellSize.toInt(), canvasConfig.cellSize.toInt(), Bitmap.Config.ARGB_8888)
            val tempCanvas = Canvas(cornerBitmap!!)
            tempCanvas.drawFilter = CanvasFilters.drawFilter
            drawBmp(tempCanvas, 0f, 0f)
            val dotR = canvasConfig.cellSize * 0.05f
            fillPaint.color = Color.WHITE
            tempCanvas.drawCircle(dotR * 3, dotR * 3, dotR, fillPaint)
            tempCanvas.drawCircle(
                canvasConfig.cellSize - dotR * 3,
                dotR * 3,
                dotR,
                fillPaint
            )
            tempCanvas.drawCircle(
                dotR * 3,
                canvasConfig.cellSize - dotR * 3 - canvasConfig.shadowSize,
                dotR,
                fillPaint
            )
            tempCanvas.drawCircle(
                canvasConfig.cellSize - dotR * 3,
                canvasConfig.cellSize - dotR * 3 - canvasConfig.shadowSize,
                dotR,
                fillPaint
            )
        }
        if (ImageUtil.isOk(cornerBitmap)) {
            canvas.drawBitmap(cornerBitmap!!, ox, oy, null)
        }
    }

    /**
     * Highlight in a fixed error colour for the mark of a wrong move, drawn with the mark's alpha
     * and cached in errorBitmap.
     */
    private fun drawErrorCell(canvas: Canvas, left: Float, top: Float, alpha: Int) {
        val radius = canvasConfig.cornerRadius
        val dim = canvasConfig.shadowSize
        if (errorBitmap == null || errorBitmap!!.isRecycled) {
            errorBitmap =
                Bitmap.createBitmap(canvasConfig.cellSize.toInt(), canvasConfig.cellSize.toInt(), Bitmap.Config.ARGB_8888)
            val tempCanvas = Canvas(errorBitmap!!)
            tempRect.set(0f, 0f, canvasConfig.cellSize, canvasConfig.cellSize)
            fillPaint.color = Color.parseColor("#E93838")
            tempCanvas.drawRoundRect(tempRect, radius, radius, fillPaint)
        }
        if (ImageUtil.isOk(errorBitmap)) {
            bmpPaint.alpha = alpha
            canvas.drawBitmap(errorBitmap!!, left, top, bmpPaint)
        }
    }

    /**
     * Plain C_BLANK cell, used for unset cells and for both helper values; cached in baseBitmap.
     */
    private fun drawFixedCell(canvas: Canvas, left: Float, top: Float) {
        if (baseBitmap == null || (baseBitmap!!.isRecycled)) {
            baseBitmap =
                Bitmap.createBitmap(canvasConfig.cellSize.toInt(), canvasConfig.cellSize.toInt(), Bitmap.Config.ARGB_8888)
            val tempCanvas = Canvas(baseBitmap!!)
            tempRect.set(0f, 0f, canvasConfig.cellSize, canvasConfig.cellSize)
            fillPaint.color = C_BLANK
            tempCanvas.drawRoundRect(
                tempRect,
                canvasConfig.cornerRadius,
                canvasConfig.cornerRadius,
                fillPaint
            )
        }
        if (ImageUtil.isOk(baseBitmap)) {
            canvas.drawBitmap(
                baseBitmap!!,
                left,
                top,
                null
            )
        }
    }

    /**
     * C_FILL cell for a fill (1), cached in tintBitmap; it is also the base image of
     * cornerTintBitmap.
     */
    private fun drawTintCell(canvas: Canvas, left: Float, top: Float) {
        if (tintBitmap == null || (tintBitmap!!.isRecycled)) {
            tintBitmap =
                Bitmap.createBitmap(canvasConfig.cellSize.toInt(), canvasConfig.cellSize.toInt(), Bitmap.Config.ARGB_8888)
            val tempCanvas = Canvas(tintBitmap!!)
            tempRect.set(0f, 0f, canvasConfig.cellSize, canvasConfig.cellSize)
            fillPaint.color = C_FILL
            tempCanvas.drawRoundRect(
                tempRect,
                canvasConfig.cornerRadius,
                canvasConfig.cornerRadius,
                fillPaint
            )
        }
        if (ImageUtil.isOk(tintBitmap)) {
            canvas.drawBitmap(
                tintBitmap!!,
                left,
                top,
                null
            )
        }
    }

    private var cornerTintBitmap: Bitmap? = null
    /**
     * Tinted cell with C_CORNER dots in the same corner positions as drawCornerBmp, cached in
     * cornerTintBitmap.
     */
    private fun drawCornerTint(canvas: Canvas, left: Float, top: Float) {
        if (cornerTintBitmap == null || (cornerTintBitmap!!.isRecycled)) {
            cornerTintBitmap = Bitmap.createBitmap(
                canvasConfig.cellSize.toInt(), canvasConfig.cellSize.toInt(),
                Bitmap.Config.ARGB_8888
            )
            val tempCanvas = Canvas(cornerTintBitmap!!)
            tempCanvas.drawFilter = CanvasFilters.drawFilter
            drawTintCell(tempCanvas, 0f, 0f)
            val dotR = canvasConfig.cellSize * 0.05f
            fillPaint.color = C_CORNER
            tempCanvas.drawCircle(dotR * 3, dotR * 3, dotR, fillPaint)
            tempCanvas.drawCircle(
                canvasConfig.cellSize - dotR * 3,
                dotR * 3, dotR, fillPaint
            )
            tempCanvas.drawCircle(
                dotR * 3,
                canvasConfig.cellSize - dotR * 3 - canvasConfig.shadowSize,
                dotR, fillPaint
            )
            tempCanvas.drawCircle(
                canvasConfig.cellSize - dotR * 3,
                canvasConfig.cellSize - dotR * 3 - canvasConfig.shadowSize,
                dotR, fillPaint
            )
        }
        if (ImageUtil.isOk(cornerTintBitmap)) {
            canvas.drawBitmap(cornerTintBitmap!!, left, top, null)
        }
    }

    /**
     * Centres the text's font box on the given point, with baseline = centreY + (bottom - top) / 2
     * - bottom. Example: top -30 and bottom 8 put the baseline 11 px below the centre, so the box
     * spans 19 px above and below it.
     */
    private fun drawNumberText(
        canvas: Canvas,
        numberStr: Int,
        cellCentreX: Float,
        cellCentreY: Float,
        textPaint: Paint
    ) {
        val fontMetrics = textPaint.fontMetrics
        val bottom = fontMetrics.bottom
        val textBaseY = (bottom - fontMetrics.top) / 2f - bottom + cellCentreY
        canvas.drawText(numberStr.toString(), cellCentreX, textBaseY, textPaint)
    }

    /**
     * Draws one bar per row, with the row's clues right-aligned in it.
     */
    private fun drawRowHints(canvas: Canvas) {
        for (rowData in stateArrayBase.rowStates) {
            // Arrays compare by identity, so indexOf returns this row's own index.
            val idx = stateArrayBase.rowStates.indexOf(rowData)
            // The pitch works out to cellSize + cellGap, so each bar spans its row's cells, inset
            // by hintInset above and below. Example: row 0 starts at gridTop + cellGap +
            // hintInset.
            val top = (canvasConfig.hintInset + canvasConfig.cellGap) * (idx + 1) +
                    ((canvasConfig.rowHintHeight + canvasConfig.hintInset) * idx + canvasConfig.gridTop)
            tempRect.set(
                canvasConfig.rowHintLeft,
                top,
                canvasConfig.rowHintLeft + canvasConfig.rowHintWidth,
                canvasConfig.rowHintHeight + top
            )
            val isComplete = stateArrayBase.isLineComplete(rowData)
            val isDim: Boolean
            // In line mode, a row that is not yet fully helper-filled is highlighted as a target,
            // and its numbers take the bar's normal background colour.
            if (rowMode) {
                if (!stateArrayBase.isRowSatisfied(idx)) {
                    fillPaint.color = C_SELECT
                    isDim = true
                } else {
                    fillPaint.color = if (isComplete) C_HINT_DONE else C_HINT_BG
                    isDim = false
                }
            } else {
                fillPaint.color = if (isComplete) C_HINT_DONE else C_HINT_BG
                isDim = false
            }
            canvas.drawRoundRect(
                tempRect,
                canvasConfig.hintRadius,
                canvasConfig.hintRadius,
                fillPaint
            )

            if (isComplete && isCourse && ImageUtil.isOk(checkBitmap)) {
                val size = canvasConfig.rowHintHeight * 0.7f
                val off = (canvasConfig.rowHintHeight - size) * 0.5f
                srcRect.set(0, 0, checkBitmap.width, checkBitmap.height)
                tempRect.set(
                    canvasConfig.rowHintLeft,
                    top + off,
                    canvasConfig.rowHintLeft + size,
                    size + top + off
                )
                canvas.drawBitmap(checkBitmap, srcRect, tempRect, null)
            }

            val numbPad = canvasConfig.rowHintWidth * 0.05f
            var firstV = 0
            var numLong = 0
            // Slots are walked from the rightmost, skipping empty ones. numLong counts the numbers
            // already placed and moves each new one a slot width further left.
            for (m in rowData.indices) {
                val state = rowData[rowData.size - 1 - m]
                if (firstV == 0 && state.value != 0) {
                    firstV = state.value
                }
                // The slot width is the larger of two values: the text width of the larger of this
                // value and the previous one (times 1.2 above 9, 1.5 otherwise), and an even share
                // of the padded bar. The position multiplies this one width by numLong, so earlier
                // numbers are not re-measured.
                val numbW = max(
                    (numberPaint.measureText(max(state.value, firstV).toString()) * (if (max(
                            state.value, firstV
                        ) > 9
                    ) 1.2f else 1.5f)),
                    (canvasConfig.rowHintWidth - numbPad * 2f) / rowData.size
                )
                if (state.value > 0) {
                    val x = canvasConfig.rowHintLeft + canvasConfig.rowHintWidth - numLong * numbW - numbW / 2f - numbPad
                    val y = canvasConfig.rowHintHeight / 2f + top
                    // Colour priority: line-mode target, then finished line, then matched clue,
                    // then plain.
                    numberPaint.color =when{
                        isDim->C_HINT_BG
                        isComplete->C_NUM_DONE
                        state.matched->C_NUM_MATCHED
                        else->C_NUM
                    }
                    drawNumberText(canvas, state.value, x, y, numberPaint)
                    numLong++
                    firstV = state.value
                }
            }
        }
    }

    private fun drawColumnHints(canvas: Canvas) {
        for (colData in stateArrayBase.colStates) {
            // Identity comparison again gives the column's own index.
            val idx = stateArrayBase.colStates.indexOf(colData)
            // Column bars mirror the row bars: each spans its column's cells, inset by hintInset
            // left and right.
            val left = (canvasConfig.hintInset + canvasConfig.cellGap) * (idx + 1) +
                    ((canvasConfig.colHintWidth + canvasConfig.hintInset) * idx + canvasConfig.gridLeft)
            tempRect.set(
                left,
                canvasConfig.colHintTop,
                canvasConfig.colHintWidth + left,
                canvasConfig.colHintTop + canvasConfig.colHintHeight
            )
            val isComplete = stateArrayBase.isLineComplete(colData)
            val isDim: Boolean
            if (rowMode) {
                if (!stateArrayBase.isColumnSatisfied(idx)) {
                    fillPaint.color = C_SELECT
                    isDim = true
                } else {
                    fillPaint.color = if (isComplete) C_HINT_DONE else C_HINT_BG
                    isDim = false
                }
            } else {
                fillPaint.color = if (isComplete) C_HINT_DONE else C_HINT_BG
                isDim = false
            }
            canvas.drawRoundRect(
                tempRect,
                canvasConfig.hintRadius,
                canvasConfig.hintRadius,
                fillPaint
            )

            if (isComplete && isCourse && ImageUtil.isOk(checkBitmap)) {
                val checkSize = canvasConfig.colHintWidth * 0.7f
                val padding = (canvasConfig.colHintWidth - checkSize) * 0.5f
                srcRect.set(0, 0, checkBitmap.width, checkBitmap.height)
                tempRect.set(
                    left + padding,
                    canvasConfig.colHintTop,
                    left + checkSize + padding,
                    canvasConfig.colHintTop + checkSize
                )
                canvas.drawBitmap(checkBitmap, srcRect, tempRect, null)
            }

            // Numbers stack upward from the bottom of the bar. Each step is 90% of the larger of
            // the text line height and an even share of the padded bar.
            val fontMetrics = columnPaint.fontMetrics
            val numbPad = canvasConfig.colHintHeight * 0.02f
            var colLong = 0

            val numbW = max(
                (fontMetrics.bottom - fontMetrics.top),
                (canvasConfig.colHintHeight - numbPad * 2f) / colData.size
            ) * 0.9f

            for (m in colData.indices) {
                val state = colData[colData.size - 1 - m]
                if (state.value > 0) {
                    val y = canvasConfig.colHintTop + canvasConfig.colHintHeight - colLong * numbW - numbW / 2f - numbPad
                    val x = canvasConfig.colHintWidth / 2f + left
                    columnPaint.color =when{
                        isDim->C_HINT_BG
                        isComplete->C_NUM_DONE
                        state.matched->C_NUM_MATCHED
                        else->C_NUM
                    }
                    drawNumberText(canvas, state.value, x, y, columnPaint)
                    colLong++
                }
            }
        }
    }
    /**
     * Marks are drawn in the order they were added, so later ones land on top.
     */
    private fun drawMarks(canvas: Canvas) {
        for (mark in marks) {
            drawMark(canvas, mark)
        }
    }

    private fun drawMark(canvas: Canvas, mark: Mark) {
        if (mark.error) {
            drawErrorCell(canvas,
                mark.x,
                mark.y,
                mark.alpha
            )
        } else {
            drawDimCell(canvas, mark.x, mark.y, mark.alpha)
        }
    }

    /**
     * The bar grows from the line's start by sweepProgress and fades by sweepAlpha. A row sweep is
     * told from a column sweep by being wider than it is tall.
     */
    private fun drawSweep(canvas: Canvas) {
        if (!showSweep) return
        fillPaint.color = C_SELECT
        val animRect = tempRect
        val baseRect = sweepRect
        val originLeft = baseRect.left
        val originTop = baseRect.top
        val isHorizontal = baseRect.width() > baseRect.height()

        if (isHorizontal) {
            animRect.set(
                originLeft,
                originTop,
                baseRect.width() * sweepProgress + originLeft,
                baseRect.bottom
            )
            // Setting the colour above reset the alpha to opaque, and every other fillPaint user
            // sets a colour first, so this alpha does not carry into later draws.
            fillPaint.alpha = (sweepAlpha * 255).toInt()
            canvas.drawRoundRect(
                animRect,
                canvasConfig.cornerRadius,
                canvasConfig.cornerRadius,
                fillPaint
            )
        } else {
            animRect.set(
                originLeft,
                originTop,
                baseRect.right,
                baseRect.height() * sweepProgress + originTop
            )
            fillPaint.alpha = (sweepAlpha * 255).toInt()
            canvas.drawRoundRect(
                animRect,
                canvasConfig.cornerRadius,
                canvasConfig.cornerRadius,
                fillPaint
            )
        }
    }

    /**
     * Each ripple is clipped to a cell-sized square around its centre, so the growing circle ends
     * as a filled square. save and restore keep the clip from affecting later draws.
     */
    private fun drawRipples(canvas: Canvas) {
        for (ripple in ripples) {
            canvas.save()
            fillPaint.color = C_FILL
            val half = canvasConfig.cellSize / 2
            val leftA = ripple.x
            val top = ripple.y
            tempRect.set(
                leftA - half,
                top - half,
                leftA + half,
                top + half
            )
            canvas.clipRect(tempRect)
            canvas.drawCircle(ripple.x, ripple.y, ripple.radius, fillPaint)
            canvas.restore()
        }
    }

    /**
     * Normal cell rendering: 1 as a fill, -1 as a crossed cell, and 0, 2 and -2 as plain blank
     * cells. Helper values are therefore drawn in the grid exactly like unset cells.
     */
    private fun drawCellGrid(canvas: Canvas, data: Array<IntArray>) {
        for (i in data.indices) {
            val row = data[i]
            for (j in row.indices) {
                val cellValue = row[j]

                val colLeft = canvasConfig.getColumnLeft(j)
                val rowTop = canvasConfig.getRowTop(i)

                // incorrectState compares the cell with the value a right move would store: 1 for
                // a filled solution cell, -1 otherwise. In tutorial mode, player cells that differ
                // from it are left undrawn.
                val incorrectState: Boolean
                if (sudokuInfo.data[i][j] == 1) {
                    incorrectState = sudokuInfo.userData[i][j] != 1
                } else {
                    incorrectState = sudokuInfo.userData[i][j] != -1
                }

                when (cellValue) {
                    -2 -> drawFixedCell(
                        canvas,
                        colLeft,
                        rowTop
                    )

                    -1 -> {
                        if (!(incorrectState && isCourse)) drawBmp(
                            canvas,
                            colLeft,
                            rowTop
                        )
                    }

                    0 -> drawFixedCell(
                        canvas,
                        colLeft,
                        rowTop
                    )

                    1 -> {
                        if (!(incorrectState && isCourse)) drawTintCell(
                            canvas,
                            colLeft,
                            rowTop
                        )
                    }

                    2 -> drawFixedCell(
                        canvas,
                        colLeft,
                        rowTop
                    )
                }
            }
        }
    }

    /**
     * Cross and cell mode: the player's fills and crosses draw normally, and every other cell
     * (unset or helper) becomes a full-alpha C_SELECT highlight.
     */
    private fun drawDimCells(canvas: Canvas, data: Array<IntArray>) {
        for (i in data.indices) {
            val row = data[i]
            for (j in row.indices) {
                val cellValue = row[j]
                val colLeft = canvasConfig.getColumnLeft(j)
                val rowTop = canvasConfig.getRowTop(i)

                when (cellValue) {
                    1 -> drawTintCell(canvas, colLeft, rowTop)
                    -1 -> drawBmp(
                        canvas,
                        colLeft,
                        rowTop
                    )

                    else -> drawDimCell(canvas, colLeft, rowTop, 255)
                }
            }
        }
    }

    /**
     * Growing fill started at a cell. x and y are the circle's centre, addRipple animates radius,
     * and value is written to userData[row][col] when the animation ends.
     */
    inner class Ripple {
        var done = false
        var x = 0f
        var y = 0f
        var radius = 0f
        var row = 0
        var col = 0
        var active = false
        var value: Int = 0
    }

    /**
     * Short-lived cell highlight. x and y are the cell's top-left corner, alpha runs from 255 down
     * to 0 during the fade, and error selects the error image instead of the C_SELECT one.
     */
    inner class Mark {
        var x = 0f
        var y = 0f
        @Size(min = 0, max = 0xFF)
        var alpha = 0
        var active = false
        var error = false
    }

    inner class Cell(val row: Int, val col: Int)

    /**
     * Set by fillRandomCells and cleared when any mark fade or ripple ends; while it is set,
     * fillRandomCells refuses to run.
     */
    private var busy = false

    // Three special modes
    private var rowMode = false
    private var crossMode = false
    private var cellMode = false

    /**
     * Drag action chosen on the press: 1 sets, 0 clears, -1 ignores the gesture.
     */
    private var lastTouchValue = 1
    /**
     * Last cell painted in this gesture; -1 after the finger lifts.
     */
    private var lastRow = -1
    private var lastCol = -1

    /**
     * Axis record of dragToCell, cleared after each move.
     */
    private var hitCol = -1
    private var hitRow = -1
    /**
     * Start cell of the current gesture, set by getTouchState. dragToCell paints only along its
     * row or column.
     */
    private var touchRow = -1
    private var touchCol = -1

    fun getListener(): GameListener? = listener

    /**
     * Callbacks from the board. Each required method is called from this view: onComplete when the
     * board is solved, onCellFilled for each cell a drag sets, onHpChanged after a wrong move, and
     * onPop per cell plus onPopFinished once per line that turns done. onCellMoveFilled and
     * onNeighborhoodFilled follow cell and cross mode, and onBoardReady follows loadSudoku.
     */
    interface GameListener {
        fun onStart() {}
        fun onCancel() {}
        fun onRelease() {}
        fun onComplete()
        fun onLineFill() {}
        fun onCellMoveFilled()
        fun onDragCell(row:Int,col:Int,value:Int){}
        fun onNeighborhoodFilled()
        fun onRandomFill() {}
        fun onPop(info: GameBlockInfo)
        fun onPopFinished()
        fun onHpChanged(hp: Int)
        fun onCellFilled(info: GameBlockInfo, isRight: Boolean)
        fun onBoardReady()
    }

    private var listener: GameListener? = null

    fun setListener(listener: GameListener?) {
        this.listener = listener
    }

    /**
     * Out-of-range indices give false rather than throwing; a row with no clues counts as solved.
     */
    fun isRowSolved(row: Int): Boolean {
        if(row>=stateArrayBase.rowStates.size||row<0)return false
        return stateArrayBase.isLineComplete(stateArrayBase.rowStates[row])
    }

    fun isColumnSolved(col: Int): Boolean {
        if(col>=stateArrayBase.colStates.size||col<0)return false
        return stateArrayBase.isLineComplete(stateArrayBase.colStates[col])
    }

    /**
     * position indexes a clue slot counted from the left, not a cell, and must be below the row's
     * slot count.
     */
    fun isCellSolved(row: Int, position: Int): Boolean {
        if(row>=stateArrayBase.rowStates.size||row<0)return false
        return stateArrayBase.rowStates[row][position].matched
    }

    companion object {
        private val STATE_MAX_WIDTH = Tools.dpToPx(72f)
        private const val GAME_CANVAS_SCALE = 0.95f
        /**
         * Path of the puzzle picture that drawImage reads: the image directory, then code, then
         * .png.
         */
        fun getImgPath(code: String): String {
            return ConstantUtil.getImageFilesPath() + code + ".png"
        }

        /**
         * Named values for the five cell states stored in userData.
         */
        const val NUM_BASE = 0
        const val NUM_TINT = -1
        const val NUM_ERROR = 1
        const val NUM_TINT_FILL = -2
        const val NUM_ERROR_FILL = 2
    }


}
