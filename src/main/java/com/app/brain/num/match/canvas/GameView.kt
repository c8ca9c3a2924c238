/*
 * Runs a number-matching board as a custom view. Cells sit in the archive's gameInfoList and are
 * laid out row by row from their index. The code treats state 0 as uncleared, 1 as selected, 2 as
 * cleared and 3 as marked for removal. Taps arrive through the ZoomController listener installed
 * in BoardLayout.computeLayout. Two cells pair when they are equal or sum to 10 and no uncleared
 * cell lies on the row, column, diagonal or reading-order path between them, and rows that are
 * fully cleared are removed. startGame, loadGame and addNumbers fill the board and end in a fade
 * whose callback reopens canTouch, while saveArchiveThen snapshots the archive into a Paper book
 * and checkFail reports failure when no pair or addition is left.
 */
package com.app.brain.num.match.canvas

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.view.ViewCompat
import anim.AnimGroup
import anim.AnimItem
import com.app.brain.num.match.NumberMatchActivity
import com.app.brain.num.match.R
import com.app.brain.num.match.api.RankTeamApi
import com.app.brain.num.match.info.GameArchiveInfo
import com.app.brain.num.match.info.GameInfo
import com.app.config.ABTestConfig2 as ABTestConfig
import com.selvinor.cas.CasGroupAnimator
import io.paperdb.Book
import io.paperdb.Paper
import app.imagezoom.ColorUtil
import app.imagezoom.TransformListener
import app.imagezoom.ZoomController
import app.util.DeviceUtil2 as DeviceUtil
import app.util.Logger
import app.util.SdkThreadDispatcher
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class GameView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Column count outside tutorial mode. generateNumbersFor uses a literal 9 for its own row and
     * column arithmetic, so the two must agree for generation to line up with the board.
     */
    private val MATCH_COL_NUM = 9

    /**
     * Holds all geometry and the scroll offset. It is an inner class that reads tutorialMode and
     * the view padding, so setTutorialMode calls layout.reset and onMeasure calls computeLayout to
     * bring it in line.
     */
    private val layout = BoardLayout()
    /**
     * The game record that saveArchiveThen writes. startGame and loadGame replace it with a new
     * object, after which gameInfoList has to be pointed at the new archive's list, as startLevel
     * and loadGame do.
     */
    private var archive = GameArchiveInfo()
    /**
     * Counts the energy cells created so far on the current board. generateNewNumbers and
     * loadPresetLevel reset it and addNumbers does not, so the cap of min(3, level × weight)
     * covers the initial fill and every later addition together.
     */
    private var energyCount = 0

    /**
     * Set by gameOver and checkFail and cleared by startGame and loadGame. For an archive named
     * "main_thread", it makes saveArchiveThen call back without writing.
     */
    private var failed = false
    /**
     * Time of the last accepted save. Non-forced saves that come within 3000 ms of it are dropped.
     */
    private var lastSaveTime = 0L
    /**
     * The first cell the player chose. It stays set after a blocked attempt and is cleared after a
     * successful pair or a deselect.
     */
    private var selectedInfo: GameInfo? = null
    /**
     * The partner cell, held only while a pair is being resolved or while a blocked partner is
     * shaking.
     */
    private var secondSelectedInfo: GameInfo? = null
    /**
     * Gate for taps. onTap clears it on entry and each path through onTap restores it, either
     * directly or from an animation callback, so a second tap cannot interleave with a running
     * pair or shake.
     */
    private var canTouch = false
    private var gameListener: GameViewListener? = null
    /**
     * Read by BoardLayout, onMeasure, updateLayout and startGame to switch to the 5 by 3 tutorial
     * board.
     */
    private var tutorialMode = false


    /**
     * A config name with special handling. startGame gives it no random target score, and once the
     * game has failed, saveArchiveThen calls back without writing.
     */
    private val CUR_LEVEL = "main_thread"

    private var lineColor = Color.parseColor("#596674")
    private var gridColor = Color.parseColor("#e1e7ee")
    private var textColor = Color.BLACK
    private var shadowColor = Color.parseColor("#22000000")
    private var selectedColor = context.resources.getColor(R.color.t)
    private var highlightColor = context.resources.getColor(R.color.v)
    private var tipColor = context.resources.getColor(R.color.x)

    private val gridPaint = Paint()
    private val gridLinePaint = Paint()
    private val textPaint = Paint()
    private val shadowTextPaint = Paint()
    private val fillPaint = Paint()
    private val alphaPaint = Paint()

    /**
     * Alias of archive.gameInfoList, not a separate list, so the cells appended or removed here
     * are what saveArchiveThen copies. List position and GameInfo.index are kept equal, and all
     * geometry is derived from them.
     */
    private var gameInfoList: MutableList<GameInfo> = archive.gameInfoList
    /**
     * Paper book keyed by config name that holds each saved GameArchiveInfo. loadGame reads it and
     * saveArchiveThen writes it.
     */
    private val paperConfig: Book by lazy {
        Paper.book("game_config")
    }

    /**
     * Paper book keyed by config name that keeps the target score chosen for that config, so
     * startGame reuses it across restarts.
     */
    private val paperConfigTargetScore: Book by lazy {
        Paper.book("target_score")
    }

    /**
     * Key used for archive writes. startGame and loadGame set it, and restartGame reuses it.
     */
    private var configName = CUR_LEVEL
    /**
     * Main-looper handler that brings save callbacks and the fade started by loadGame back onto
     * the UI thread.
     */
    private var mainHandler = Handler(Looper.getMainLooper())
    /**
     * List positions that the tutorial allows. When the list is non-empty, taps elsewhere are
     * ignored and these cells are filled with tipColor.
     */
    private var tutorialChooseIndexes = mutableListOf<Int>()

    /**
     * Badge drawn on energy cells, decoded on first draw. It is nullable, and drawNumbers skips
     * the badge when decoding gave null.
     */
    private val bitmapCountryRankLevel: Bitmap? by lazy {
        BitmapFactory.decodeResource(resources, R.drawable.ic_team_energy)
    }
    /**
     * Scratch objects reused on every frame so drawing allocates nothing. bitmapDstRect is shared
     * by onDraw, drawCellBackgrounds and drawNumbers, and each of them sets it fully before use.
     */
    private val bitmapPaint = Paint()
    private val bitmapSrcRect = Rect()
    private val bitmapDstRect = RectF()

    init {
        // 设置抗锯齿，使线条和文本更平滑
        gridPaint.isAntiAlias = true  // 启用网格线抗锯齿
        shadowTextPaint.isAntiAlias = true  // 启用阴影文本抗锯齿

        // Typeface and alignment come from NumberMatchActivity only at runtime, so the layout
        // editor preview, where isInEditMode is true, draws with default paints. Grid and text
        // colors are filled in later by computeLayout and applyTheme.
        if (!isInEditMode) {
            textPaint.typeface = NumberMatchActivity.typeface  // 设置文本字体
            shadowTextPaint.typeface = NumberMatchActivity.typeface  // 设置阴影文本字体
            textPaint.textAlign = Paint.Align.CENTER  // 文本居中对齐
            shadowTextPaint.textAlign = Paint.Align.CENTER  // 阴影文本居中对齐
            fillPaint.isAntiAlias = true  // 启用填充画笔抗锯齿
            alphaPaint.isAntiAlias = true  // 启用透明度画笔抗锯齿
            fillPaint.color = selectedColor  // 设置填充颜色
            alphaPaint.color = highlightColor  // 设置透明度颜色
            fillPaint.style = Paint.Style.FILL  // 设置填充样式
            alphaPaint.style = Paint.Style.FILL  // 设置透明度填充样式
            bitmapPaint.isAntiAlias = true  // 启用位图画笔抗锯齿
        }
    }

    /**
     * 添加新数字
     * 将所有未消除的数字按顺序复制追加到末尾
     */
    fun addNumbers(): Boolean {

        // Returns false without changing anything while an earlier addition is still fading. On
        // acceptance it returns true at once, but the new cells are appended only when the fade
        // ends. archive.addNumber is decremented unconditionally, and checkFail reads zero as no
        // additions left.
        if (!canAddNumber) {
            return false
        }
        archive.addNumber--
        canAddNumber = false
        // Taps stay closed until the fade callback below reopens them.
        canTouch = false
        val indexSize = gameInfoList.size
        // Snapshot of the uncleared cells in board order, taken before the fade. Selected cells
        // (state 1) are copied too, but every copy starts in state 0 and takes its index from the
        // old list size onward.
        val list = gameInfoList.filter { it.state == 1 || it.state == 0 }

        // 追加后超出当前行数时先更新布局
        val totalSize = gameInfoList.size + list.size
        // Example with 9 columns: 100 cells of which 60 are uncleared give a totalSize of 160.
        // Since 160 / 9 = 17 is at least rowCount 12, updateLayout(160) raises rowCount to 18
        // before the animation starts, and the scroll bounds already cover the new rows.
        val scrollRowCount = totalSize / layout.columnCount
        if (scrollRowCount >= layout.rowCount) {
            updateLayout(totalSize)
        }

        val showTeam = RankTeamApi.hasChosenTeam()
        // Energy cap for this board. With weight 1 it is 2 at level 2 and stays 3 from level 3 on.
        // energyCount carries over from generateNewNumbers, so earlier energy cells count against
        // it.
        val canUseEnergyCount = min(3, archive.level * weightCountryRankLevel)
        // Only the existing cells take part in this fade. The copies are appended inside the
        // callback, after the fade, so they are not animated.
        animateGroupFade(gameInfoList) {
            for ((i, info) in list.withIndex()) {
                val gameInfo = GameInfo()
                gameInfo.num = info.num
                gameInfo.index = indexSize + i
                gameInfo.state = 0
                if (showTeam && energyCount < canUseEnergyCount && archive.level >= baseCountryRankLevel
                    && Math.random() <= randomCountryRankLevel
                ) {
                    gameInfo.isEnergy = true
                    energyCount++
                }
                gameInfoList.add(gameInfo)
            }
            ViewCompat.postInvalidateOnAnimation(this)
            // Reopens additions and taps and forces a save past the throttle. It then runs
            // checkFail, because the appended cells may have created pairs or still left none.
            canAddNumber = true
            canTouch = true
            requestRefresh(true)
            checkFail()
        }
        return true
    }

    /**
     * False only between an accepted addNumbers call and the end of its fade, so two additions
     * never overlap.
     */
    private var canAddNumber = true


    fun restartGame() {
        // 清空当前游戏状态
        gameInfoList.clear()

        // startGame replaces the archive with a new GameArchiveInfo, so clearing the list and the
        // score here acts on the outgoing archive. A target score already stored for configName is
        // read back by startGame.
        archive.score = 0

        // 使用当前配置重新开始游戏
        startGame(
            configName
        )
    }

    fun applyTheme() {
        // Picks the night or day palette. computeLayout copies the same fields into the paints
        // again on each layout pass, so the theme survives a later remeasure.
        if (ColorUtil.isNightMode) {
            gridColor = Color.parseColor("#33e1e7ee")
            lineColor = Color.parseColor("#aa596674")
            textColor = Color.parseColor("#c0c0c0")
            shadowColor = ColorUtil.getHintColor()
            selectedColor = context.resources.getColor(R.color.u)
            highlightColor = context.resources.getColor(R.color.w)
            tipColor = context.resources.getColor(R.color.y)
        } else {
            gridColor = Color.parseColor("#e1e7ee")
            textColor = ColorUtil.getTextColor()
            shadowColor = Color.parseColor("#22000000")
            selectedColor = context.resources.getColor(R.color.t)
            highlightColor = context.resources.getColor(R.color.v)
            tipColor = context.resources.getColor(R.color.x)
            lineColor = Color.parseColor("#596674")
        }
        fillPaint.color = selectedColor  // 设置填充颜色
        alphaPaint.color = highlightColor  // 设置透明度颜色

        gridPaint.color = lineColor
        gridLinePaint.color = gridColor
        textPaint.color = textColor
        shadowTextPaint.color = shadowColor

        // postInvalidate schedules a redraw and can be called from any thread.
        postInvalidate()
    }

    /**
     * 按列分组的渐变动画：未消除格子的填充渐隐、数字渐显
     */
    private fun animateGroupFade(
        infoList: List<GameInfo>, onEnd: () -> Unit = {}
    ) {
        // Builds one AnimGroup per board column, numbered from 1; for example, index 20 on 9
        // columns lands in column 20 % 9 + 1 = 3. Only cells in state 0 get an AnimItem, and
        // item.index is the cell's position in infoList so that onUpdateItem can map it back.
        // Columns with no such cell still get an empty group.
        val groups = mutableListOf<AnimGroup>()
        val groupMap = LinkedHashMap<Int, AnimGroup>()
        var itemIndex = 0
        for (info in infoList) {
            val column = info.index % layout.columnCount + 1
            val group = groupMap[column] ?: AnimGroup()
            group.column = column
            if (info.state == 0) {
                val item = AnimItem()
                item.index = itemIndex
                item.start = 0.0f
                item.end = 1.0f
                group.items.add(item)
            }
            groupMap[column] = group
            itemIndex++
        }
        for (group in groupMap.values) {
            groups.add(group)
        }
        // Groups are handed to CasGroupAnimator in ascending column order, and the 0.12f and 800
        // ms are passed to it as they are.
        groups.sortBy { it.column }

        val animator = CasGroupAnimator(groups, 0.12f)
        animator.setDuration(800L)
        animator.setListener(object : CasGroupAnimator.Listener {
            override fun onUpdateItem(info: AnimItem) {
                // Guards against the list having shrunk since the items were built.
                if (info.index >= 0 && info.index < infoList.size) {
                    val gameInfo = infoList[info.index]
                    // The highlight fill fades from 1 to 0 while the number fades in. Once
                    // numAlpha has reached 1 it is no longer touched, so running the fade again on
                    // settled cells only fades their fill.
                    gameInfo.fillAlpha = 1.0f - info.value
                    if (gameInfo.numAlpha < 1.0f) {
                        gameInfo.numAlpha = info.value
                    }
                }
            }

            // Callers use onEnd to set canTouch back to true, so touches stay blocked until the
            // animator reports its end.
            override fun onAnimEnd() {
                onEnd.invoke()
            }

            override fun onUpdateAnim(valueAnimator: ValueAnimator) {
                ViewCompat.postInvalidateOnAnimation(this@GameView)
            }
        })
        animator.start()
        ViewCompat.postInvalidateOnAnimation(this)
    }

    /**
     * Remote config values read once per view on first use. toInt truncates, so 1.9 gives 1.
     * Together the three values set the minimum level, the cap weight and the per-cell probability
     * for energy cells.
     */
    private val baseCountryRankLevel: Int by lazy {
        ABTestConfig.getFloat("base_country_rank_level", 1f).toInt()
    }

    private val weightCountryRankLevel: Int by lazy {
        ABTestConfig.getFloat("weight_country_rank_level", 1f).toInt()
    }

    private val randomCountryRankLevel: Float by lazy {
        ABTestConfig.getFloat("random_country_rank_level", 0.2f)
    }


    private fun updateLayout(originSize: Int) {
        val size = originSize
        // Counts one row more than the full rows: 160 cells on 9 columns give 160 / 9 + 1 = 18.
        // The result never drops below rowLimit, so a small board still spans the visible height,
        // and tutorial mode fixes it at 3.
        val scrollRowCount = size / layout.columnCount + 1
        layout.rowCount = if (tutorialMode) {
            3
        } else {
            max(scrollRowCount, layout.rowLimit)
        }

        val bounds = RectF()
        // The content bounds span every row, including rows reached only by scrolling.
        bounds.set(
            0f, 0f, layout.gridRight(), layout.gridBottom()
        )
        gestureCanvasUtil.setContentBounds(bounds)

        //更新底部的空旷区域
        val limitRect = RectF()
        // The limit bounds cover the rowLimit rows that fit in the view.
        limitRect.set(
            0f, 0f, layout.gridRight(), layout.cellSize * layout.rowLimit
        )
        gestureCanvasUtil.setLimitBounds(limitRect)

        //更新滚动的最后一屏
        val minRect = RectF()
        // Example: cellSize 100, rowLimit 12, rowCount 18 and no bottom padding give a rect from y
        // = 1200 - 1800 = -600 down to 1800.
        minRect.set(
            0f,
            layout.cellSize * layout.rowLimit - layout.gridBottom(),
            layout.gridRight(),
            layout.gridBottom()
        )
        gestureCanvasUtil.setMinBounds(minRect)
    }

    /**
     * 获取指定行中满足条件的格子信息
     * 条件：该行所有格子都是已消除状态(状态码2)
     * @param info 参考的格子信息
     * @return 满足条件的格子信息列表 如果不满足条件，返回空列表
     */
    fun getCompletedRow(info: GameInfo): List<GameInfo> {
        // The row number comes from info.index, so indices must match list positions. Positions
        // past the end of the list are skipped, so a partly filled last row counts as complete
        // once all its existing cells are in state 2. Any other state, including 3, gives an empty
        // list.
        val sameRowItems = mutableListOf<GameInfo>()

        // 遍历同一行的所有格子
        val rowIndex = info.index / layout.columnCount
        for (col in 0 until layout.columnCount) {
            val i = rowIndex * layout.columnCount + col
            if (i < gameInfoList.size) {
                val item = gameInfoList[i]
                // 检查格子状态是否符合要求
                if (item.state != 2) {
                    return emptyList()
                }

                sameRowItems.add(item)
            }
        }

        return sameRowItems
    }

    /**
     * 绘制网格线的核心方法
     * 负责在画布上绘制所有的水平和垂直网格线以及边框
     * @param canvas 用于绘制的画布对象
     */
    fun drawGridLines(canvas: Canvas) {

        // 绘制水平网格线：每行底部一条，只绘制可见范围内的
        for (i in 0 until layout.rowCount) {
            // y is the bottom edge of row i shifted by the scroll offset. Lines more than one cell
            // above the top, or two cells below gridHeight, are skipped.
            val y = (layout.topPadding() + ((i + 1) * layout.cellSize) + layout.offsetY)

            if (y > -layout.cellSize && y < (layout.gridHeight + layout.cellSize * 2)) {
                canvas.drawLine(
                    layout.leftMargin(), y, layout.gridRight(), y, gridLinePaint // 线段颜色和宽度
                )
            }

        }

        // 绘制列与列之间的内部垂直网格线，从顶部边界到底部边界
        for (i in 0 until layout.columnCount - 1) {
            // Vertical lines span the full grid height, including rows scrolled out of view. The
            // clip set in onDraw bounds what is painted.
            val x = layout.leftMargin() + (i + 1) * layout.cellSize
            canvas.drawLine(
                x,
                layout.topPadding() + layout.offsetY,
                x,
                layout.gridBottom() + layout.offsetY,
                gridLinePaint
            )
        }
        // The top border uses the thicker gridPaint and reaches half its stroke past both sides so
        // the corners meet the side borders.
        canvas.drawLine(
            layout.leftMargin() - gridPaint.strokeWidth / 2,
            layout.topPadding() + layout.offsetY,
            layout.gridRight() + gridPaint.strokeWidth / 2,
            layout.topPadding() + layout.offsetY,
            gridPaint
        )
        // The side borders extend by half the thin line stroke at the bottom so they meet the last
        // horizontal line.
        canvas.drawLine(
            layout.leftMargin(),
            layout.topPadding() + layout.offsetY,
            layout.leftMargin(),
            layout.gridBottom() + layout.offsetY + gridLinePaint.strokeWidth / 2,
            gridPaint
        )
        canvas.drawLine(
            (layout.gridRight()),
            layout.topPadding() + layout.offsetY,
            layout.gridRight(),
            layout.gridBottom() + layout.offsetY + gridLinePaint.strokeWidth / 2,
            gridPaint
        )
    }


    fun drawCellBackgrounds(canvas: Canvas) {

        for (index in 0 until gameInfoList.size) {

            // Row and column come from the list position, which advanceLevelIfCleared keeps equal
            // to GameInfo.index.
            val colIndex = index % layout.columnCount
            val rowIndex = index / layout.columnCount
            val left = layout.leftMargin() + colIndex * layout.cellSize
            val right = left + layout.cellSize
            val top = (layout.topPadding() + (rowIndex * layout.cellSize)) + layout.offsetY
            val bottom =
                (layout.topPadding() + ((rowIndex + 1) * layout.cellSize)) + layout.offsetY

            // Only cells lying between one cell above the top and one cell below gridHeight are
            // filled. drawNumbers allows one more row below.
            if (top > -layout.cellSize && bottom < layout.gridHeight + layout.cellSize) {
            } else {
                continue
            }
            bitmapDstRect.set(left, top, right, bottom)

            // The tutorial fill is painted first, and state fills go on top of it. fillPaint's
            // color is set again before every draw, because the tutorial, tip and selected
            // branches each leave a different color on it.
            val gameInfo = gameInfoList[index]
            //填充教学
            if (tutorialChooseIndexes.contains(index)) {
                fillPaint.color = tipColor  // 设置填充颜色
                canvas.drawRect(bitmapDstRect, fillPaint)
            }

            when {
                gameInfo.state == 0 -> {
                    //填充提示颜色
                    val tipArray = archive.tipArray
                    // tipArray holds the two indices chosen by showHint. The tip color shows only
                    // while a cell is in state 0, so a selected tip cell shows selectedColor
                    // instead.
                    if (tipArray != null && (gameInfo.index == tipArray[0] || (gameInfo.index == tipArray[1]))) {
                        fillPaint.color = tipColor  // 设置填充颜色
                        canvas.drawRect(bitmapDstRect, fillPaint)
                    }
                    // An overlay whose opacity follows fillAlpha, so it fades out as
                    // animateGroupFade advances. At fillAlpha 0.5 it is drawn at alpha 127.
                    if (gameInfo.fillAlpha > 0) {
                        alphaPaint.alpha = (gameInfo.fillAlpha * 255).toInt()
                        canvas.drawRect(bitmapDstRect, alphaPaint)
                    }
                }

                gameInfo.state == 1 -> {
                    //填充选中颜色
                    fillPaint.color = selectedColor  // 设置填充颜色
                    canvas.drawRect(bitmapDstRect, fillPaint)
                }

                else -> {
                }
            }
        }

    }

    /**
     * Makes onDraw log the view size once.
     */
    private var firstDraw = true

    /**
     * 绘制数字的核心方法
     * 负责在每个有数字的格子中绘制数字，支持不同风格
     * @param canvas 用于绘制的画布对象
     */
    fun drawNumbers(canvas: Canvas) {

        for (index in 0 until gameInfoList.size) {
            val gameInfo = gameInfoList[index]

            val colIndex = index % layout.columnCount
            val rowIndex = index / layout.columnCount
            // Unlike the background, the text rectangle also carries the cell's own offsetX and
            // offsetY, which shakeItems moves.
            val left = layout.leftMargin() + colIndex * layout.cellSize + gameInfo.offsetX
            val right =
                layout.leftMargin() + ((colIndex + 1) * layout.cellSize) + gameInfo.offsetX
            val top =
                (layout.topPadding() + (rowIndex * layout.cellSize) + gameInfo.offsetY + layout.offsetY)
            val bottom =
                (layout.topPadding() + ((rowIndex + 1) * layout.cellSize) + gameInfo.offsetY + layout.offsetY)

            // Text is drawn up to two cells below gridHeight.
            if (top > -layout.cellSize && bottom < layout.gridHeight + layout.cellSize * 2) {
            } else {
                continue
            }
            // 根据游戏状态选择不同画笔
            val curPaint = if (gameInfo.state == 0 || gameInfo.state == 1) {
                // Uncleared cells use textPaint with the fade alpha. Cleared cells use
                // shadowTextPaint, whose alpha is left as set.
                textPaint.alpha = (gameInfo.numAlpha * 255).toInt()
                textPaint  // 普通数字使用主画笔
            } else {
                shadowTextPaint  // 完成状态使用阴影
            }

            // 计算文本绘制的垂直位置（使文本在格子中垂直居中）
            val fontMetrics = curPaint.fontMetrics
            // Moves the baseline so the glyph box is centered in the cell. With fontMetrics.top at
            // -30 and bottom at 8, the baseline sits at the cell middle + 15 - 4, which is middle
            // + 11.
            val centerY = (top + bottom) / 2 - fontMetrics.top / 2 - fontMetrics.bottom / 2
            canvas.drawText(
                gameInfo.num.toString(), (left + right) / 2, centerY, curPaint
            )

            bitmapCountryRankLevel?.apply {
                // 如果当前格子可以增加队伍力量 在它的右下角画队伍能量
                if (gameInfo.isEnergy) {
                    // 绘制图片 到格子的右下角
                    val cellSize = right - left
                    // 图片宽度为格子的20%
                    val maxImageSize = cellSize * 0.2f

                    // The whole bitmap is scaled into a box 20% of the cell wide and a third
                    // taller, anchored at the bottom-right corner. A 120 px cell gives a 24 × 32
                    // px badge.
                    bitmapSrcRect.set(0, 0, this.width, this.height)
                    bitmapDstRect.set(
                        right - maxImageSize,
                        bottom - maxImageSize * 4 / 3,
                        right,
                        bottom
                    )
                    // Badges on cleared cells stay visible but faint, at alpha 50 of 255.
                    if (gameInfo.state == 0 || gameInfo.state == 1) {
                        bitmapPaint.alpha = 255
                    } else {
                        bitmapPaint.alpha = 50
                    }

                    canvas.drawBitmap(this, bitmapSrcRect, bitmapDstRect, bitmapPaint)
                }
            }
        }
    }


    /**
     * 获取同一列两个格子之间未被消除的格子
     * @param col 要检查的列索引
     * @param rowIndex1 第一个格子的row
     * @param rowIndex2 第二个格子的row
     * @return 中间阻挡的格子列表，为空表示没有阻挡
     */
    fun getColumnBetween(col: Int, rowIndex1: Int, rowIndex2: Int): List<GameInfo> {
        // Collects uncleared cells (state 0 or 1) in the rows strictly between the two rows, and
        // an empty result means the column path is open. Example on 9 columns: rows 1 and 4 in
        // column 2 check rows 2 and 3, which are indices 20 and 29. Positions outside the list are
        // skipped.
        val sameInfos = mutableListOf<GameInfo>()

        val startIndex = minOf(rowIndex1, rowIndex2)
        val endIndex = maxOf(rowIndex1, rowIndex2)
        for (row in startIndex until endIndex) {

            //排除自身
            if (row != rowIndex1 && row != rowIndex2) {
                val index = row * layout.columnCount + col
                if (index <= 0 || index >= gameInfoList.size) {
                    continue
                }
                val item = gameInfoList[index]
                if (item.state == 3 || item.state == 2) {
                    continue
                } else {
                    // 找到未被消除的格子，说明中间有阻挡
                    sameInfos.add(item)
                }
            }
        }

        return sameInfos
    }

    /**
     * 获取同一对角线上两个格子之间未被消除的格子
     * @param colIndex1 第一个格子的列索引
     * @param colIndex2 第二个格子的列索引
     * @param rowIndex1 第一个格子的row
     * @param rowIndex2 第二个格子的row
     * @return 中间阻挡的格子列表，不包含起点和终点
     */
    fun getDiagonalBetween(
        colIndex1: Int, colIndex2: Int, rowIndex1: Int, rowIndex2: Int
    ): List<GameInfo> {
        // Walks from the first cell toward the second one diagonal step at a time, so the caller
        // must already have checked that the row and column distances are equal. Example: column 2
        // row 0 to column 5 row 3 gives distance 3. Steps 1 and 2 are checked, at columns 3 and 4
        // on rows 1 and 2, which are indices 12 and 22.
        val sameInfos = mutableListOf<GameInfo>()

        // 计算移动方向
        val distance = abs(colIndex1 - colIndex2)
        val colStep = if (colIndex1 < colIndex2) 1 else -1
        val rowStep = if (rowIndex1 < rowIndex2) 1 else -1


        // 检查路径上的每个格子
        for (i in 0 until distance) {
            val currentCol = colIndex1 + i * colStep
            val currentRow = rowIndex1 + i * rowStep

            // 排除起点和终点
            if (currentCol != colIndex1 && currentCol != colIndex2) {
                val index = currentRow * layout.columnCount + currentCol
                if (index <= 0 || index >= gameInfoList.size) {
                    continue
                }
                val item = gameInfoList[index]
                if (item.state == 3 || item.state == 2) {
                    continue
                } else {
                    // 找到未被消除的格子，说明中间有阻挡
                    sameInfos.add(item)
                }
            }
        }

        return sameInfos
    }


    /**
     * 获取同一行两个格子之间未被消除的格子
     * @param rowIndex 行索引
     * @param colIndex1 第一个格子的列索引
     * @param colIndex2 第二个格子的列索引
     * @return 中间阻挡的格子列表，不包含起点和终点
     */
    fun getRowBetween(rowIndex: Int, colIndex1: Int, colIndex2: Int): List<GameInfo> {
        // The same check along one row. On 9 columns, row 1 with columns 7 and 3 examines columns
        // 4, 5 and 6, which are indices 13, 14 and 15.
        val sameInfos = mutableListOf<GameInfo>()

        val startCol = minOf(colIndex1, colIndex2)
        val endCol = maxOf(colIndex1, colIndex2)
        // 检查中间的每个格子是否未被消除
        for (col in startCol until endCol) {

            //排除自身
            if (col != colIndex1 && col != colIndex2) {
                val index = rowIndex * layout.columnCount + col
                if (index <= 0 || index >= gameInfoList.size) {
                    continue
                }
                val item = gameInfoList[index]
                if (item.state == 3 || item.state == 2) {
                    continue
                } else {
                    // 找到未被消除的格子，说明中间有阻挡
                    sameInfos.add(item)
                }
            }
        }
        return sameInfos
    }

    /**
     * 获取按线性顺序位于两个索引之间未被消除的格子
     */
    fun findLinearBetween(index1: Int, index2: Int): List<GameInfo> {
        // Checks reading order, running through row ends: indices 8 and 12 examine 9, 10 and 11.
        // There is no bounds check, so both indices must be valid list positions.
        val sameInfos = mutableListOf<GameInfo>()

        val startIndex = min(index1, index2)
        val endIndex = max(index1, index2)
        for (i in startIndex + 1 until endIndex) {
            val item = gameInfoList[i]
            if (item.state != 3 && item.state != 2) {
                sameInfos.add(item)
            }
        }
        return sameInfos
    }


    /**
     * 检查两个格子之间的连接路径（行、列、对角线或线性顺序）中是否存在未被消除的格子
     * @param gameInfo1 第一个格子信息
     * @param gameInfo2 第二个格子信息
     * @return 中间阻挡的格子列表，为空表示可以直接连接
     */
    private fun findLinkedInfos(gameInfo1: GameInfo, gameInfo2: GameInfo): List<GameInfo> {

        // Picks one path by geometry, in this order: same row, same column, equal row and column
        // distance, and otherwise reading order. Only the chosen path is checked, so a blocked
        // column pair is not retried along reading order. Example on 9 columns: indices 3 and 21
        // both lie in column 3, so only index 12 on row 1 is checked.
        val sameInfos = mutableListOf<GameInfo>()

        // 计算两个格子的行列
        val rowIndex1: Int = gameInfo1.index / layout.columnCount
        val colIndex1: Int = gameInfo1.index % layout.columnCount
        val rowIndex2: Int = gameInfo2.index / layout.columnCount
        val colIndex2: Int = gameInfo2.index % layout.columnCount
        when {
            // 检查同行
            rowIndex1 == rowIndex2 -> {
                // 检查同一行中间是否有未被消除的格子
                val rowBetween: List<GameInfo> =
                    getRowBetween(rowIndex1, colIndex1, colIndex2)
                if (rowBetween.isNotEmpty()) {
                    return rowBetween
                }
            }

            // 检查同列
            colIndex1 == colIndex2 -> {
                // 检查同一列中间是否有未被消除的格子
                val columnBetween: List<GameInfo> =
                    getColumnBetween(colIndex1, rowIndex1, rowIndex2)
                if (columnBetween.isNotEmpty()) {
                    return columnBetween
                }
            }

            // 检查对角线
            abs(rowIndex1 - rowIndex2) == abs(colIndex1 - colIndex2) -> {
                // 检查对角线上中间是否有未被消除的格子
                val diagonalBetween: List<GameInfo> =
                    getDiagonalBetween(colIndex1, colIndex2, rowIndex1, rowIndex2)
                if (diagonalBetween.isNotEmpty()) {
                    return diagonalBetween
                }
            }

            else -> {
                val linearBetween = findLinearBetween(gameInfo1.index, gameInfo2.index)
                if (linearBetween.isNotEmpty()) {
                    return linearBetween
                }
            }
        }


        // 没有阻挡时返回空列表
        return sameInfos
    }

    fun findMatchInColumn(
        number: Int, colIndex1: Int, rowIndex1: Int
    ): MutableList<Int> {
        // Above and below the cell, finds the first uncleared cell in the same column and keeps it
        // only if it equals number or the two add to 10. Cleared cells are passed over, and an
        // uncleared cell that does not match ends that direction. rowCount includes a partly
        // filled last row, plus one empty row when the list fills its rows exactly.
        val matchedInfos = mutableListOf<Int>()

        // 计算总行数（向上取整）
        val rowCount = gameInfoList.size / layout.columnCount + 1

        // 先往上遍历，查找可匹配的格子
        val startIndex = max(0, rowIndex1)
        // With startIndex = rowIndex1 and endIndex 0, the upward loop runs from the cell's own row
        // to row 0. Rows above the cell are full, so no size check is needed there.
        val endIndex = min(0, rowIndex1)

        // 计算起始索引和结束索引
        for (i in startIndex downTo endIndex) {
            if (i == rowIndex1 || i >= rowCount) {
                //本身排除
                continue
            }
            val index = i * layout.columnCount + colIndex1
            val gameInfo = gameInfoList[index]
            if (gameInfo.state == 1 || gameInfo.state == 0) {
                if (gameInfo.num + number == 10 || gameInfo.num == number) {
                    matchedInfos.add(index)
                }
                //找到立即返回
                break
            }
        }

        // 再往下遍历，查找可匹配的格子
        val startIndexEnd = min(rowCount - 1, rowIndex1)
        val endIndexEnd = max(rowCount, rowIndex1)
        for (i in startIndexEnd until endIndexEnd) {
            if (i == rowIndex1 || i >= rowCount) {
                continue
            }
            val index = i * layout.columnCount + colIndex1
            if (index >= gameInfoList.size) {
                continue
            }
            val gameInfo = gameInfoList[index]
            if (gameInfo.state == 1 || gameInfo.state == 0) {
                if (gameInfo.num + number == 10 || gameInfo.num == number) {
                    matchedInfos.add(index)
                }
                break
            }
        }

        return matchedInfos

    }

    fun findMatchDiagonal(
        number: Int, colIndex1: Int, rowIndex1: Int
    ): MutableList<Int> {
        // Searches the four diagonal directions, and each direction stops at its first uncleared
        // cell, as in findMatchInColumn. Offset 0 is the cell itself and is skipped by the row
        // test. The loop bounds can step past the board, and the checks against rowCount,
        // columnCount and the list size drop those steps.
        val matchedInfos = mutableListOf<Int>()

        val size = gameInfoList.size
        val columnCount = layout.columnCount
        val rowCount = size / columnCount + 1

        // 往左上角方向 (row-1, col-1)
        val leftUpStart = min(rowIndex1, colIndex1) + 1
        // Example: row 2, column 1 gives min(2, 1) + 1 = 2 offsets, so the only cell checked is
        // row 1, column 0, which is index 9 on 9 columns.
        for (offset in 0 until leftUpStart) {
            val row = rowIndex1 - offset
            val col = colIndex1 - offset
            val index = row * layout.columnCount + col

            if (row < 0 || col < 0 || row >= layout.rowCount || col >= layout.columnCount || row == rowIndex1 || col == colIndex1 || index < 0) {
                continue
            }

            val gameInfo = gameInfoList[index]
            if (gameInfo.state == 1 || gameInfo.state == 0) {
                if (gameInfo.num + number == 10 || gameInfo.num == number) {
                    matchedInfos.add(index)
                }
                break
            }
        }

        // 往右下角方向 (row+1, col+1)
        val rightDownStart = minOf(
            rowCount - rowIndex1, columnCount - colIndex1
        )
        for (offset in 0..rightDownStart) {
            val row = rowIndex1 + offset
            val col = colIndex1 + offset
            val index = row * layout.columnCount + col

            if (row < 0 || col < 0 || row >= layout.rowCount || col >= layout.columnCount || row == rowIndex1 || col == colIndex1 || index >= gameInfoList.size || index < 0) {
                continue
            }

            val gameInfo = gameInfoList[index]
            if (gameInfo.state == 1 || gameInfo.state == 0) {
                if (gameInfo.num + number == 10 || gameInfo.num == number) {
                    matchedInfos.add(index)
                }
                break
            }
        }

        // 往右上角方向 (row-1, col+1)
        val rightUpStart = minOf(
            rowIndex1, columnCount - colIndex1
        )
        for (offset in 0..rightUpStart) {
            val row = rowIndex1 - offset
            val col = colIndex1 + offset
            val index = row * layout.columnCount + col

            if (row < 0 || col < 0 || row >= layout.rowCount || col >= layout.columnCount || row == rowIndex1 || col == colIndex1 || index >= gameInfoList.size || index < 0) {
                continue
            }

            val gameInfo = gameInfoList[index]
            if (gameInfo.state == 1 || gameInfo.state == 0) {
                if (gameInfo.num + number == 10 || gameInfo.num == number) {
                    matchedInfos.add(index)
                }
                break
            }
        }
        // 往左下角方向 (row+1, col-1)
        val leftDownStart = minOf(
            colIndex1, rowCount - rowIndex1
        )
        for (offset in 0..leftDownStart) {
            val row = rowIndex1 + offset
            val col = colIndex1 - offset
            val index = row * layout.columnCount + col

            if (row < 0 || col < 0 || row >= layout.rowCount || col >= layout.columnCount || row == rowIndex1 || col == colIndex1 || index >= gameInfoList.size || index < 0) {
                continue
            }

            val gameInfo = gameInfoList[index]
            if (gameInfo.state == 1 || gameInfo.state == 0) {
                if (gameInfo.num + number == 10 || gameInfo.num == number) {
                    matchedInfos.add(index)
                }
                break
            }
        }

        return matchedInfos
    }


    /**
     * 按线性顺序向前、向后各查找第一个未消除的格子
     * 若它的数字与参考数字相同或两者之和为10，则加入结果
     * @param number 参考数字
     * @param colIndex1 参考格子的列索引
     * @param rowIndex1 参考格子的行索引
     * @return 满足条件的格子索引列表
     */
    fun findMatchInRow(
        number: Int, colIndex1: Int, rowIndex1: Int
    ): MutableList<Int> {
        // Reading-order version: finds the nearest uncleared cell before and after the given
        // position, across row ends. Example: at index 10, with index 9 cleared and 8 uncleared,
        // the backward scan checks 8 and stops there whether or not it matches.
        val matchedInfos = mutableListOf<Int>()
        val size = gameInfoList.size
        val index = rowIndex1 * layout.columnCount + colIndex1
        val startIndex = max(0, index)
        // endIndex is 0, so the backward loop runs from index down to 0.
        val endIndex = min(0, index)
        // 向前遍历
        for (i in startIndex downTo endIndex) {
            if (i == index || i >= size) {
                //本身排除
                continue
            }
            val gameInfo = gameInfoList[i]
            if (gameInfo.state == 1 || gameInfo.state == 0) {
                if (gameInfo.num + number == 10 || gameInfo.num == number) {
                    matchedInfos.add(i)
                }
                //找到立即返回
                break
            }
        }

        // 向后遍历
        for (i in min(size - 1, index) until max(size, index)) {
            if (i == index || i >= size) {
                continue
            }
            val gameInfo = gameInfoList[i]
            if (gameInfo.state == 1 || gameInfo.state == 0) {
                if (gameInfo.num + number == 10 || gameInfo.num == number) {
                    matchedInfos.add(i)
                }
                break
            }
        }


        return matchedInfos
    }

    /**
     * 获取所有可配对的格子索引对
     */
    fun getAllMatchPairs(): List<IntArray> {
        // Pairs every uncleared cell with each result of the three searches as [cell, partner].
        // The same two cells can appear in both orders and from more than one search. Each call
        // scans the whole board, and checkFail runs it after every pair and every addition.
        val pairs = mutableListOf<IntArray>()
        val size = gameInfoList.size
        for (i in 0 until size) {
            val gameInfo = gameInfoList[i]

            if (gameInfo.state == 0 || gameInfo.state == 1) {
                val colIndex1 = i % layout.columnCount
                val rowIndex1 = i / layout.columnCount

                val itemRowMatchIndex = findMatchInRow(gameInfo.num, colIndex1, rowIndex1)
                val itemColMatchIndex: MutableList<Int> =
                    findMatchInColumn(gameInfo.num, colIndex1, rowIndex1)
                val itemMatchDiagonal: MutableList<Int> =
                    findMatchDiagonal(gameInfo.num, colIndex1, rowIndex1)
                val list = mutableListOf<Int>()
                list.addAll(itemRowMatchIndex)
                list.addAll(itemColMatchIndex)
                list.addAll(itemMatchDiagonal)
                for (e in list) {
                    pairs.add(intArrayOf(i, e)) // i 和 matchIndex 组成一对
                }
            }

        }
        return pairs
    }

    /**
     * 布局参数类，用于管理游戏板的尺寸、位置和滚动偏移
     */
    private inner class BoardLayout {
        // 游戏区域宽度、高度和网格单元格大小
        var gridWidth: Float = 0f
        /**
         * gridHeight is the measured height of rowLimit rows plus vertical padding, not the height
         * of the whole board.
         */
        var gridHeight: Float = 0f
        /**
         * Side of one square cell in pixels. Drawing, tap mapping, stroke widths and text size all
         * scale from it.
         */
        var cellSize: Float = 0f
        var leftEdge: Float = 0f  // 水平居中对齐
        /**
         * A copy of rowLimit taken in computeLayout to size gridHeight.
         */
        var rowsCache: Int = 0
        /**
         * Becomes true when computeLayout first installs the gesture listener. Later passes only
         * update the controller's bounds.
         */
        var initialized = false

        // 手势回调给出的偏移量；教学模式 3行
        var scale = 0f
        var offsetY = 0f
        /**
         * Rows that fit in the view. onMeasure may lower it to fit 70% of the available height,
         * and because the initial values read tutorialMode, reset recomputes them.
         */
        var rowLimit = if (tutorialMode) {
            3
        } else {
            12
        }
        var columnCount = if (tutorialMode) {
            5
        } else {
            MATCH_COL_NUM
        }
        /**
         * Total rows, including those reached by scrolling. updateLayout sets it.
         */
        var rowCount = 12

        /**
         * Re-reads tutorialMode for rowLimit and columnCount. rowCount is left to computeLayout
         * and updateLayout.
         */
        fun reset() {
            rowLimit = if (tutorialMode) {
                3
            } else {
                12
            }
            columnCount = if (tutorialMode) {
                5
            } else {
                MATCH_COL_NUM
            }
        }


        /**
         * 计算布局尺寸和位置
         * @param width 视图宽度
         * @param horizontalPadding 水平内边距
         */
        fun computeLayout(width: Int, horizontalPadding: Float) {
            // Tutorial mode fixes the board at 5 columns by 3 rows, whatever onMeasure computed.
            if (tutorialMode) {
                columnCount = 5
                rowCount = 3
                rowLimit = 3
            }
            // 计算游戏区域宽度（视图宽度减去左右内边距）
            gridWidth = (width.toFloat() - horizontalPadding * 2)

            // 计算单元格大小（区域宽度除以列数）
            cellSize = (gridWidth - paddingLeft - paddingRight) / (layout.columnCount)
            // Example: width 1080, horizontalPadding 48, no view padding and 9 columns give
            // gridWidth 984 and cellSize 109.3. leftEdge is then (1080 - 984) / 2 = 48, which
            // centers the grid in the full width. gridHeight uses rowLimit, so with 12 rows it is
            // 1312, and further rows are reached by scrolling.
            rowsCache = rowLimit
            // 计算游戏区域左边缘位置（居中对齐）
            leftEdge = (width - cellSize * layout.columnCount) / 2f
            gridHeight = cellSize * rowsCache + paddingTop + paddingBottom

            // 根据单元格大小计算其他视觉元素的尺寸
            gridPaint.strokeWidth = cellSize * 0.06f  // 边框厚度为单元格大小的6%
            // The border stroke is 6% of the cell, inner lines are 3% and text is 75%. A 120 px
            // cell gives 7.2, 3.6 and 90 px.
            gridLinePaint.strokeWidth = cellSize * 0.03f
            gridPaint.color = lineColor
            gridLinePaint.color = gridColor
            textPaint.color = textColor
            shadowTextPaint.color = shadowColor
            textPaint.textSize = cellSize * 0.75f  // 文本大小为单元格大小的75%
            shadowTextPaint.textSize = cellSize * 0.75f  // 阴影文本大小相同

            val contentBounds = RectF()
            contentBounds.set(
                0f, 0f, gridWidth, gridHeight
            )
            val viewBounds = RectF()
            viewBounds.set(
                0f, 0f, gridWidth, gridHeight
            )

            // 首次初始化或更新手势控制器
            if (!initialized) {
                initialized = true
                gestureCanvasUtil.setBounds(contentBounds, viewBounds)
                // 设置缩放范围
                gestureCanvasUtil.setMaxScale(1.0f)
                // Max and min scale are both 1, so the controller cannot zoom, and only its offset
                // and taps are used.
                gestureCanvasUtil.setMinScale(1.0f)
                // 添加点击和拖动监听器
                gestureCanvasUtil.setListener(object : TransformListener() {
                    override fun onTap(x: Float, y: Float) {
                        if (!canTouch) {
                            return
                        }
                        // canTouch stays false while the tap is handled. Each return below
                        // restores it, either directly or from an animation callback.
                        canTouch = false
                        // Maps the tap to a cell. Example: cellSize 100, leftEdge 40, offsetY
                        // -300, paddingTop 0 and scale 0, with a tap at (275, 150), give row 450 /
                        // 100 = 4.5 and column 235 / 100 = 2.35, so touchedIndex = 4 × 9 + 2 = 38.
                        val cellY = y - layout.offsetY - paddingTop
                        val rowValue = cellY / layout.cellSize
                        val colValue = (x - layout.scale - layout.leftEdge) / layout.cellSize

                        if (colValue < 0 || colValue >= layout.columnCount) {
                            canTouch = true
                            //点击边缘区域停留在原地
                            return
                        }

                        // Only negative rows are rejected here. Rows past the last cell are caught
                        // by the size check below.
                        if (rowValue < 0) {
                            //点击空缺区域停留在原地
                            canTouch = true
                            return
                        }
                        val touchedIndex = rowValue.toInt() * layout.columnCount + colValue.toInt()

                        // The tutorial restriction compares list positions.
                        if (tutorialChooseIndexes.isNotEmpty()) {
                            if (!tutorialChooseIndexes.contains(touchedIndex)) {
                                canTouch = true
                                //教学模式只能点击指定格子
                                return
                            }
                        }

                        // 处理游戏逻辑状态变更
                        if (touchedIndex < gameInfoList.size) {
                            val clickedGameInfo = gameInfoList[touchedIndex]
                            // Cleared (2) and removed (3) cells ignore taps, so the states seen
                            // below are only 0 or 1.
                            if (clickedGameInfo.state == 2 || clickedGameInfo.state == 3) {
                                // 已消除的格子不能点击
                                canTouch = true
                                return
                            }
                            // With no selection yet, the tapped cell becomes selectedInfo and its
                            // state is toggled between 0 and 1.
                            if (selectedInfo == null) {
                                // 情况1：第一次选中一个数字
                                selectedInfo = clickedGameInfo
                                // 设置格子状态为选中，并更新视图以显示选中效果
                                if (clickedGameInfo.state == 1) {
                                    clickedGameInfo.state = 0
                                } else {
                                    clickedGameInfo.state = 1
                                }
                                canTouch = true
                                gameListener?.onCellTapped()
                            } else {
                                // A selection exists and the tapped cell is not in state 0, so it
                                // is in state 1. Tapping it again clears the selection.
                                if (clickedGameInfo.state != 0) {
                                    // 如果点击的是当前选中的格子，取消选中状态
                                    if (clickedGameInfo.state == 1) {
                                        clickedGameInfo.state = 0
                                        selectedInfo = null
                                        ViewCompat.postInvalidateOnAnimation(this@GameView)
                                    }
                                    canTouch = true
                                    return
                                }
                                // 两个数字相同或和为10
                                if (canPair(selectedInfo!!, clickedGameInfo)) {
                                    // 如果中间有格子
                                    val findLinkedInfos = findLinkedInfos(
                                        selectedInfo!!, clickedGameInfo
                                    )
                                    // The path is open. Both cells show as selected, then
                                    // shakeItems, given the empty blocker list, runs its callback
                                    // at once, so everything below happens within this tap.
                                    if (findLinkedInfos.isEmpty()) {
                                        secondSelectedInfo = clickedGameInfo
                                        selectedInfo?.state = 1
                                        secondSelectedInfo?.state = 1
                                        shakeItems(findLinkedInfos) {
                                            val firstInfo = selectedInfo
                                            if (firstInfo != null) {
                                                // Both cells become cleared. The score depends on
                                                // their distance (getPairScore), and the midpoint is
                                                // passed so listeners can place effects there. The
                                                // hint is dropped because the board changed.
                                                firstInfo.state = 2
                                                clickedGameInfo.state = 2
                                                val score = getPairScore(firstInfo.index, clickedGameInfo.index)
                                                val center = getCenterBetween(firstInfo.index, clickedGameInfo.index)
                                                archive.score += score
                                                archive.tipArray = null
                                                gameListener?.onLevelBonus(score, center.x, center.y)
                                                // Each energy cell of the pair pays one point to the team.
                                                listOf(firstInfo, clickedGameInfo).filter { it.isEnergy }.forEach { gameListener?.onScoreGain(1, center.x, center.y) }
                                                selectedInfo = null
                                                secondSelectedInfo = null
                                                // removeCompletedRows sets canTouch back to true on
                                                // both of its branches, and that is what reopens
                                                // taps after a pair.
                                                removeCompletedRows(firstInfo, clickedGameInfo)
                                            } else {
                                                canTouch = true
                                            }
                                            ViewCompat.postInvalidateOnAnimation(this@GameView)
                                            // The save here is throttled. checkFail then tests
                                            // whether any pair is left.
                                            requestRefresh()
                                            checkFail()
                                        }
                                        return
                                    }
                                    //无效点击
                                    gameListener?.onInvalidMove()
                                    // The path is blocked. The tapped cell is shown as selected
                                    // while the blocking cells shake for 680 ms, then it returns
                                    // to state 0, and the first selection stays in place for the
                                    // next tap.
                                    clickedGameInfo.state = 1
                                    secondSelectedInfo = clickedGameInfo
                                    shakeItems(findLinkedInfos) {
                                        secondSelectedInfo?.state = 0
                                        secondSelectedInfo = null
                                        ViewCompat.postInvalidateOnAnimation(this@GameView)
                                        canTouch = true
                                    }
                                    return
                                }
                                // 不能配对：改为选中当前格子
                                gameListener?.onCellTapped()
                                // The numbers do not pair, so the selection moves to the tapped
                                // cell and the old one returns to state 0.
                                selectedInfo?.state = 0
                                // 清空第二个选中项
                                secondSelectedInfo = null
                                // 设置当前格子为选中状态
                                selectedInfo = clickedGameInfo
                                clickedGameInfo.state = 1
                                canTouch = true
                            }

                            // 触发视图重绘以更新游戏界面
                            ViewCompat.postInvalidateOnAnimation(this@GameView)
                            // A throttled save after any change of selection.
                            requestRefresh()
                        } else {
                            canTouch = true
                        }
                    }

                    /**
                     * 手势变换回调：更新布局的偏移值并重绘
                     */
                    override fun onTransform(scale: Float, offsetY: Float, currentAngle: Float) {
                        // Only stores the controller's values and redraws. No game state changes
                        // with scrolling.
                        layout.scale = scale
                        layout.offsetY = offsetY
                        ViewCompat.postInvalidateOnAnimation(this@GameView)
                    }
                })
            } else {
                // Later passes keep the listener and only refresh the bounds, since the cell size
                // may have changed.
                gestureCanvasUtil.setContentBounds(contentBounds)
                gestureCanvasUtil.setViewBounds(viewBounds)
            }

            // 根据当前游戏数据更新布局
            updateLayout(gameInfoList.size)
        }

        /**
         * 获取游戏板底部位置
         * @return 底部Y坐标
         */
        fun gridBottom(): Float {
            // Bottom of the whole board, covering all rowCount rows, in unscrolled coordinates.
            // Callers add offsetY when drawing.
            return paddingBottom + cellSize * rowCount
        }

        /**
         * 获取游戏板左边缘位置
         * @return 左边缘X坐标
         */
        fun leftMargin(): Float {
            return leftEdge
        }

        /**
         * 获取游戏板右边缘位置
         * @return 右边缘X坐标
         */
        fun gridRight(): Float {
            // The right edge is leftEdge plus columnCount cells. With the example above, it is 48
            // + 9 × 109.3 = 1032.
            return leftEdge + layout.columnCount * cellSize
        }

        /**
         * 获取游戏板顶部内边距
         * @return 顶部内边距值
         */
        fun topPadding(): Float {
            return paddingTop.toFloat()
        }

    }

    /**
     * 测量视图尺寸的方法，根据宽高模式决定尺寸
     * @param widthMeasureSpec 宽度测量规格
     * @param heightMeasureSpec 高度测量规格
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // super sets a default size first. When the height mode is UNSPECIFIED nothing below runs,
        // so computeLayout is not called from here.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (isInEditMode) {
            return
        }
        // 获取屏幕测量规格
        val sw = MeasureSpec.getSize(widthMeasureSpec)
        val sh = MeasureSpec.getSize(heightMeasureSpec)
        val hMod = MeasureSpec.getMode(heightMeasureSpec)

        // 获取宽高测量模式
        if (hMod == MeasureSpec.AT_MOST || hMod == MeasureSpec.EXACTLY) {
            var baseHeight: Int
            // Large screens size cells from 80% of the width. The height is rowLimit rows plus
            // padding, capped outside tutorial mode at 70% of the available height. computeLayout
            // then gets a side padding of 10% of that 80%, so a 2000 px wide screen gets 160 px
            // per side and a 1680 px grid.
            if (DeviceUtil.isLargeScreen()) {
                // 核心适配，大屏幕设备游戏区域占屏幕宽度的80%
                val maxGridWidth = sw * 0.8f
                val minCellSize = maxGridWidth / (if (tutorialMode) {
                    5
                } else {
                    MATCH_COL_NUM
                })

                // 根据行数和单元格大小计算基础高度
                baseHeight =
                    ((if (tutorialMode) {
                        3
                    } else {
                        layout.rowLimit
                    }) * minCellSize + paddingBottom + paddingTop).toInt()

                val vh = sh.toFloat() * if (tutorialMode) {
                    1.0f
                } else {
                    0.7f
                }


                // On large screens, tutorial mode skips the height cap entirely.
                if (!tutorialMode) {
                    if (baseHeight > vh) {
                        // When the rows do not fit, rowLimit is cut to the rows that fit minus
                        // one, and the height follows the unrounded count.
                        val countPadding = (vh - (paddingTop + paddingBottom)) / minCellSize - 1
                        layout.rowLimit = countPadding.toInt()
                        baseHeight =
                            (minCellSize * countPadding + paddingBottom + paddingTop).toInt()
                    }
                }
                // 边距为游戏区域宽度的10%
                layout.computeLayout(sw, maxGridWidth * 0.1f)

            } else {

                // Other screens estimate cells from the full width and lay out with 16 dp of side
                // padding. The cap here applies in tutorial mode too, measured against the whole
                // height.
                val minCellSize =
                    sw * 1f / (if (tutorialMode) {
                        5
                    } else {
                        MATCH_COL_NUM
                    })
                // 根据行数和单元格大小计算基础高度
                baseHeight =
                    ((if (tutorialMode) {
                        3
                    } else {
                        layout.rowLimit
                    }) * minCellSize + paddingBottom + paddingTop).toInt()

                val vh = (sh.toFloat() * if (tutorialMode) {
                    1.0f
                } else {
                    0.7f
                })
                if (baseHeight > vh) {
                    // Example: width 1080, height 1920, no padding and 9 columns give cell 120,
                    // and 12 × 120 = 1440 is more than 1344. So countPadding = 1344 / 120 - 1 =
                    // 10.2, rowLimit becomes 10, and the height becomes 1224.
                    val countPadding = (vh - (paddingTop + paddingBottom)) / minCellSize - 1
                    layout.rowLimit = countPadding.toInt()
                    baseHeight =
                        (minCellSize * countPadding + paddingBottom + paddingTop).toInt()
                }
                // 对于小屏幕设备，使用16dp作为边距
                layout.computeLayout(
                    sw, DeviceUtil.dipToPx(16f).toFloat()
                )
            }
            // 设置测量的宽高
            setMeasuredDimension(sw, baseHeight)
        }
    }

    /**
     * 手势控制器，处理画布的拖动和点击
     */
    private val gestureCanvasUtil: ZoomController by lazy {
        // Created on first use, which is the first computeLayout or updateLayout call, or the
        // first touch.
        ZoomController(context)
    }


    //手势识别
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // 手势交给控制器处理，始终消费事件
        gestureCanvasUtil.onTouchEvent(event)
        // Returning true keeps the whole gesture stream coming to this view, so the controller
        // sees every move and up event.
        return true
    }

    /**
     * 开始游戏方法，根据配置和关卡设置游戏
     * @param config 游戏配置字符串
     */
    fun startGame(config: String) {

        // 更新当前配置和关卡
        failed = false
        // Resets the flags and the selection, then swaps in a brand-new archive. startLevel
        // re-points gameInfoList to it.
        this.configName = config
        // 重置当前选中项和游戏对象
        selectedInfo = null
        secondSelectedInfo = null

        // 创建新的游戏信息对象
        archive = GameArchiveInfo()
        archive.name = config
        // randomStep 0 to 4 gives a target of 400, 450, 500, 550 or 600. A value already stored
        // for this config wins and is written back, so a config keeps its target across restarts.
        // "main_thread" and tutorial games keep the archive's default.
        if (configName != CUR_LEVEL && !tutorialMode) {
            val randomStep = (Math.random() * 5).toInt()
            val defaultTargetScore = randomStep * 50 + 400
            val localTargetScore: Int? = paperConfigTargetScore.read(
                config, defaultTargetScore
            )
            archive.targetScore = localTargetScore ?: defaultTargetScore
            paperConfigTargetScore.write(config, archive.targetScore)
        }
        // Scrolls back to the top of the new board.
        layout.offsetY = 0f
        startLevel()
    }

    /**
     * 根据关卡设置加载游戏数据
     */
    fun startLevel() {
        // 从当前游戏信息对象中获取游戏数据列表
        gameInfoList = archive.gameInfoList
        // gameInfoList is re-pointed first, because the fill methods below append to it and the
        // archive must own what they add.
        if (tutorialMode) {
            loadTutorialNumbers()
        } else {
            generateNewNumbers()
        }
        // 更新布局以适应游戏数据
        updateLayout(gameInfoList.size)
        // Taps open only when the fade ends, followed by a forced save, which is still skipped
        // while the score is 0.
        animateGroupFade(gameInfoList) {
            ViewCompat.postInvalidateOnAnimation(this)
            canTouch = true
            requestRefresh(true)
        }
    }

    /**
     * 随机生成数字：每个1-9数字按概率出现，补足后打乱顺序
     */
    fun generateShuffledNumbers() {
        // Fills three rows. Each of 18 draws keeps i % 9 + 1 with a 70% chance, so every digit
        // appears up to twice from them, and random digits make up the rest before the shuffle.
        // When more than total draws are kept, remain is negative, nothing is added, and the list
        // is longer than three rows. Indices start at 0, so it expects an empty list.
        val total = layout.columnCount * 3
        val numbers = mutableListOf<Int>()
        for (i in 0 until 18) {
            if (Math.random() < 0.7f) {
                numbers.add(i % 9 + 1)
            }
        }
        val remain = total - numbers.size
        for (i in 0 until remain) {
            numbers.add((Math.random() * 9).toInt() + 1)
        }
        numbers.shuffle()
        for (i in numbers.indices) {
            val gameInfo = GameInfo()
            gameInfo.num = numbers[i]
            gameInfo.index = i
            gameInfo.state = 0
            gameInfoList.add(gameInfo)
        }
    }

    /**
     * 生成新的数字布局
     */
    fun generateNewNumbers() {
        // Builds 27 cells, three rows of nine, into an empty list. Position 0 is random, and every
        // later position draws from the candidates that generateNumbersFor returns.
        energyCount = 0

        val showTeam = RankTeamApi.hasChosenTeam()
        val canUseEnergyCount = min(3, archive.level * weightCountryRankLevel)
        ABTestConfig.getFloat("min_random_weight", 0.01f)

        for (index in 0 until 27) {
            if (index == 0) {
                val number = (Math.random() * 9).toInt() + 1
                val gameInfo = GameInfo()
                gameInfo.num = number
                gameInfo.index = index
                gameInfo.state = 0
                gameInfoList.add(gameInfo)
            } else {
                // The chance of asking for a number that pairs with a neighbor is 0.15 at level 1,
                // 0.10 at level 2, 0.05 at level 3 and 0 from level 4 on.
                val isHasMatch =
                    (Math.random() <= max(0.20f - archive.level * 0.05f, 0.00f))
                val numberList = generateNumbersFor(index, isHasMatch)

                val number = numberList.random()
                val gameInfo = GameInfo()
                gameInfo.num = number
                gameInfo.index = index
                gameInfo.state = 0

                //满足条件时按概率生成队伍能量
                if (showTeam && energyCount < canUseEnergyCount) {
                    if (archive.level >= baseCountryRankLevel) {
                        if (Math.random() <= randomCountryRankLevel) {
                            gameInfo.isEnergy = true
                            energyCount++
                        }
                    }
                }


                gameInfoList.add(gameInfo)
            }
        }
    }

    /**
     * These 15 numbers fill the tutorial board of 5 columns by 3 rows.
     */
    private val tutorialNumbers = intArrayOf(
        6, 3, 2, 2, 5, 4, 9, 1, 4, 9, 1, 8, 6, 7, 4
    )
    private val tutorialNumbersAlt = intArrayOf(
        4, 7, 1, 1, 5, 6, 2, 8, 4, 9, 1, 9, 6, 3, 4
    )

    fun loadTutorialNumbers() {
        // Appends with indices from 0, so the list is expected to be empty.
        for (i in tutorialNumbers.indices) {
            val number = this.tutorialNumbers[i]
            val gameInfo = GameInfo()
            gameInfo.num = number
            gameInfo.index = i
            gameInfo.state = 0
            gameInfoList.add(gameInfo)
        }


    }

    fun loadPresetLevel() {
        // Replaces the board with 19 fixed cells, each index read from the list size just before
        // its add, giving indices 0 to 18. Positions 0, 9, 11, 15, 16, 17 and 18 stay uncleared
        // (state 0), and the rest are already cleared. It does not update the layout or redraw.
        energyCount = 0

        gameInfoList.clear()
        this.gameInfoList.add(GameInfo().apply {
            this.num = 7
            this.index = this@GameView.gameInfoList.size
            this.state = 0
        })
        this.gameInfoList.add(GameInfo().apply {
            this.num = 8
            this.index = this@GameView.gameInfoList.size
            this.state = 2
        })
        this.gameInfoList.add(GameInfo().apply {
            this.num = 7
            this.index = this@GameView.gameInfoList.size
            this.state = 2
        })
        this.gameInfoList.add(GameInfo().apply {
            this.num = 9
            this.index = this@GameView.gameInfoList.size
            this.state = 2
        })
        this.gameInfoList.add(GameInfo().apply {
            this.num = 6
            this.index = this@GameView.gameInfoList.size
            this.state = 2
        })
        this.gameInfoList.add(GameInfo().apply {
            this.num = 8
            this.index = this@GameView.gameInfoList.size
            this.state = 2
        })
        this.gameInfoList.add(GameInfo().apply {
            this.num = 6
            this.index = this@GameView.gameInfoList.size
            this.state = 2
        })
        this.gameInfoList.add(GameInfo().apply {
            this.num = 8
            this.index = this@GameView.gameInfoList.size
            this.state = 2
        })
        this.gameInfoList.add(GameInfo().apply {
            this.num = 5
            this.index = this@GameView.gameInfoList.size
            this.state = 2
        })
        this.gameInfoList.add(GameInfo().apply {
            this.num = 1
            this.index = this@GameView.gameInfoList.size
            this.state = 0
        })
        this.gameInfoList.add(GameInfo().apply {
            this.num = 8
            this.index = this@GameView.gameInfoList.size
            this.state = 2
        })
        this.gameInfoList.add(GameInfo().apply {
            this.num = 7
            this.index = this@GameView.gameInfoList.size
            this.state = 0
        })
        this.gameInfoList.add(GameInfo().apply {
            this.num = 9
            this.index = this@GameView.gameInfoList.size
            this.state = 2
        })
        this.gameInfoList.add(GameInfo().apply {
            this.num = 2
            this.index = this@GameView.gameInfoList.size
            this.state = 2
        })
        this.gameInfoList.add(GameInfo().apply {
            this.num = 7
            this.index = this@GameView.gameInfoList.size
            this.state = 2
        })
        this.gameInfoList.add(GameInfo().apply {
            this.num = 1
            this.index = this@GameView.gameInfoList.size
            this.state = 0
        })
        this.gameInfoList.add(GameInfo().apply {
            this.num = 7
            this.index = this@GameView.gameInfoList.size
            this.state = 0
        })
        this.gameInfoList.add(GameInfo().apply {
            this.num = 1
            this.index = this@GameView.gameInfoList.size
            this.state = 0
        })
        this.gameInfoList.add(GameInfo().apply {
            this.num = 7
            this.index = this@GameView.gameInfoList.size
            this.state = 0
        })
    }

    /**
     * 检查并更新关卡状态
     * 判断关卡是否完成，是否需要切换到下一关卡
     */
    private fun advanceLevelIfCleared() {
        // Runs right after whole rows were removed. It renumbers the cells so GameInfo.index
        // equals the list position again, since every row and column is computed from it. Example:
        // after row 1 of 9 columns is removed, the cell that was 20 becomes 11.
        val size = gameInfoList.size
        for (i in 0 until size) {
            gameInfoList[i].index = i
        }

        updateLayout(gameInfoList.size)
        // 检查是否还有数字，如果没有数字则进入下一关卡
        if (gameInfoList.size == 0) {
            // An empty board pays level × 150, which is 450 at level 3, before the level goes up.
            // isComplete is set once the total reaches the target, and the next board starts 1200
            // ms later through resetWithBonus.
            val score = (archive.level * 150)
            archive.score += score
            gameListener?.onLevelBonus(score, width / 2f, height / 2f)

            archive.level++
            if (archive.score >= archive.targetScore) {
                archive.isComplete = true
            }

            postDelayed({
                // 重置游戏
                resetWithBonus()
                requestRefresh(true)
            }, 1200L)
        }
    }

    /**
     * 执行游戏失败流程。
     */
    fun gameOver() {
        // The score is forced to the target, or to 120 when no target was set, so the check below
        // always marks the game complete.
        archive.score = if (archive.targetScore == 0) {
            120
        } else {
            archive.targetScore
        }
        archive.addNumber = 0
        archive.gameInfoList.clear()
        failed = true
        archive.isFail = true

        if (archive.score >= archive.targetScore) {
            archive.isComplete = true
        }

        // The save is forced past the throttle. onFail follows the write on the main thread; for
        // "main_thread" it comes at once without a write, and for the "tutorial" archive it does
        // not come at all.
        saveArchiveThen(true) {
            gameListener?.onFail()
        }
    }

    /**
     * 请求刷新操作。
     * 实际仍受保存节流与异步写入时机影响。
     */
    fun requestRefresh(async: Boolean = false) {
        // The same save with no completion action. The default of false keeps it under the
        // 3-second throttle.
        saveArchiveThen(async) {

        }
    }

    fun saveArchiveThen(async: Boolean = false, onCompleted: () -> Unit) {

        // The order of the guards matters. A failed "main_thread" game calls back at once without
        // writing, while the "tutorial" archive and a score of 0 return without writing and
        // without calling back.
        if (failed && archive.name == CUR_LEVEL) {
            onCompleted.invoke()
            return
        }

        if (archive.name == "tutorial") {
            return
        }
        if (archive.score == 0) {
            return
        }
        // Non-forced saves within 3000 ms of the last accepted one are dropped. After a save at 0
        // ms, one at 2000 ms is skipped and one at 3500 ms is written, and async true always
        // passes this check.
        if (async || System.currentTimeMillis() - lastSaveTime > 3000L) {
            lastSaveTime = System.currentTimeMillis()
        } else {
            return
        }
        // The snapshot is taken on the calling thread so the background write sees fixed field
        // values. The GameInfo objects themselves are added by reference, not cloned.
        val newGameArchiveInfo = GameArchiveInfo()
        newGameArchiveInfo.score = archive.score
        newGameArchiveInfo.name = archive.name
        newGameArchiveInfo.createTime = archive.createTime
        newGameArchiveInfo.updateTime = System.currentTimeMillis()
        newGameArchiveInfo.completeTime = archive.completeTime
        newGameArchiveInfo.addNumber = archive.addNumber
        newGameArchiveInfo.targetScore = archive.targetScore
        newGameArchiveInfo.level = archive.level
        newGameArchiveInfo.isComplete = archive.isComplete
        newGameArchiveInfo.gameInfoList.addAll(archive.gameInfoList)
        newGameArchiveInfo.tipArray = archive.tipArray
        newGameArchiveInfo.isFail = archive.isFail

        // 在后台线程写入存档，完成后回到主线程回调
        SdkThreadDispatcher.dispatchSafely {
            paperConfig.write(configName, newGameArchiveInfo)
            // onCompleted is posted to the main looper, so listeners run on the UI thread.
            mainHandler.post {
                onCompleted.invoke()
            }
        }
    }

    /**
     * 显示一组可配对格子的提示
     * @return 是否找到可配对的格子
     */
    fun showHint(): Boolean {
        // Picks one random pair from getAllMatchPairs, stores it as the tip that
        // drawCellBackgrounds paints, and shakes both cells. A false return means no pair exists.
        val pairs = getAllMatchPairs()
        if (pairs.isNotEmpty()) {
            val pair = pairs.random()
            val gameInfo1 = gameInfoList[pair[0]]
            val gameInfo2 = gameInfoList[pair[1]]
            archive.tipArray = pair
            ViewCompat.postInvalidateOnAnimation(this)
            shakeItems(listOf(gameInfo1, gameInfo2)) {}
            return true
        }
        return false
    }

    /**
     * 已有提示时重新抖动提示的格子
     * @return 当前没有提示时返回true
     */
    fun replayHint(): Boolean {
        // Returns true when no tip is stored. Otherwise it shakes the stored tip cells again,
        // using the tip indices as list positions, and returns false.
        val noTip = archive.tipArray == null
        if (!noTip) {
            val tipArray = archive.tipArray
            if (tipArray != null) {
                shakeItems(listOf(gameInfoList[tipArray[0]], gameInfoList[tipArray[1]])) {}
            }
        }
        return noTip
    }

    /**
     * 检查是否已无可配对的格子，且无法再添加数字时判定失败
     */
    private fun checkFail() {
        // onNoMoves fires whenever cells remain and no pair exists, even with additions left.
        // Failure also needs archive.addNumber to be 0, and in that case onNoMoves comes before
        // the forced save and onFail.
        val pairs = getAllMatchPairs()
        if (pairs.isEmpty() && archive.gameInfoList.isNotEmpty()) {
            gameListener?.onNoMoves()
        }
        if (archive.gameInfoList.isNotEmpty() && archive.addNumber == 0 && pairs.isEmpty()) {
            failed = true
            archive.isFail = true
            if (archive.score >= archive.targetScore) {
                archive.isComplete = true
            }
            saveArchiveThen(true) {
                gameListener?.onFail()
            }
        }
    }

    /**
     * 判断两个格子是否可以配对（编号之和为10或两个格子编号相同）
     * @param info1 第一个格子信息
     * @param info2 第二个格子信息
     * @return 是否可以配对
     */
    private fun canPair(info1: GameInfo, info2: GameInfo): Boolean {
        // 3 and 7 pair, 4 and 4 pair, and 3 and 8 do not. A cell never pairs with itself.
        return info1.index != info2.index && ((info1.num + info2.num == 10) || (info1.num == info2.num))
    }

    fun clearTutorialChooseIndex() {
        tutorialChooseIndexes.clear()
    }

    /**
     * Returns the live archive, not a copy, so changes made by callers show up in play and in the
     * next save.
     */
    val config: GameArchiveInfo
        get() = archive

    /**
     * 为指定位置计算候选数字
     * 检查附近已生成的格子，返回与之能否配对的结果等于hasMatch的数字
     */
    fun generateNumbersFor(index: Int, hasMatch: Boolean): List<Int> {
        // Uses a fixed width of 9. The neighbors considered are the left cell in the same row and,
        // below level 3, the three cells above. Only rows 0 to 2, and only rows that exist, are
        // read.
        val rowIndex = index / 9
        val startRow = rowIndex - (if (archive.level < 3) 1 else 0)
        val colIndex = index % 9
        val startCol = colIndex - 1
        val endCol = colIndex + 1
        val numbers = mutableListOf<Int>()
        val rowCount = gameInfoList.size / 9 + 1
        for (number in 1 until 10) {
            var matched = false
            for (row in startRow..rowIndex) {
                if (row in 0..2 && row in 0 until rowCount) {
                    if (matched) {
                        break
                    }
                    for (col in startCol..endCol) {
                        if ((rowIndex - row != 2 || col == startCol + 1) && col in 0 until 9) {
                            val i = row * 9 + col
                            // The tests i != index and i <= size keep only cells already
                            // generated. Because index equals the list size during generation, the
                            // right neighbor index + 1 is out of range. Example at level 1: index
                            // 10 checks 0, 1, 2 and 9.
                            if (i != index && i in 0..gameInfoList.size) {
                                val num = gameInfoList[i].num
                                if (number + num == 10 || number == num) {
                                    matched = true
                                    break
                                }
                            }
                        }
                    }
                }
            }
            // Keeps the digits whose match status equals hasMatch. Example: a left neighbor of 3
            // at level 5 matches 3 and 7, so hasMatch false yields 1, 2, 4, 5, 6, 8 and 9.
            if (matched == hasMatch) {
                numbers.add(number)
            }
        }
        // If no digit qualifies, any random digit is used and logged.
        if (numbers.isEmpty()) {
            val number = (Math.random() * 9).toInt() + 1
            numbers.add(number)
            Logger.logInfo("create random:index=$index,num:$number,hasMatch:$hasMatch")
        }
        return numbers
    }

    fun loadGame(configName: String) {
        // Resets the flags, the selection and the controller's view, then restores the saved
        // archive for this name when one exists. Otherwise it starts a new game under that name.
        failed = false
        this.configName = configName
        // 重置当前选中项和游戏对象
        selectedInfo = null
        secondSelectedInfo = null
        gestureCanvasUtil.animateReset()

        if (paperConfig.contains(configName)) {
            val read = paperConfig.read<GameArchiveInfo>(configName)
            if (read != null) {
                this.archive = read
                this.archive.name = configName

                gameInfoList = this@GameView.archive.gameInfoList
                for (info in gameInfoList) {
                    // The selection is not restored, so saved selected cells go back to state 0.
                    if (info.state == 1) {
                        info.state = 0
                    }
                }
                updateLayout(gameInfoList.size)
                // The fade is posted to the main looper, and taps open when it ends. checkFail
                // runs right away on the loaded board.
                mainHandler.post {
                    // 刷新视图，添加动画效果
                    animateGroupFade(gameInfoList) {
                        ViewCompat.postInvalidateOnAnimation(this)
                        canTouch = true
                    }
                }
                checkFail()
                return
            }
        }
        //重新开始
        startGame(configName)

    }

    fun setOnGameViewListener(listener: GameViewListener) {
        this.gameListener = listener
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (firstDraw) {
            firstDraw = false
            Logger.logInfo("[onMeasure-onDraw]width=$width,height=$height")
        }
        //这个是背景，所以不管如何都需要全部绘制
        bitmapDstRect.set(
            0f, -gridPaint.strokeWidth / 2, width.toFloat(), height.toFloat()
        ) //背景剪切范围
        // Clips to the view, starting half a border stroke above it. The drawing order then puts
        // grid lines over the fills and numbers over both.
        canvas.clipRect(bitmapDstRect)
        // 绘制单元格背景
        drawCellBackgrounds(canvas)

        // 绘制网格线
        drawGridLines(canvas)

        // 绘制数字
        drawNumbers(canvas)
    }


    fun resetWithBonus() {
        // In tutorial mode it only reports the level. Otherwise it clears the selection, gives
        // four additions, empties the board and builds the next level with startLevel.
        if (tutorialMode) {
            gameListener?.onLevelChanged(archive.level)
            return
        }
        selectedInfo = null
        secondSelectedInfo = null
        archive.addNumber = 4
        archive.gameInfoList.clear()
        gameListener?.onLevelChanged(archive.level)
        startLevel()
    }

    fun setCanTouch(canTouch: Boolean) {
        // Lets the host block or allow taps. The view's own tap, pair and fade flows also set this
        // flag.
        this.canTouch = canTouch
    }

    fun setTutorialChooseIndex(indexList: IntArray) {
        // Entries are list positions, and each call replaces the previous set.
        tutorialChooseIndexes.clear()
        for (index in indexList) {
            tutorialChooseIndexes.add(index)
        }
    }

    fun setTutorialMode(tutorialMode: Boolean) {
        this.tutorialMode = tutorialMode
        // layout.reset must follow, because BoardLayout reads tutorialMode for its column and row
        // limits. The next onMeasure then lays out with them.
        layout.reset()
    }

    /**
     * 将格子标记为已移除(状态码3)后回调
     */
    fun markRemoved(list: List<GameInfo>, onEnd: () -> Unit) {
        // Runs onEnd synchronously right after marking, so removal happens within the caller's
        // step.
        for (info in list) {
            info.state = 3
        }
        onEnd.invoke()
    }

    /**
     * 移除两个格子所在的已全部消除的行
     * @return 移除的行数
     */
    private fun removeCompletedRows(gameInfo1: GameInfo, gameInfo2: GameInfo): Int {
        // Checks the first cell's row and, if the second cell lies in another row, that row too.
        // Cleared rows are marked 3 and removed at once, then advanceLevelIfCleared renumbers,
        // onMatchMade fires and taps reopen. With nothing removed it sends onHintUsed and reopens
        // taps. Returns 0, 1 or 2.
        val removeList = ArrayList<GameInfo>()
        var removedRowCount: Int
        val completedRow1 = getCompletedRow(gameInfo1)
        if (completedRow1.isNotEmpty()) {
            removeList.addAll(completedRow1)
            removedRowCount = 1
        } else {
            removedRowCount = 0
        }
        if (gameInfo1.index / layout.columnCount != gameInfo2.index / layout.columnCount) {
            val completedRow2 = getCompletedRow(gameInfo2)
            if (completedRow2.isNotEmpty()) {
                removeList.addAll(completedRow2)
                removedRowCount++
            }
        }
        if (removeList.isNotEmpty()) {
            markRemoved(removeList) {
                gameInfoList.removeAll { it.state == 3 }
                advanceLevelIfCleared()
                gameListener?.onMatchMade()
                ViewCompat.postInvalidateOnAnimation(this)
                canTouch = true
            }
        } else {
            gameListener?.onHintUsed()
            canTouch = true
        }
        return removedRowCount
    }

    /**
     * 左右抖动指定的格子，结束后回调；列表为空时直接回调
     */
    private fun shakeItems(list: List<GameInfo>, onEnd: () -> Unit) {
        // An empty list calls onEnd at once, and the pair path relies on this.
        if (list.isEmpty()) {
            onEnd.invoke()
            return
        }
        // Offsets go 0, +20%, -20%, +20% and 0 of a cell over 680 ms, ending at 0. A 100 px cell
        // swings by 20 px.
        val offset = layout.cellSize * 0.2f
        val animator = ValueAnimator.ofFloat(0f, offset, -offset, offset, 0f)
        animator.duration = 680L
        animator.addUpdateListener { valueAnimator ->
            for (info in list) {
                info.offsetX = valueAnimator.animatedValue as Float
            }
            ViewCompat.postInvalidateOnAnimation(this)
        }
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                onEnd.invoke()
            }
        })
        animator.start()
    }

    /**
     * Horizontal center from the column alone; the x axis has no scroll offset.
     */
    fun getCellCenterX(index: Int): Float {
        val colIndex = index % layout.columnCount
        val left = layout.leftMargin() + colIndex * layout.cellSize
        val right = left + layout.cellSize
        return (left + right) / 2f
    }

    /**
     * Vertical center in view coordinates, including the scroll offset.
     */
    fun getCellCenterY(index: Int): Float {
        val rowIndex = index / layout.columnCount
        val top = (layout.topPadding() + (rowIndex * layout.cellSize)) + layout.offsetY
        val bottom =
            (layout.topPadding() + ((rowIndex + 1) * layout.cellSize)) + layout.offsetY
        return (top + bottom) / 2f
    }

    /**
     * Cell rectangle in view coordinates, without the per-cell shake offsets.
     */
    private fun getCellRect(index: Int): RectF {
        val colIndex = index % layout.columnCount
        val rowIndex = index / layout.columnCount
        val top = (layout.topPadding() + (rowIndex * layout.cellSize)) + layout.offsetY
        val bottom =
            (layout.topPadding() + ((rowIndex + 1) * layout.cellSize)) + layout.offsetY
        return RectF(
            layout.leftMargin() + colIndex * layout.cellSize,
            top,
            layout.leftMargin() + (colIndex + 1) * layout.cellSize,
            bottom
        )
    }

    /**
     * The midpoint of the two cell centers, in view coordinates.
     */
    private fun getCenterBetween(index1: Int, index2: Int): PointF {
        val x1 = getCellCenterX(index1)
        val y1 = getCellCenterY(index1)
        val x2 = getCellCenterX(index2)
        val y2 = getCellCenterY(index2)
        return PointF((x1 + x2) / 2f, (y1 + y2) / 2f)
    }

    /**
     * Neighbors, including diagonal ones, score the level, and anything farther scores four times
     * the level. Example at level 2: index 10 with 11 or 20 gives 2, and 10 with 30 gives 8.
     * Reading-order neighbors across a row end, such as 8 and 9, are 8 columns apart and score the
     * higher amount.
     */
    private fun getPairScore(index1: Int, index2: Int): Int {
        val rowIndex1 = index1 / layout.columnCount
        val rowIndex2 = index2 / layout.columnCount
        val colIndex1 = index1 % layout.columnCount
        val colIndex2 = index2 % layout.columnCount
        val rowDiff = abs(rowIndex1 - rowIndex2)
        val colDiff = abs(colIndex1 - colIndex2)
        return if (rowDiff <= 1 && colDiff <= 1) {
            archive.level
        } else {
            archive.level * 4
        }

    }


    /*定义回调接口 */
    interface GameViewListener {
        /**
         * A pair emptied whole rows and they have vanished. A pair that empties none gives
         * onHintUsed; a tap that selects a cell gives onCellTapped.
         */
        fun onMatchMade()

        /**
         * Sent when a selected partner is blocked by uncleared cells between them.
         */
        fun onInvalidMove()  // 点击不合法


        /**
         * Called once per energy cell in a cleared pair, with gain 1 and the pair's midpoint. The
         * default does nothing.
         */
        fun onScoreGain(gain: Int, x: Float, y: Float) {}   // 得分

        /**
         * Sent by resetWithBonus with the level that the next board is built for.
         */
        fun onLevelChanged(level: Int)               // 关卡变化

        /**
         * Sent with a pair's score at the pair's midpoint, and with the board-clear bonus at the
         * view center.
         */
        fun onLevelBonus(bonus: Int, x: Float, y: Float)

        /**
         * Sent on a first selection, and when the selection moves to a cell that does not pair.
         */
        fun onCellTapped()

        fun onHintUsed()

        /**
         * Sent by checkFail when cells remain but no pair is left.
         */
        fun onNoMoves()

        /**
         * Sent after the failing save completes. See saveArchiveThen for the cases where it is
         * skipped.
         */
        fun onFail() // 游戏失败
    }

}
