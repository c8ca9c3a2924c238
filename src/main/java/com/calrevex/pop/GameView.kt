/*
 * Draws and runs a grid number-matching game inside one Android view. Dragging builds a chain of
 * neighbouring cells whose numbers match or add up to ten. Releasing with two or more cells clears
 * them, special cells widen the clear, and the blocks above fall while new ones refill the top.
 * CanvasConfig turns the view size into cell geometry that block placement, drawing and touch
 * mapping all share, so startLevel must run setup before it builds the blocks. The blocks array is
 * shared state: touch handling zeroes values, popColumns moves blocks to new slots and indexes,
 * and the animator moves their y.
 */
package com.calrevex.pop

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.animation.BounceInterpolator

import app.util.DeviceUtil2

class GameView : View {

    /**
     * Supplies the RectF that cellRect fills; its get returns a new RectF on every call, so each
     * cellRect result is a separate object.
     */
    private val rectFLocal = RectFLocal();
    private val rectLocal = RectLocal();

    /**
     * Renders the number images drawn on each block, sized to the current cell size.
     */
    internal inner class BitmapCache {
        val bitmaps = mutableMapOf<Int, Bitmap>()

        val paint = Paint().apply {
            isAntiAlias = true
            color = Color.WHITE
            textAlign = Paint.Align.CENTER
            typeface = Typeface.createFromAsset(context.assets, "font/ALS_Hauss_Bold.otf");
        }

        /**
         * Draws num centred in a square of cellSize pixels, with text at 60% of that size. The
         * baseline y is the centre minus half of (top + bottom) from the font metrics, which puts
         * the glyphs' vertical middle on the square's middle; with cellSize 100, textSize is 60.
         * The result depends on cellSize, so this must run after CanvasConfig.setup.
         */
        private fun createBitmap(num: Int): Bitmap {
            val size = canvasConfig.cellSize.toInt();
            paint.textSize = size * 0.6f;
            val rs = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            val bitmap = rs;
            val canvas = Canvas(bitmap);
            val metrics = paint.fontMetrics;
            val x: Float = size / 2f;
            val y: Float = size / 2f - metrics.top / 2f - metrics.bottom / 2f;
            canvas.drawText("${num}", x, y, paint);

            return bitmap;
        }

        /**
         * Returns the stored bitmap for num when one exists and has not been recycled; otherwise
         * it renders a new one with createBitmap.
         */
        fun getBitmap(num: Int): Bitmap {
            val bitmap = if (bitmaps.containsKey(num)) bitmaps[num] else null;
            return if (bitmap == null) createBitmap(num) else {
                if (bitmap.isRecycled) createBitmap(num) else bitmap
            }
        }
    }

    /**
     * Callbacks from touch handling: onChoose for each block added to the chain, onPop when a
     * chain of several blocks is cleared, and onHammer when hammer mode clears one cell.
     */
    interface GameListener {
        fun onChoose(block: BlockInfo);
        fun onPop(selectedList: List<BlockInfo>);
        fun onHammer(block: BlockInfo);
    }

    /**
     * Pixel geometry of the grid, shared by block placement, drawing and touch mapping; every
     * value stays 0 until setup runs.
     */
    inner class CanvasConfig {
        var gridWidth = 0f;
        var gridHeight = 0f;
        var marginLeft = 0f;
        var marginRight = 0f;
        var marginTop = 0f;
        var bottomPad = 0f;
        var cellSize = 0f;
        var columns: Int = 0;
        var rows: Int = 0;

        /**
         * Fits the grid to the view with 5% side margins, square cells cut from the remaining
         * width, and 60% of the leftover height placed above the grid. With width 1080, height
         * 1920, 9 columns and 10 rows: pad 54, cellSize 108, gridHeight 1080, and marginTop (1920
         * − 1080) × 0.6 = 504. It also sets the hammer frame stroke to 20% of a cell and the
         * prompt text size.
         */
        fun setup(width: Float, height: Float, cols: Int, rows: Int) {
            this.columns = cols;
            this.rows = rows;
            val pad: Float = width * 0.05f;
            marginLeft = pad;
            marginRight = pad;
            cellSize = (width - marginLeft * 2) / columns;
            gridWidth = columns * cellSize;
            gridHeight = rows * cellSize;
            marginTop = (height - gridHeight) * 0.6f;

            strokePaint.strokeWidth = cellSize * 0.2f;

            textPaint.textSize = context.getResources().getDimension(com.app.game.R.dimen.J0);

        }

        /**
         * Cell edges in pixels; col and row are not range-checked, so values outside the grid give
         * positions outside it.
         */
        fun colLeft(col: Int = 0) = marginLeft + cellSize * col;
        fun colRight(col: Int = 0) = colLeft(col) + cellSize;
        fun rowTop(row: Int = 0) = marginTop + cellSize * row;
        fun rowBottom(row: Int = 0) = rowTop(row) + cellSize;

        val left get() = marginLeft
        val top get() = marginTop
        val right get() = marginLeft + cellSize * columns
        val bottom get() = marginTop + cellSize * rows

        /**
         * Maps touch coordinates to cells by truncating toward zero, so a point up to one cell
         * left of or above the grid still yields 0. With cellSize 108, y = marginTop − 50 gives
         * −50 / 108 = −0.46, which becomes row 0. Callers check the bounds themselves.
         */
        fun rowAt(y: Float) = ((y - marginTop) / cellSize).toInt();
        fun colAt(x: Float) = ((x - marginLeft) / cellSize).toInt();
        /**
         * Converts between a flat index and (col, row) with index = row × columns + col; with 9
         * columns, index 20 is row 2, column 2.
         */
        fun rowOf(index: Int) = index / columns;
        fun colOf(index: Int) = index % columns;
        fun indexOf(col: Int, row: Int) = row * columns + col;

        /**
         * Returns the screen rectangle of a cell as a new RectF taken from rectFLocal.
         */
        fun cellRect(col: Int, row: Int): RectF {
            val rect = rectFLocal.get()

            val x = colLeft(col);
            val y = rowTop(row);
            rect.set(x, y, x + cellSize, y + cellSize)

            return rect;
        }
    }

    /**
     * One grid cell. value 0 means the cell is cleared, and drawing, selection and falling treat
     * it as empty. index is the block's slot in gameConfig.blocks and changes when the block
     * falls.
     */
    class BlockInfo() {
        companion object {
            const val BASE_TYPE = 0;
            const val TYPE_STYLE_1 = 1;
            const val TYPE_STYLE_2 = 2;
            const val BASE_TOOL = 0;
        }

        /**
         * Top-left pixel position. During a fall, y moves from fallStartY toward its target, and
         * for refilled blocks it starts above the grid.
         */
        var x: Float = 0f;
        var y: Float = 0f;
        var kind = BASE_TYPE;
        var value = BASE_TOOL;
        var special = BASE_TOOL;
        var selected: Boolean = false;
        var index: Int = 0;

        val isEmpty get() = kind == BASE_TYPE;

        /**
         * Records a fall of value rows, and startFall(0) resets the fall. Example: y 100 and
         * startFall(2) give fallStartY 100 and fallRows 2; a following startFall(1) before any
         * reset makes fallRows 3 with the same start.
         */
        fun startFall(value: Int) {
            // A fall still under way keeps its start and adds the new rows to it.
            if (value == 0 || fallRows == 0) {
                fallStartY = y;
                fallRows = 0;
            }
            fallRows += value;
        }

        /**
         * Where the current fall began and how many cells it covers; the animator moves y from
         * fallStartY to fallStartY + cellSize × fallRows.
         */
        var fallStartY: Float = 0f;
        var fallRows = 0
            private set;
    }

    /**
     * Frame and prompt paints for hammer mode; their sizes are set in CanvasConfig.setup.
     */
    private val strokePaint = Paint();
    private val textPaint = Paint();

    /**
     * Creates the block array for a level, one block per cell in row-major order, each filled by
     * fillBlock. It reads canvasConfig.cellRect, so canvasConfig must already be set up for these
     * cols and rows.
     */
    inner class GameConfig(val cols: Int, val rows: Int, val difficulty: Int) {
        val blocks = Array(cols * rows) { index ->
            BlockInfo().apply {
                fillBlock(index, this);
            }
        }

        /**
         * Gives a block its index, a position at its cell's top-left corner and a random value
         * from 1 to cols. With 9 columns, 1 + (9 × r).toInt() for r in [0, 1) gives 1 to 9. A
         * single random draw picks the special: below 0.01 gives style 2 (about 1%), 0.01 up to
         * 0.05 gives style 1 (about 4%), and anything higher gives none. startFall(0) clears any
         * fall left over from before.
         */
        fun fillBlock(index: Int, datum: BlockInfo = BlockInfo()): BlockInfo {
            val col = index % cols;
            val row = index / cols;
            val rect = canvasConfig.cellRect(col, row);

            datum.apply {
                this.index = index;
                value = 1 + (cols * Math.random()).toInt();
                x = rect.left;
                y = rect.top;
                startFall(0);

                val rand = Math.random();
                if (rand < 0.01f) {
                    special = BlockInfo.TYPE_STYLE_2;
                } else {
                    if (rand < 0.05f) {
                        special = BlockInfo.TYPE_STYLE_1;
                    } else {
                        special = BlockInfo.BASE_TYPE;
                    }
                }
            }

            return datum;
        }
    }

    /**
     * Set by startLevel; onDraw checks isInitialized before using it.
     */
    private lateinit var gameConfig: GameConfig;
    private var listener: GameListener? = null;
    private val bitmapCache = BitmapCache();
    private val bgPaint = Paint();
    val canvasConfig = CanvasConfig();
    /**
     * hammerMode switches touch handling to clearing a single cell; inputLocked makes onTouchEvent
     * consume and ignore every event.
     */
    private var hammerMode = false;
    private var inputLocked = false;
    /**
     * Block background, selection frame and the two special badges, decoded in the constructor.
     */
    private lateinit var blockBitmap: Bitmap;
    private lateinit var chooseBitmap: Bitmap;
    private lateinit var style1Bitmap: Bitmap;
    private lateinit var style2Bitmap: Bitmap;
    /**
     * Scratch rectangles shared by every drawBitmap call in onDraw.
     */
    private val srcRect = Rect();
    private val dstRect = RectF();


    /**
     * Each constructor sets up the same paints and decodes the same four bitmaps.
     */
    constructor(context: Context) : super(context, null) {
        strokePaint.apply {
            isAntiAlias = true;
            style = Paint.Style.STROKE;
            color = Color.parseColor("#FCD000");
        }

        // bgPaint draws the block background at alpha 200 out of 255, slightly see-through.
        bgPaint.apply {
            alpha = 200;
        }

        textPaint.apply {
            isAntiAlias = true;
            color = Color.parseColor("#464646");
            textAlign = Paint.Align.CENTER;
        }

        val blockBmp = BitmapFactory.decodeResource(context.resources, R.drawable.x);
        blockBitmap = blockBmp;

        val chooseBmp = BitmapFactory.decodeResource(context.resources, R.drawable.y);
        chooseBitmap = chooseBmp;

        val style1Bmp = BitmapFactory.decodeResource(context.resources, R.drawable.z);
        style1Bitmap = style1Bmp;

        val style2Bmp = BitmapFactory.decodeResource(context.resources, R.drawable.A);
        style2Bitmap = style2Bmp;

    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        strokePaint.apply {
            isAntiAlias = true;
            style = Paint.Style.STROKE;
            color = Color.parseColor("#FCD000");
        }

        bgPaint.apply {
            alpha = 200;
        }

        textPaint.apply {
            isAntiAlias = true;
            color = Color.parseColor("#464646");
            textAlign = Paint.Align.CENTER;
        }

        val blockBmp = BitmapFactory.decodeResource(context.resources, R.drawable.x);
        blockBitmap = blockBmp;

        val chooseBmp = BitmapFactory.decodeResource(context.resources, R.drawable.y);
        chooseBitmap = chooseBmp;

        val style1Bmp = BitmapFactory.decodeResource(context.resources, R.drawable.z);
        style1Bitmap = style1Bmp;

        val style2Bmp = BitmapFactory.decodeResource(context.resources, R.drawable.A);
        style2Bitmap = style2Bmp;
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        strokePaint.apply {
            isAntiAlias = true;
            style = Paint.Style.STROKE;
            color = Color.parseColor("#FCD000");
        }

        bgPaint.apply {
            alpha = 200;
        }

        textPaint.apply {
            isAntiAlias = true;
            color = Color.parseColor("#464646");
            textAlign = Paint.Align.CENTER;
        }

        val blockBmp = BitmapFactory.decodeResource(context.resources, R.drawable.x);
        blockBitmap = blockBmp;

        val chooseBmp = BitmapFactory.decodeResource(context.resources, R.drawable.y);
        chooseBitmap = chooseBmp;

        val style1Bmp = BitmapFactory.decodeResource(context.resources, R.drawable.z);
        style1Bitmap = style1Bmp;

        val style2Bmp = BitmapFactory.decodeResource(context.resources, R.drawable.A);
        style2Bitmap = style2Bmp;
    }

    /**
     * The chain being dragged, in selection order. lastSelected is the flat index of the most
     * recently touched cell, or -1 when there is none; it keeps a move that stays over the same
     * cell from being processed again.
     */
    private val selectedBlocks = mutableListOf<BlockInfo>();
    private var lastSelected = -1;

    /**
     * Decides whether block may extend the chain, and updates selectedBlocks. The first block
     * needs a non-zero value. After that, a block must be an orthogonal neighbour of the last one
     * and must be empty, carry the same value, or add up to 10 with it: 3 then 7 is accepted,
     * while 3 then 5 is rejected. A true result makes the caller mark the block selected and call
     * onChoose.
     */
    private fun trySelect(block: BlockInfo): Boolean {
        if (selectedBlocks.isEmpty()) {
            if (block.value == 0) {
                return false;
            }

            selectedBlocks.add(block);
            return true;
        }

        val last: BlockInfo = selectedBlocks.last();
        val second: BlockInfo? = if (selectedBlocks.size>(1))selectedBlocks[selectedBlocks.size - 2] else null;

        // Moving back onto the previous block undoes the last selection step.
        if (second != null && block.index == second.index) {
            last.selected = false;
            selectedBlocks.removeLast();
            return true;
        }

        // The left and right neighbours become -1 at the grid edges so that index ± 1 does not
        // wrap to the next row. The up and down indexes fall out of range on the top and bottom
        // rows, and no block index matches them.
        val connected = arrayOf(
            if (canvasConfig.colOf(last.index) > 0) last.index - 1 else -1,
            if (canvasConfig.colOf(last.index) < canvasConfig.columns - 1) last.index + 1 else -1,
            last.index - canvasConfig.columns,
            last.index + canvasConfig.columns
        );
        if (!connected.contains(block.index)) {
            return false;
        }

        // An empty block (value 0) joins whatever the last value is.
        if (block.value != 0) {
            if ((block.value != last.value)) {
                if (block.value + last.value != 10) {
                    return false;
                }
            }
        }

        selectedBlocks.add(block);
        return true;
    }

    // Lets the blocks above the cleared cells fall down and refills the emptied top cells.
    private fun popColumns(fromCol: Int, toCol: Int, maxRow: Int) {
        // Collects every block in the affected columns, moved or not, plus the new ones, for
        // animateBlocks.
        val lByRow: MutableList<BlockInfo> = ArrayList();

        if (fromCol <= toCol) {
            for (col in fromCol..toCol) {
                var nSpaces = 0;
                run {
                    // Scans from maxRow up to row 0, counting cleared cells. Each surviving block
                    // moves down by the count seen so far, into a slot the scan has already
                    // passed. Example: rows 0 to 3, rows 2 and 3 cleared, maxRow 3. Rows 3 and 2
                    // raise nSpaces to 2, then row 1 moves to row 3 and row 0 to row 2.
                    var rowIt = maxRow;
                    while (rowIt > -1) {
                        val i = canvasConfig.indexOf(col, rowIt);
                        val block = gameConfig.blocks[i];
                        if (block.value > 0) {

                            // startFall records the old y before the block gets its new index; y
                            // itself changes only during the animation.
                            if (nSpaces > 0) block.startFall(nSpaces);
                            lByRow.add(block);
                            block.index = block.index + (canvasConfig.columns * nSpaces);
                            gameConfig.blocks[block.index] = block;
                        } else {
                            nSpaces += 1;
                            lByRow.add(block);
                        }
                        rowIt--;
                    }
                }
                run {
                    // Refills the top nSpaces rows with new blocks placed nSpaces cells above
                    // their slots. Each new block falls the same distance as the blocks below it
                    // and enters the grid from above.
                    var nIt = 0;
                    while (nIt < nSpaces) {
                        val idx = canvasConfig.indexOf(col, nIt);
                        val newBlock = gameConfig.fillBlock(idx);
                        newBlock.y -= canvasConfig.cellSize * (nSpaces);
                        newBlock.startFall(nSpaces);
                        gameConfig.blocks[idx] = newBlock;

                        lByRow.add(newBlock);
                        nIt += 1;
                    }
                }
            }
        }

        // onPop receives the live selectedBlocks list, which onTouchEvent clears once popColumns
        // returns; a listener that keeps it has to copy it.
        if (selectedBlocks.isNotEmpty()) listener?.onPop(selectedBlocks);
        animateBlocks(lByRow);
    }

    // Clears the neighbours of special blocks: style 1 hits the direct row and column
    // neighbours, style 2 the surrounding 3x3 area. Hit special blocks chain further.
    private fun collectLinked(list: List<BlockInfo>): List<BlockInfo> {
        // Each hit block gets value 0 before the recursion, so the value check keeps a block from
        // being hit twice and ends chains between special blocks. Blocks hit by a chained special
        // come before that special in the result. The input blocks themselves are not added.
        val rs = ArrayList<BlockInfo>();

        list.forEach { block ->
            val col = block.index % canvasConfig.columns;
            val row = block.index / canvasConfig.columns;

            when (block.special) {
                BlockInfo.TYPE_STYLE_1 -> {
                    var colIt = col - 1;
                    val colTill = col + 1;
                    while (colIt <= colTill) {
                        // Style 1 skips its own column and any column past the grid edges, leaving
                        // only the left and right cells of the same row.
                        if (colIt == col || colIt < 0 || colIt >= canvasConfig.columns) {
                            colIt += 1;
                            continue;
                        }

                        val index = row * canvasConfig.columns + colIt;
                        if (index == block.index) {
                            colIt += 1;
                            continue;
                        }
                        val item = gameConfig.blocks[index];
                        if (item.value != 0) {
                            item.value = 0;
                            if (item.special != BlockInfo.BASE_TYPE) {
                                rs.addAll(collectLinked(listOf(item)));
                            }
                            rs.add(item);
                        }

                        colIt += 1;
                    }

                    // Then the cells directly above and below in the same column.
                    var rowIt = row - 1;
                    val rowTill = row + 1;
                    while (rowIt <= rowTill) {
                        if (rowIt == row || rowIt < 0 || rowIt >= canvasConfig.rows) {
                            rowIt += 1;
                            continue;
                        }
                        val index = rowIt * canvasConfig.columns + col;
                        if (index == block.index) {
                            rowIt += 1;
                            continue;
                        }
                        val item = gameConfig.blocks[index];
                        if (item.value != 0) {
                            item.value = 0;
                            if (item.special != BlockInfo.BASE_TYPE) {
                                rs.addAll(collectLinked(listOf(item)));
                            }
                            rs.add(item);
                        }

                        rowIt += 1;
                    }
                }
                BlockInfo.TYPE_STYLE_2 -> {
                    // Style 2 walks the 3×3 square around the block, skipping cells outside the
                    // grid and the block itself; a corner block hits only 3 cells.
                    var colIt = col - 1;
                    val colTill = col + 1;
                    while (colIt <= colTill) {
                        var rowIt = row - 1;
                        val rowTill = row + 1;
                        while (rowIt <= rowTill) {
                            if (colIt < 0 || colIt >= canvasConfig.columns || rowIt < 0 || rowIt >= canvasConfig.rows) {
                                rowIt += 1;
                                continue;
                            }
                            val index = rowIt * canvasConfig.columns + colIt;
                            if (index == block.index) {
                                rowIt += 1;
                                continue;
                            }
                            val item = gameConfig.blocks[index];
                            if (item.value != 0) {
                                item.value = 0;
                                if (item.special != BlockInfo.BASE_TYPE) {
                                    rs.addAll(collectLinked(listOf(item)));
                                }
                                rs.add(item);
                            }

                            rowIt += 1;
                        }

                        colIt += 1;
                    }
                }
            }

        }

        return rs;
    }


    /**
     * Draws the blocks at their current y, then the selection frames, then the hammer overlay.
     */
    override fun onDraw(canvas: Canvas) {
        if (!this::gameConfig.isInitialized) {
            return;
        }

        if (isInEditMode) {
            return ;
        }

        gameConfig.blocks.forEach { block: BlockInfo ->

            dstRect.set(
                block.x,
                block.y,
                block.x + canvasConfig.cellSize,
                block.y + canvasConfig.cellSize
            );

            srcRect.set(0, 0, blockBitmap.width, blockBitmap.height);

            // Blocks lying wholly above the grid top, such as refilled blocks at the start of
            // their fall, are not drawn; they appear as they slide in.
            if (dstRect.bottom <= canvasConfig.marginTop) {
                return@forEach;
            }
            // Cleared cells are left blank.
            if (block.value <= 0) {
                return@forEach;
            }

            bgPaint.alpha = 200;
            canvas.drawBitmap(blockBitmap, srcRect, dstRect, bgPaint);

            val numberBmp = bitmapCache.getBitmap(block.value);
            srcRect.set(0, 0, numberBmp.width, numberBmp.height);
            canvas.drawBitmap(numberBmp, srcRect, dstRect, null);

            // Special badge: a square 28% of the cell wide, inset 7% from the bottom-right corner.
            // With cellSize 100 it spans 65 to 93 on both axes, measured from the cell's corner.
            val size = canvasConfig.cellSize * 0.07f;
            val wh = canvasConfig.cellSize * 0.28f;

            when (block.special) {
                BlockInfo.TYPE_STYLE_1 -> {
                    srcRect.set(0, 0, style1Bitmap.width, style1Bitmap.height);
                    dstRect.set(
                        dstRect.right - wh - size,
                        dstRect.bottom - wh - size,
                        dstRect.right - size,
                        dstRect.bottom - size
                    );

                    canvas.drawBitmap(style1Bitmap, srcRect, dstRect, null);
                }

                BlockInfo.TYPE_STYLE_2 -> {
                    srcRect.set(0, 0, style2Bitmap.width, style2Bitmap.height);
                    dstRect.set(
                        dstRect.right - wh - size,
                        dstRect.bottom - wh - size,
                        dstRect.right - size,
                        dstRect.bottom - size
                    );

                    canvas.drawBitmap(style2Bitmap, srcRect, dstRect, null);
                }
            }

        }

        // Selection frames are drawn in a second pass so that they lie over neighbouring blocks
        // rather than under them.
        gameConfig.blocks.forEach { block: BlockInfo ->
            if (block.selected) {
                val expand = dstRect.width() * 0.05f;
                dstRect.set(
                    block.x - expand,
                    block.y - expand,
                    block.x + canvasConfig.cellSize + expand,
                    block.y + canvasConfig.cellSize + expand,
                );

                srcRect.set(0, 0, chooseBitmap.width, chooseBitmap.height);
                canvas.drawBitmap(chooseBitmap, srcRect, dstRect, null);
            }
        }

        // Hammer mode outlines the whole grid and draws a prompt 24 dp above its top, centred on
        // the view.
        if (hammerMode) {
            srcRect.set(
                (canvasConfig.marginLeft).toInt(),
                canvasConfig.marginTop.toInt(),
                canvasConfig.right.toInt(),
                canvasConfig.bottom.toInt()
            );

            canvas.drawRect(srcRect, strokePaint);

            val y = canvasConfig.marginTop - DeviceUtil2.dipToPxInt(24);
            canvas.drawText("请选择需要拆除的数字", this.width / 2f, y.toFloat(), textPaint);
        }

    }

    /**
     * Returns true for every event, so the view keeps receiving the whole gesture.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (inputLocked) {
            return true;
        }

        val x = event.x;
        val y = event.y;
        // Hammer mode: pressing and dragging move a single highlight, and lifting clears the cell
        // under the finger and ends hammer mode.
        if(hammerMode) {

            if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                val col = canvasConfig.colAt(x);
                val row = canvasConfig.rowAt(y);
                if (col < 0) {
                    return true;
                }
                if (col >= canvasConfig.columns) {
                    return true;
                }
                if (row < 0 || row >= canvasConfig.rows) {
                    return true;
                }
                val index = row * canvasConfig.columns + col;
                if (index < 0 || (lastSelected != -1 && lastSelected == index)) {
                    return true;
                }
                if (index >= gameConfig.blocks.size) return true;

                val block = gameConfig.blocks[index];

                // Only one highlight exists at a time, so the previous cell is unmarked first.
                if (lastSelected != -1) gameConfig.blocks[lastSelected].selected = false;
                lastSelected = index;
                block.selected = true;

                postInvalidateOnAnimation();
            }

            if (event.getAction() == MotionEvent.ACTION_UP) {

                val col = canvasConfig.colAt(x);
                val row = canvasConfig.rowAt(y);
                if (col < 0) {
                    return true;
                }
                if (col >= canvasConfig.columns) {
                    return true;
                }
                if (row < 0 || row >= canvasConfig.rows) {
                    return true;
                }
                val index = row * canvasConfig.columns + col;
                if (index < 0) return true;
                if (index >= gameConfig.blocks.size) return true;

                val block = gameConfig.blocks[index];

                // value 0 marks the cell cleared. popColumns for this one column and row drops the
                // blocks above it by one cell and refills the top cell.
                block.selected = true;
                block.value = 0;
                if (null != listener) {
                    listener?.onHammer(block);
                }

                lastSelected = -1;
                hammerMode = false;
                popColumns(col, col, row);

                postInvalidateOnAnimation();
            }

            return true;
        }

        // Normal mode: pressing and dragging try to add the touched cell to the chain.
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            val col = canvasConfig.colAt(x);
            val row = canvasConfig.rowAt(y);
            if (col < 0) {
                return true;
            }
            if (col >= canvasConfig.columns) {
                return true;
            }
            if (row < 0 || row >= canvasConfig.rows) {
                return true;
            }
            val index = row * canvasConfig.columns + col;
            if (index < 0 || (lastSelected != -1 && lastSelected == index)) {
                return true;
            }
            if (index >= gameConfig.blocks.size) return true;

            val block = gameConfig.blocks[index];

            if (trySelect(block)) {
                lastSelected = index;
                block.selected = true;
                if (null != listener) {
                    listener?.onChoose(block);
                }
                postInvalidateOnAnimation();
            }
        }

        // Lifting or cancelling ends the chain. A chain of one only loses its highlight, while two
        // or more cells are cleared, widened by special blocks, and popped.
        if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
            val count = selectedBlocks.size;
            // Leftmost and rightmost column and lowest row of all cleared cells, each -1 until the
            // first cell is seen. popColumns needs only these, because no cleared cell lies below
            // maxRow or outside minCol to maxCol.
            var maxRow = -1;
            var minCol = -1;
            var maxCol = -1;
            selectedBlocks.forEach { block: BlockInfo ->
                block.selected = false;

                if (count > 1) {
                    val col = block.index % canvasConfig.columns;
                    val row = block.index / canvasConfig.columns;

                    block.value = 0;

                    if (maxRow == -1) {
                        maxRow = row;
                    } else {
                        maxRow = Math.max(maxRow, row);
                    }

                    if (minCol == -1) {
                        minCol = col;
                    } else {
                        minCol = Math.min(minCol, col);
                    }

                    if (maxCol == -1) {
                        maxCol = col;
                    } else {
                        maxCol = Math.max(maxCol, col);
                    }
                }
            }

            if (count > 1) {
                // Cells cleared by special blocks are merged into the bounds and the list, so
                // popColumns covers them and onPop reports them.
                val list = collectLinked(selectedBlocks);
                list.forEach { block: BlockInfo ->
                    val col = block.index % canvasConfig.columns;
                    val row = block.index / canvasConfig.columns;

                    if (maxRow == -1) {
                        maxRow = row;
                    } else {
                        maxRow = Math.max(maxRow, row);
                    }

                    if (minCol == -1) {
                        minCol = col;
                    } else {
                        minCol = Math.min(minCol, col);
                    }

                    if (maxCol == -1) {
                        maxCol = col;
                    } else {
                        maxCol = Math.max(maxCol, col);
                    }
                }

                selectedBlocks.addAll(list);
            }

            if (count > 1) {
                popColumns(minCol, maxCol, maxRow);
            }

            // Resets the chain for the next gesture, after popColumns and onPop have used it.
            selectedBlocks.clear();
            lastSelected = -1;

            postInvalidateOnAnimation();
        }

        return true;
    }

    fun logDebug(text: String) {
        Log.i("TestDemoLog", text);
    }

    /**
     * While locked, onTouchEvent consumes and ignores every event; animation and drawing carry on.
     */
    fun lockInput() {
        inputLocked = true;
    }

    fun unlockInput() {
        inputLocked = false;
    }

    /**
     * Starts a new level with fresh random blocks and unlocks input. hammerMode and any chain in
     * progress are left as they are.
     */
    fun startLevel(levelInfo: LevelInfo) {
        inputLocked = false;
        // setup has to come before GameConfig, because building the blocks reads cellRect. If the
        // view has not been laid out yet, width is 0 and every block collapses to size 0.
        canvasConfig.setup(
            width.toFloat(),
            height.toFloat(),
            levelInfo.colCount,
            levelInfo.rowCount
        );

        gameConfig = GameConfig(levelInfo.colCount, levelInfo.rowCount, levelInfo.difficulty);

        postInvalidate();
    }

    /**
     * Moves the given blocks from their fall start to their fall target over 180 ms, after a 180
     * ms delay, with a bounce at the end. The list is sorted in place by descending index, which
     * puts lower rows first. Blocks with value 0 do not move.
     */
    fun animateBlocks(list: MutableList<BlockInfo>) {
        if (list.size > 1) {
            list.sortByDescending { it.index };
        }

        val animator: ValueAnimator = ValueAnimator.ofFloat(0f, 1f);
        animator.duration = 180
        animator.startDelay = 180
        animator.interpolator = BounceInterpolator();
        animator.addUpdateListener { animation: android.animation.ValueAnimator ->

            onFallUpdate(list, this, animation);

        }
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: android.animation.Animator) {

            }

            // Snaps each block exactly onto its target and resets its fall, so a later startFall
            // starts from the new y. Example: fallStartY 200, fallRows 2 and cellSize 108 give y
            // 416.
            override fun onAnimationEnd(animation: android.animation.Animator) {
                list.forEach { block: BlockInfo ->
                    if (block.value > 0) {
                        block.y = block.fallStartY + (canvasConfig.cellSize * block.fallRows);
                        block.startFall(0);
                    }
                }
                postInvalidateOnAnimation();
            }

            override fun onAnimationCancel(animation: android.animation.Animator) {

            }

            override fun onAnimationRepeat(animation: android.animation.Animator) {
            }
        });
        animator.start();
    }

    /**
     * Sets y = fallStartY + cellSize × fallRows × fraction. With fallStartY 200, fallRows 2,
     * cellSize 108 and fraction 0.5, y is 308.
     */
    private fun onFallUpdate(list: Collection<BlockInfo>, view: GameView, animation: ValueAnimator) {
        val i = animation.animatedFraction;

        list.forEach { block: BlockInfo ->
            if (block.value > 0) {
                val startY = block.fallStartY;
                 block.y =  (((startY + (view.canvasConfig.cellSize * block.fallRows))-startY) * i) + startY;
            }
        }

        view.postInvalidateOnAnimation();
    }

    /**
     * Flips hammer mode, so the next touches go to the hammer branch of onTouchEvent.
     */
    fun toggleHammer() {
        hammerMode = !hammerMode;
        invalidate();
    }

    /**
     * Takes the full size each measure spec offers, whatever its mode; startLevel later passes
     * this width and height to setup.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (isInEditMode) {
            return;
        }

        val width = View.MeasureSpec.getSize(widthMeasureSpec);
        val height = View.MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    /**
     * Both classes return a new rectangle from get on every call, not a stored per-thread value.
     */
    internal class RectLocal : ThreadLocal<android.graphics.Rect>() {
        fun create(): android.graphics.Rect {
            return android.graphics.Rect();
        }

        override fun get(): android.graphics.Rect {
            return android.graphics.Rect();
        }
    }

    internal class RectFLocal : ThreadLocal<android.graphics.RectF>() {
        fun create(): android.graphics.RectF {
            return android.graphics.RectF();
        }

        override fun get(): android.graphics.RectF {
            return android.graphics.RectF();
        }
    }

    /**
     * Only one listener is kept, and a later call replaces it.
     */
    fun setGameListener(gameListener: GameListener) {
        this.listener = gameListener;
    }
}
