/*
 * Maps an island grid of gameConfig.width by gameConfig.height cells onto canvas pixels and back.
 * refresh must run first, because it sets itemSize, the centring margins and the box edges that
 * every other method reads. Island centres sit at marginLeft + col * itemSize, and xToCol and
 * yToRow invert that with a hit range. The scene rect methods turn scale and translate into the
 * visible canvas area, and Offset is the point type used here and by TouchLine.
 */
package com.dravorio.island.together.info.game

import android.graphics.Rect
import android.graphics.RectF
import kotlin.math.abs
import kotlin.math.max

class CanvasInfo {
    //画布的宽高
    var width: Int = 0
    var height: Int = 0
    //refresh传入的原始宽高
    var baseWidth: Int = 0
    var baseHeight: Int = 0
    /**
     * With translateX and translateY this forms the view transform, which the scene rect methods
     * undo as canvas = (screen - translate) / scale.
     */
    var scale: Float = 1f
    var translateX: Float = 0f
    var translateY: Float = 0f
    var padding: Float = 0f

    var isLandWidth = 0 //网格的宽度，单位是格子个数
    var isLandHeight = 0 //网格的高度，单位是格子个数

    var itemSize = 0f               //每个格子的大小
    var marginLeft = 0f             //网格左侧位置
    var marginTop = 0f              //网格顶部位置

    var boxWidth = 0f               //网格所占矩形的宽度
    var boxHeight = 0f              //网格所占矩形的高度

    var boxRight = 0f               //网格所占矩形的右侧位置
    var boxBottom = 0f              //网格所占矩形的底部位置

    val minItemSize = 120           //每个格子的最小值
    var lastTouchIslandId = -1      //点击的岛屿的ID = row * width + col
    var lastNearIslandId = -1       //靠近的岛屿的ID = row * width + col


    //初始化当前屏幕区域，这里是显示区域（转换后的显示区域，需要根据translate与scale缩放），单位是格子
    fun initSceneRect(rect: Rect) {
        // The visible area is clamped at 0 only on the left and top, then padded by one cell per
        // side. For example, scale 2, translateX -480, baseWidth 1080 and itemSize 120 give left
        // 240, right 780 and columns 1 to 7.
        val left = max(-translateX / scale, 0f)
        val top = max(-translateY / scale, 0f)
        val right = baseWidth / scale + left
        val bottom = baseHeight / scale + top
        rect.set(
            ((left / itemSize).toInt() - 1),
            ((top / itemSize).toInt() - 1),
            ((right / itemSize).toInt() + 1),
            ((bottom / itemSize).toInt() + 1)
        )
    }

    //初始化当前屏幕区域，这里是显示区域（转换后的显示区域，需要根据translate与scale缩放）。
    fun initSceneRectF(rect: RectF) {
        val left = max(-translateX / scale, 0f)
        val top = max(-translateY / scale, 0f)
        val right = baseWidth / scale + left
        val bottom = baseHeight / scale + top
        rect.set(
            left,
            top,
            right,
            bottom,
        )
    }



    fun xToCol(x: Float): Int {
        val editSize = itemSize * 0.8f
        val min = marginLeft - itemSize * 0.5f
        val max = boxRight + itemSize * 0.5f
        if (x < min || x > max) {
            return -1
        }
        // Counting starts half a cell before the first centre. With itemSize 120 and marginLeft
        // 120, min is 60, so x 250 gives (250 - 60) / 120 = 1. An x below 60 returns -1.
        val col = ((x - min) / itemSize).toInt()
        val colCenter = min + (col * itemSize) + itemSize * 0.5
        val xMin = colCenter - editSize
        val xMax = colCenter + editSize
        return if (x < xMin || x > xMax) {
            -1
        } else {
            col
        }
    }
    fun yToRow(y: Float): Int {
        val editSize = itemSize * 0.8f
        val min = marginTop - itemSize * 0.5
        val max = boxBottom + itemSize * 0.5
        if (y < min || y > max) {
            return -1
        }
        // Same scheme as xToCol on the vertical axis, computed in Double.
        val row = ((y - min) / itemSize).toInt()
        val rowCenter = min + (row * itemSize) + itemSize * 0.5
        val yMin = rowCenter - editSize
        val yMax = rowCenter + editSize
        return if (y < yMin || y > yMax) {
            -1
        } else {
            row
        }
    }

    //获取岛屿在Canvas坐标系的位置
    fun centerIsLand(island: GameConfig.GameIsland): Offset {
        // marginLeft and marginTop are the centre of cell (0, 0), not the grid's outer edge.
        return Offset(
            (marginLeft + island.col * itemSize),
            (marginTop + island.row * itemSize)
        )
    }


    fun centerBridge(bridge: GameConfig.GameBridge): Offset {
        // Ids are row * isLandWidth + col. With width 8, ids 9 and 11 are cells (1,1) and (1,3),
        // so the midpoint lies on column 2.
        val startY = bridge.idStart / isLandWidth
        val startX = bridge.idStart % isLandWidth
        val endY = bridge.idEnd / isLandWidth
        val endX = bridge.idEnd % isLandWidth
        return Offset(
            (startX * itemSize + marginLeft + (endX * itemSize + marginLeft)) / 2f,
            (startY * itemSize + marginTop + (endY * itemSize + marginTop)) / 2f
        )
    }

    //根据x、y中绝对值较大的方向获取相邻的岛屿
    fun nearIsLand(
        gameConfig: GameConfig,
        island: GameConfig.GameIsland,
        x: Float,
        y: Float
    ): GameConfig.GameIsland? {
        // Equal magnitudes, including x = y = 0, take the vertical branch.
        return if (abs(x) - abs(y) > 0) {
            if (x > 0) {
                gameConfig.findNearIsland(island, 1, 0)
            } else {
                gameConfig.findNearIsland(island, -1, 0)
            }
        } else {
            if (y > 0) {
                gameConfig.findNearIsland(island, 0, 1)
            } else {
                gameConfig.findNearIsland(island, 0, -1)
            }
        }
    }



    fun refresh(gameConfig: GameConfig, sizeWidth: Int, sizeHeight: Int): Boolean {
        // Only the view size is compared, so a different gameConfig at the same size keeps the old
        // layout.
        if (baseWidth == sizeWidth && baseHeight == sizeHeight) {
            return false
        }
        this.width = sizeWidth
        this.height = sizeHeight
        this.baseWidth = sizeWidth
        this.baseHeight = sizeHeight
        this.isLandWidth = gameConfig.width
        this.isLandHeight = gameConfig.height
        // One extra cell leaves a full item of margin per side. For example, width 1080 and 8
        // columns give itemSize 120, boxWidth 840 and marginLeft 120.
        this.itemSize = this.width / (gameConfig.width + 1f)
        if (itemSize < minItemSize) {
            // Under the minimum the canvas grows instead: 720 px and 8 columns give 80, so width
            // becomes 1080, larger than baseWidth.
            this.width = minItemSize * (isLandWidth + 1)
            this.height = minItemSize * (isLandHeight + 1)
            this.itemSize = this.minItemSize.toFloat()

        }
        this.boxWidth = itemSize * (gameConfig.width -1)
        this.boxHeight = itemSize * (gameConfig.height - 1)
        // If the rows do not fit, itemSize comes from height instead. Height 1000 and 10 rows give
        // about 90.9, which can fall under minItemSize.
        if (boxHeight + itemSize > this.height) {
            this.itemSize = this.height / (gameConfig.height + 1f)
            this.boxWidth = itemSize * (gameConfig.width - 1)
            this.boxHeight = itemSize * (gameConfig.height - 1)
        }
        this.marginLeft = (this.width - boxWidth) / 2
        this.marginTop = (this.height - boxHeight) / 2
        this.boxRight = marginLeft + boxWidth
        this.boxBottom = marginTop + boxHeight
        return true
    }

    class Offset(
        var x: Float, var y: Float
    ) {
        constructor(offset: Offset) : this(offset.x, offset.y)
        /**
         * translate returns a new Offset, while scale changes this one in place.
         */
        fun translate(translateX: Float, translateY: Float): Offset {
            return Offset(x + translateX, y + translateY)
        }
        fun scale(scale: Float): Offset {
            x *= scale
            y *= scale
            return this
        }
        fun set(x: Float, y: Float) {
            this.x = x
            this.y = y
        }

        fun set(offset: Offset) {
            this.x = offset.x
            this.y = offset.y
        }
    }
}
