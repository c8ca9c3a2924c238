/*
 * Models a grid puzzle board in which each island's id encodes its cell as row * width + col, and
 * bridges join two island ids with a weight of 1 (single) or 2 (double). Two bridge lists coexist:
 * bridgeList holds the bridges currently placed, and baseBridgeList holds a reference set that
 * each island's countBase is summed from. Moves go through createBridge, which cycles a pair
 * through none, single, double and back to none. Solver moves go through solverCreateBridge, which
 * undoes any bridge that would leave a finished group of islands cut off from the rest. The
 * companion object builds boards from a seed or loads them from JSON, and copy and newUserConfig
 * turn a board into a UserGameConfig.
 */
package com.dravorio.island.together.info.game

import app.gesture.DistanceCalculator
import com.dravorio.island.together.utils.TogetherSolver
import org.json.JSONArray
import org.json.JSONObject
import kotlin.math.abs
import kotlin.random.Random

/**
 * The width sets the id layout, so it must stay unchanged once islands exist, or every col, row
 * and neighbour test shifts.
 */
open class GameConfig(
    var width: Int, var height: Int
) {
    /**
     * Zero unless set from the solver in build, from JSON, or copied over by copy and
     * newUserConfig.
     */
    var diff: Float = 0f

    val islandList: MutableList<GameIsland> = mutableListOf()
    /**
     * Each pair is expected to be stored with idStart as the smaller id, because findBridge(id1,
     * id2) normalises with min and max before comparing.
     */
    val bridgeList: MutableList<GameBridge> = mutableListOf()
    /**
     * Empty unless filled by newUserConfig or copy; GameIsland.countBase reads only this list.
     */
    val baseBridgeList: MutableList<GameBridge> = mutableListOf()

    /**
     * Returns a fresh filtered list, so callers may sort or change it without touching islandList.
     */
    fun allIsland(function: (GameIsland) -> Boolean = { true }): List<GameIsland> {
        val result = mutableListOf<GameIsland>()
        islandList.forEach {
            if (function(it)) {
                result.add(it)
            }
        }
        return result
    }

    private fun distanceBy2Dot(island: GameIsland, col: Int, row: Int): Double {
        return DistanceCalculator.distance(island.col.toDouble(), island.row.toDouble(), col.toDouble(), row.toDouble())
    }

    /**
     * Returns every bridge touching the island at either end; GameIsland.count and countBase use
     * it with the two different lists.
     */
    fun findBridge(islandId: Int, bridgeList: List<GameBridge> = this.bridgeList): Iterable<GameBridge> {
        val result = mutableListOf<GameBridge>()
        for (bridge in bridgeList) {
            if (bridge.idStart == islandId || bridge.idEnd == islandId) {
                result.add(bridge)
            }
        }
        return result
    }

    /**
     * Walks bridgeList from islandId depth first, adding each reached id to allIslandIdList and
     * returning its size, or -1 as soon as a reached island's count differs from its countBase.
     * The starting island itself is not checked, and ids with no island are skipped. Example: with
     * only A-B placed and B complete, a walk from A seeded with [A] returns 2.
     */
    private fun getConnectedIslandSize(islandId: Int, allIslandIdList: MutableList<Int> = mutableListOf()): Int {
        for (bridge in findBridge(islandId)) {
            if (bridge.idStart == islandId) {
                if (!allIslandIdList.contains(bridge.idEnd)) {
                    getIsland(bridge.idEnd)?.let { nextIsland ->
                        if (nextIsland.countBase == nextIsland.count) {
                            allIslandIdList.add(bridge.idEnd)
                            if (getConnectedIslandSize(bridge.idEnd, allIslandIdList) == -1) {
                                return -1
                            }
                        } else {
                            return -1
                        }
                    }
                }
            } else {
                // Same step as the idStart branch above, written in reverse order for bridges
                // where islandId is the end.
                getIsland(bridge.idStart)?.takeIf { !allIslandIdList.contains(bridge.idStart) }?.let { startIsland ->
                    if (startIsland.countBase != startIsland.count) {
                        return -1
                    }
                    allIslandIdList.add(bridge.idStart)
                    if (getConnectedIslandSize(bridge.idStart, allIslandIdList) == -1) {
                        return -1
                    }
                }
            }
        }
        return allIslandIdList.size
    }

    /**
     * Tests whether a bridge crosses the gap between two islands in one row: it must start on an
     * earlier id and end on a later one, with its start column strictly between the two columns.
     * Example: width 5, ids 11 and 14, bridge 2-22 gives 2 < 11, 22 > 14 and column 2 in (1, 4),
     * so the result is true.
     */
    private fun hasCutIslandH(bridge: GameBridge, id1: Int, id2: Int): Boolean {
        val x1 = id1 % width
        val x2 = id2 % width
        val startId = bridge.idStart
        val endId = bridge.idEnd
        val startX = startId % width

        return startId < Math.min(id1, id2) && endId > Math.max(id1, id2) && startX > Math.min(x1, x2) && startX < Math.max(x1, x2)
    }

    /**
     * Mirror test for two islands in one column: the bridge must lie strictly between them in id,
     * and its columns must straddle the column. Example: width 5, ids 2 and 22, bridge 11-14 gives
     * 11 > 2, 14 < 22 and 1 < 2 < 4, so the result is true.
     */
    private fun hasCutIslandV(bridge: GameBridge, id1: Int, id2: Int): Boolean {
        val x1 = id1 % width
        val x2 = id2 % width
        val startId = bridge.idStart
        val endId = bridge.idEnd
        val startX = startId % width
        val endX = endId % width
        return startId > Math.min(id1, id2) && endId < Math.max(id1, id2) && x1 > Math.min(startX, endX) && x2 < Math.max(startX, endX)
    }

    /**
     * Keeps both lists in their own roles; only island ids are carried over, so each island's
     * state starts again at STATE_BASE.
     */
    fun copy(key: String): UserGameConfig {
        val config = UserGameConfig(key, width, height)
        config.diff = diff
        islandList.forEach { gameIsland ->
            config.islandList.add(config.GameIsland(gameIsland.id))
        }
        bridgeList.forEach {
            val dData = config.GameBridge(it.idStart, it.idEnd, it.getDouble())
            dData.isError = it.isError
            config.bridgeList.add(dData)
        }
        baseBridgeList.forEach {
            val dData = config.GameBridge(it.idStart, it.idEnd, it.getDouble())
            dData.isError = it.isError
            config.baseBridgeList.add(dData)
        }
        return config
    }

    /**
     * Cycles the pair on each call: no bridge becomes a single, a single becomes a double, and a
     * double or a bridge marked isError is removed with a null return.
     */
    fun createBridge(id1: Int, id2: Int): GameBridge? {
        val findResult = findBridge(id1, id2)
        if (findResult.isNotEmpty()) {
            val gameBridge = findResult.first()
            if (gameBridge.isDouble) {
                bridgeList.remove(gameBridge)
                return null
            } else if (gameBridge.isError) {
                bridgeList.remove(gameBridge)
                return null
            }
            gameBridge.setDouble(true)
            return gameBridge
        } else {
            // Stored as min/max so that later pair lookups find it.
            val gameBridge = GameBridge(Math.min(id1, id2), Math.max(id1, id2), 1)
            bridgeList.add(gameBridge)
            return gameBridge
        }
    }

    /**
     * Refuses a cell when an island sits directly left, right, above or below it, so islands never
     * touch. The column edge tests stop id - 1 or id + 1 from wrapping onto the neighbouring row.
     * No upper bound on col or row is checked here.
     */
    fun createIsland(col: Int, row: Int): GameIsland? {
        if (col < 0 || row < 0) {
            return null
        }
        val id = row * width + col
        val canCreateH = (col == 0 || getIsland(id - 1) == null) && (col == width - 1 || getIsland(id + 1) == null)
        val canCreateV = getIsland(id - width) == null && getIsland(id + width) == null
        if (canCreateH && canCreateV) {
            val island = GameIsland(id)
            islandList.add(island)
            return island
        }
        return null
    }

    fun deleteBridge(id1: Int, id2: Int) {
        val findResult = findBridge(id1, id2)
        if (findResult.isNotEmpty()) {
            val gameBridge = findResult.first()
            bridgeList.remove(gameBridge)
        }
    }

    fun findBridge(id1: Int, id2: Int): List<GameBridge> {
        val findBridge = mutableListOf<GameBridge>()
        val startId = Math.min(id1, id2)
        val endId = Math.max(id1, id2)
        bridgeList.forEach {
            if (it.idStart == startId && it.idEnd == endId) {
                findBridge.add(it)
            }
        }
        return findBridge
    }

    /**
     * Finds the closest island straight along one axis whose path is not crossed by a placed
     * bridge. dr == 0 picks the row; a dc of 0 there then searches to the left. Ties in distance
     * keep islandList order because sortBy is stable.
     */
    fun findNearIsland(island: GameIsland, dc: Int, dr: Int): GameIsland? {
        if (islandList.isEmpty()) {
            return null
        }
        val col = island.col
        val row = island.row

        val findFunction: (GameIsland) -> Boolean = if (dr == 0) {
            if (dc > 0) {
                { it -> it.row == row && it.col > col && !hasCutBridge(island.id, it.id) }
            } else {
                { it -> it.row == row && it.col < col && !hasCutBridge(island.id, it.id) }
            }
        } else {
            if (dr > 0) {
                { it -> it.col == col && it.row > row && !hasCutBridge(island.id, it.id) }
            } else {
                { it -> it.col == col && it.row < row && !hasCutBridge(island.id, it.id) }
            }
        }
        val findIslandList = mutableListOf<GameIsland>()
        findIslandList.addAll(allIsland(findFunction))
        if (findIslandList.isEmpty()) {
            return null
        }
        if (findIslandList.size > 1) {
            findIslandList.sortBy {
                val d1 = distanceBy2Dot(it, col, row)
                d1
            }
        }
        return findIslandList.first()
    }

    fun getIsland(id: Int): GameIsland? {
        return islandList.firstOrNull {
            it.id == id
        }

    }

    /**
     * Same lookup as getIsland(id), but only after rejecting negative coordinates, which would
     * otherwise fold onto another cell's id.
     */
    fun getIsland(col: Int, row: Int): GameIsland? {
        if (col < 0 || row < 0) {
            return null
        }
        val id = row * width + col
        return islandList.firstOrNull {
            it.id == id
        }
    }

    /**
     * With no bridge yet, gives how many more links both islands can still take, capped at 2.
     * Example: remaining capacities of 1 and 4 give min(2, 1) = 1. A negative capacity passes
     * through unchanged. With a bridge placed, gives 0 for a double and 1 for a single.
     */
    fun getIslandCount(island1: GameIsland, island2: GameIsland): Int {
        val findBridge = findBridge(island1.id, island2.id)
        val maxLink = Math.min(island1.countBase - island1.count, island2.countBase - island2.count)
        if (findBridge.isEmpty()) {
            return Math.min(2, maxLink)
        }
        val gameBridge = findBridge.first()
        return if (gameBridge.isDouble) {
            0
        } else {
            1
        }
    }

    fun hasCutBridge(id1: Int, id2: Int): Boolean {
        // Same-row ids differ by less than width, while same-column ids differ by a multiple of
        // it, so this picks the horizontal test.
        if (abs(id1 - id2) < width) {
            val findFunction: (GameBridge) -> Boolean
            findFunction = { hasCutIslandH(it, id1, id2) }
            return bridgeList.firstOrNull(findFunction) != null
        }
        val findFunction: (GameBridge) -> Boolean = { hasCutIslandV(it, id1, id2) }
        return bridgeList.firstOrNull(findFunction) != null
    }

    /**
     * Nearest island to any point, measured by DistanceCalculator, with no direction or blocking
     * rule.
     */
    fun nearIsland(col: Int, row: Int): GameIsland? {
        if (islandList.isEmpty()) {
            return null
        }
        val findIslandList = mutableListOf<GameIsland>()
        findIslandList.addAll(islandList)
        if (findIslandList.size > 1) {
            findIslandList.sortBy {
                val d1 = distanceBy2Dot(it, col, row)
                d1
            }
        }
        return findIslandList.first()
    }

    /**
     * Unlike copy, the current bridges become the new config's baseBridgeList and its bridgeList
     * stays empty, so this board's bridges become the counts the player works toward.
     */
    fun newUserConfig(key: String): UserGameConfig {
        val config = UserGameConfig(key, width, height)
        islandList.forEach { gameIsland ->
            config.islandList.add(config.GameIsland(gameIsland.id))
        }
        bridgeList.forEach {
            val dData = config.GameBridge(it.idStart, it.idEnd, it.getDouble())
            dData.isError = it.isError
            config.baseBridgeList.add(dData)
        }
        config.diff = diff
        return config
    }

    /**
     * Sets a bridge to its final weight: an existing one is always made double, whatever count is,
     * and a new one is double only when count is 2 or more.
     */
    fun solverCompleteBridge(id1: Int, id2: Int, count: Int): GameBridge? {
        if (count == 0) {
            return null
        }
        val findResult = findBridge(id1, id2)
        return if (findResult.isNotEmpty()) {
            val gameBridge = findResult.first()
            gameBridge.setDouble(true)
            gameBridge
        } else {
            val tempResult = GameBridge(Math.min(id1, id2), Math.max(id1, id2), 1)
            tempResult.setDouble(if (count >= 2) true else false)
            bridgeList.add(tempResult)
            tempResult
        }
    }

    /**
     * Returns the bridge only when something changed: a new bridge, or a single raised to a
     * double. A request that changes nothing returns null.
     */
    fun solverCreateBridge(id1: Int, id2: Int, isDouble: Boolean): GameBridge? {
        val findResult = findBridge(id1, id2)
        if (findResult.isNotEmpty()) {
            val gameBridge = findResult.first()
            if (!gameBridge.isDouble && isDouble) {
                gameBridge.setDouble(true)
                val connectSize = getConnectedIslandSize(id1, mutableListOf(id1))
                // A walk size above 1 but below the island total means a complete group is sealed
                // off from the rest, so the change is rolled back. Example: with 4 islands,
                // linking A and B that each need one bridge gives a size of 2, so the new bridge
                // is rejected.
                return if (connectSize > 1 && connectSize < islandList.size) {
                    gameBridge.setDouble(false)
                    null
                } else {
                    gameBridge
                }
            }
        } else {
            val gameBridge = GameBridge(Math.min(id1, id2), Math.max(id1, id2), 1)
            gameBridge.setDouble(isDouble)
            bridgeList.add(gameBridge)
            val connectSize = getConnectedIslandSize(id1, mutableListOf(id1))
            return if (connectSize > 1 && connectSize < islandList.size) {
                bridgeList.remove(gameBridge)
                null
            } else {
                gameBridge
            }
        }
        return null
    }

    companion object {
        const val STATE_BASE = 0
        const val STATE_CHOOSE = 1
        const val STATE_TIP = 2
        const val STATE_ERROR = -1
        /**
         * Unit steps as (column, row) pairs: +col, -col, +row, -row.
         */
        private val DIRECTIONS = arrayOf(intArrayOf(1, 0), intArrayOf(-1, 0), intArrayOf(0, 1), intArrayOf(0, -1))

        /**
         * A connected board of the given size, the same for the same seed. Islands grow from one
         * another along free straight lines; below width 30 a board is kept only when
         * TogetherSolver finds its bridges as the one answer (else the last try is used).
         */
        fun build(width: Int, height: Int, seed: Long): GameConfig {
            // Up to 30 tries use seeds seed, seed + 1, and so on, so the same arguments always
            // give the same board. The first island always fits because the board is still empty.
            var board = GameConfig(width, height)
            for (attempt in 0 until 30) {
                val random = Random(seed + attempt)
                board = GameConfig(width, height)
                val used = Array(height) { BooleanArray(width) }
                board.createIsland(random.nextInt(width), random.nextInt(height))
                // Example: 10 by 10 aims for 20 islands, while tiny boards aim for at least 4. The
                // loop also gives up after target * 50 tries.
                val target = maxOf(4, width * height / 5)
                var tries = 0
                while (board.islandList.size < target && tries++ < target * 50) {
                    val from = board.islandList[random.nextInt(board.islandList.size)]
                    val direction = DIRECTIONS[random.nextInt(4)]
                    // Example: a horizontal step on width 9 gives 2 + nextInt(3), so the length is
                    // 2 to 4. The minimum of 2 leaves at least one empty cell between islands.
                    val length = 2 + random.nextInt(maxOf(1, (if (direction[0] != 0) width else height) / 3))
                    val col = from.col + direction[0] * length
                    val row = from.row + direction[1] * length
                    if (col !in 0 until width || row !in 0 until height || used[row][col]) continue
                    // The cells passed over must hold neither an island nor a path that is already
                    // marked. Marking those cells below then keeps later paths and islands off
                    // them, so generated bridges never cross.
                    val free = (1 until length).all {
                        val c = from.col + direction[0] * it
                        val r = from.row + direction[1] * it
                        !used[r][c] && board.getIsland(c, r) == null
                    }
                    if (!free) continue
                    // createIsland may still refuse an end cell that touches another island; that
                    // try is then dropped without marking anything.
                    val island = board.createIsland(col, row) ?: continue
                    (1 until length).forEach { used[from.row + direction[1] * it][from.col + direction[0] * it] = true }
                    // The weight is 1 or 2 at random.
                    board.bridgeList.add(
                        board.GameBridge(minOf(from.id, island.id), maxOf(from.id, island.id), 1 + random.nextInt(2))
                    )
                }
                // Boards of width 30 or more skip the solver check and keep the first generated
                // layout.
                if (width >= 30) return board
                val solver = TogetherSolver.build(JsonConfig(width, height, board.islandList.map { it.id },
                    board.bridgeList.map { intArrayOf(it.idStart, it.idEnd, it.getDouble()) }))
                // On success the board takes its diff from the solver's own config.
                if (solver.trySolve()) {
                    board.diff = solver.gameConfig.diff
                    return board
                }
            }
            return board
        }

        /**
         * Expects "width", "height", an "islands" array of ids and a "bridges" array of [start,
         * end, weight] triples; "diff" defaults to 0. getInt throws if a required key is missing.
         * The bridges fill bridgeList and leave baseBridgeList empty.
         */
        fun fromJson(json: String): GameConfig {
            val jsonObject = JSONObject(json)
            val width = jsonObject.getInt("width")
            val height = jsonObject.getInt("height")
            val config = GameConfig(width, height)
            val arrayIsland = jsonObject.getJSONArray("islands")
            for (i in 0 until arrayIsland.length()) {
                val island = arrayIsland.getInt(i)
                config.islandList.add(config.GameIsland(island))
            }
            val arrayBridge = jsonObject.getJSONArray("bridges")
            for (i in 0 until arrayBridge.length()) {
                val bridgeArray = arrayBridge.getJSONArray(i)
                val bridge = config.GameBridge(bridgeArray)
                config.bridgeList.add(bridge)
            }
            config.diff = jsonObject.optDouble("diff",0.0).toFloat()
            return config
        }
    }

    /**
     * Being an inner class, it reads the outer board's width and lists, so it must be created
     * through a board, as config.GameIsland does.
     */
    inner class GameIsland(
        val id: Int
    ) {
        val col: Int
            get() = id % width

        /**
         * Recomputed on every read by scanning bridgeList, adding 2 per double and 1 per single.
         */
        val count: Int
            get() {
                var result = 0
                findBridge(this.id).forEach {
                    result += if (it.isDouble) {
                        2
                    } else {
                        1
                    }
                }
                return result
            }

        /**
         * Same sum taken over baseBridgeList; it stays 0 while that list is empty.
         */
        val countBase: Int
            get() {
                var result = 0
                findBridge(this.id, baseBridgeList).forEach {
                    result += if (it.isDouble) {
                        2
                    } else {
                        1
                    }
                }
                return result
            }

        val row: Int
            get() = id / width

        var state: Int = STATE_BASE

        /**
         * Drops every placed bridge touching this island before removing the island, so no bridge
         * keeps a dead endpoint.
         */
        fun destroy() {
            bridgeList.removeAll {
                it.idStart == this.id || it.idEnd == this.id
            }
            islandList.remove(this)
        }
    }

    inner class GameBridge {
        /**
         * Slots are [idStart, idEnd, weight]; toString prints them, e.g. [3, 8, 2].
         */
        private val data: IntArray = intArrayOf(
            0,
            0,
            1
        )

        var isError: Boolean = false

        constructor(idStart: Int, idEnd: Int, isDouble: Int) {
            data[0] = idStart
            data[1] = idEnd
            data[2] = isDouble
        }

        constructor(jsonArray: JSONArray) {
            data[0] = jsonArray.getInt(0)
            data[1] = jsonArray.getInt(1)
            data[2] = jsonArray.getInt(2)
        }

        /**
         * Not symmetric: a bridge counts as equal to another with the same ends when its weight is
         * not larger, so a single matches a double but not the reverse. hashCode is not
         * overridden.
         */
        override fun equals(other: Any?): Boolean {
            if (other == null) {
                return super.equals(other)
            }
            if (other is GameBridge) {
                return this.idStart == other.idStart && this.idEnd == other.idEnd && getDouble() <= other.getDouble()
            }

            return super.equals(other)
        }

        val idStart: Int
            get() = data[0]
        val idEnd: Int
            get() = data[1]

        /**
         * Only a weight of exactly 2 counts as double; getDouble returns the raw stored weight.
         */
        val isDouble: Boolean
            get() = data[2] == 2

        fun getDouble(): Int {
            return data[2]
        }

        fun setDouble(isDouble: Boolean) {
            if (isDouble) {
                data[2] = 2
            } else {
                data[2] = 1
            }
        }

        override fun toString(): String {
            return data.contentToString()
        }
    }
}
