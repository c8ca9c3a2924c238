/*
 * Solves a bridge-linking puzzle held in a GameConfig, where each island has a required bridge
 * total (countBase) and a current total (count). applyBasicRules drives the work. It repeats
 * deductions from neighbour values, then runs forced-bridge rules for islands needing one or two
 * bridges, then a trial search. The search copies the config, commits one guess, and solves the
 * copy with a nested solver that shares the same recursionCount list. Every committed bridge goes
 * through applied, which adds a weight to gameConfig.diff, so diff ends up scoring how hard the
 * puzzle was.
 */
package com.dravorio.island.together.utils

import com.dravorio.island.together.info.game.GameConfig
import com.dravorio.island.together.info.game.GameConfig.GameBridge
import com.dravorio.island.together.info.game.GameConfig.GameIsland
import com.dravorio.island.together.info.game.JsonConfig

/**
 * recursionCount is shared by reference with every nested solver made in searchBranch, so its size
 * counts search steps across the whole tree and MAX_RECURSION_COUNT bounds them all together.
 */
class TogetherSolver(val gameConfig: GameConfig, var recursionCount : MutableList<Int> = mutableListOf()) {
    /**
     * Set only by solve, and it stops applyBasicRules before the forced-bridge and search stages.
     */
    private var locked = false
    /**
     * Counts the bridges committed through applied by this instance only, not by nested solvers.
     */
    var bridgeCount = 0

    /**
     * Deduction pass that sums getIslandCount over an unsatisfied island's unsatisfied neighbours,
     * counting values 1 and 2 only.
     */
    private fun applyBasicRules() {
        var applied = false
        this.gameConfig.islandList.forEach { gi ->
            if (gi.count != gi.countBase) {
                val arrayOfNeighborIslands = this.findUnsatisfiedNeighbours(gi)
                val numBridgesLeft = gi.countBase - gi.count
                val list1 = mutableListOf<GameIsland>()
                val list2 = mutableListOf<GameIsland>()
                arrayOfNeighborIslands.forEach { island ->
                    val bridges = this@TogetherSolver.gameConfig.getIslandCount(gi, island)
                    when (bridges) {
                        1 -> list1.add(island)
                        2 -> list2.add(island)
                    }
                }
                // Example: countBase 5 and count 1 leave 4; neighbour values 2, 1, 1 sum to 4, so
                // each neighbour is completed.
                if (list1.size + (list2.size * 2) == numBridgesLeft) {
                    arrayOfNeighborIslands.forEach { island ->
                        val bridge = this@TogetherSolver.gameConfig.getIslandCount(gi, island)
                        val newBridge = this@TogetherSolver.gameConfig.solverCompleteBridge(gi.id, island.id, bridge)
                        if (newBridge != null) {
                            this@TogetherSolver.applied(newBridge)
                            applied = true
                        }
                    }
                } else if (list1.size + (list2.size * 2) + 1 == numBridgesLeft) {
                    list2.forEach { island ->
                        val newBridge = this@TogetherSolver.gameConfig.solverCreateBridge(gi.id, island.id, false)
                        if (newBridge != null) {
                            this@TogetherSolver.applied(newBridge)
                            applied = true
                        }
                    }
                }
            }
        }
        // Any change reruns the whole pass, so the deductions repeat until a pass adds nothing.
        if (applied) {
            this.applyBasicRules()
        }
        // The heavier stages are skipped under solve or once the shared step count reaches the
        // limit; each success restarts the deduction pass.
        if (this.locked || this.recursionCount.size >= MAX_RECURSION_COUNT) return
        if (this.applyForcedBridges()) this.applyBasicRules()
        if (this.trySearchBranches()) this.applyBasicRules()
    }

    /**
     * Returns true at the first unsatisfied island whose branch search solves the puzzle. It
     * returns false once the shared count passes the limit.
     */
    private fun trySearchBranches(): Boolean {
        logMessage("start trySearchBranches size=${this.recursionCount.size} count=${this.gameConfig.islandList.size}")
        //Ищем любые другие теории
        for (gameIsland in this.gameConfig.islandList) {
            if (this.recursionCount.size > MAX_RECURSION_COUNT) return false
            if (gameIsland.count == gameIsland.countBase) continue
            if (this.searchBranch(gameIsland, this.gameConfig)) return true
        }
        return false
    }

    /**
     * For each neighbour with a positive getIslandCount, completes that bridge on a fresh copy and
     * solves the copy with a nested solver. On success, this config's bridges are replaced by the
     * copy's, and diff grows by min(SCORE_SEE, steps*10) plus SCORE_DG per bridge the nested
     * solver placed. For example, the first step adds 10 and 3 bridges add 0.3. On failure, it
     * searches again from the neighbour as it stands in the failed copy, so guesses stack.
     */
    private fun searchBranch(gameIsland: GameIsland, gameConfig: GameConfig): Boolean {
        for (gameIsland2 in this.findUnsatisfiedNeighbours(gameIsland)) {
            val copy = gameConfig.copy("test")
            val numBridges = gameConfig.getIslandCount(gameIsland, gameIsland2)
            if (numBridges <= 0) continue
            // Only the list's size is read, so the added value itself is not used.
            this.recursionCount.add(this.recursionCount.size)
            if (this.recursionCount.size > MAX_RECURSION_COUNT) return false
            this.logMessage("try searchBranch size=" + this.recursionCount.size + " count=" + this.gameConfig.islandList.size)
            logMessage("new search: ${gameIsland.id}-${gameIsland2.id}")
            copy.solverCompleteBridge(gameIsland.id, gameIsland2.id, numBridges)
            val solver = TogetherSolver(copy, this.recursionCount)
            if (solver.trySolve()) {
                this.gameConfig.bridgeList.clear()
                this.gameConfig.bridgeList.addAll(copy.bridgeList)
                this.gameConfig.diff += SCORE_SEE.coerceAtMost(this.recursionCount.size.toFloat() * 10f)
                this.gameConfig.diff += solver.bridgeCount.toFloat() * SCORE_DG
                this.logMessage("solved (searchBranch)! recursionSize=" + this.recursionCount.size)
                return true
            }
            this.recursionCount.size
            val island2 = copy.getIsland(gameIsland2.id)
            // A neighbour that is missing from the copy or already satisfied there offers no
            // deeper guess.
            if (island2 == null || island2.count == island2.countBase) continue
            this.logMessage("not solved (searchBranch), try again..." + this.recursionCount.size + " count=" + this.gameConfig.islandList.size)
            if (this.searchBranch(island2, copy)) return true
        }
        return false
    }

    /**
     * Acts only when the o1 value is 1 and mI needs exactly one more bridge. It tentatively
     * completes mI–o1 and measures the closed group that results, then undoes the bridge by
     * downgrading a double or deleting it. If the group has at least 2 islands but fewer than all
     * of them, linking o1 would seal off part of the puzzle, so mI–o2 is completed instead.
     * Example: with 6 islands, a sealed group of 3 sends the bridge to o2.
     */
    private fun tryAlternateBridges(mI: GameIsland, o1: GameIsland, o2: GameIsland): Boolean {
        var flag = false
        this.logMessage("start complicated check")
        val req = mI.countBase
        val isCount = this.gameConfig.islandList.size
        val count0 = this.gameConfig.getIslandCount(mI, o1)
        if (count0 == 1) {
            if (count0 == req - mI.count) {
                val bridge0 = this.gameConfig.solverCompleteBridge(mI.id, o1.id, count0)
                if (bridge0 != null) {
                    val isTotal = countReachableIslands(mI.id, mutableListOf(mI.id))
                    // A result below 2 includes -1, meaning an unsatisfied island is still
                    // reachable; such a group is open, so nothing is placed.
                    if (isTotal < 2 || isTotal >= isCount) {
                        if (bridge0.isDouble && count0 == 1) bridge0.setDouble(false)
                        else this.gameConfig.deleteBridge(o1.id, mI.id)
                    } else {
                        if (bridge0.isDouble && count0 == 1) bridge0.setDouble(false)
                        else this.gameConfig.deleteBridge(o1.id, mI.id)
                        val count1 = this.gameConfig.getIslandCount(mI, o2)
                        val bridge1 = this.gameConfig.solverCompleteBridge(mI.id, o2.id, count1)
                        if (bridge1 != null) {
                            this.applied(bridge1, SCORE_ISOLATED_2)
                            flag = true
                        }
                    }
                }
            }
        }
        return flag
    }

    //Проверка на минимум/максимум
    private fun applyForcedBridges(): Boolean {
        this.logMessage("start applyForcedBridges size=${this.recursionCount.size} count=${this.gameConfig.islandList.size}")
        var update = false
        for (island in this.gameConfig.islandList) {
            val base = island.countBase
            if (base > 2) continue
            if (island.count == base) continue
            val array = this.findUnsatisfiedNeighbours(island)
            // Two 1-islands joined together would both be full and cut off, so a fresh 1-island
            // neighbour pushes the bridge to the other neighbour. When neither neighbour is like
            // that, every ordered pair is tried through tryAlternateBridges, stopping at the first
            // success.
            if(base == 1 && array.size == 2) {
                val bridge : GameBridge = if(array[0].countBase == 1 && array[0].count == 0) {
                    // If the bridge cannot be created, the island is skipped without a score.
                    this.gameConfig.solverCreateBridge(array[1].id, island.id, false) ?: continue
                } else if(array[1].countBase == 1 && array[1].count == 0) {
                    this.gameConfig.solverCreateBridge(array[0].id, island.id, false) ?: continue
                } else {
                    for(i1 in array.indices) {
                        for(i2 in array.indices) {
                            if(i1 != i2 && this.tryAlternateBridges(island, array[i1], array[i2])) {
                                update = true
                                break
                            }
                        }
                        if(update) break
                    }
                    continue
                }
                this.applied(bridge, SCORE_ISOLATED)
                update = true
            } else if(base == 2 && array.size == 2) {
                val bridge : GameBridge = if(island.count == 0 && array[0].countBase == 2 && array[0].count == 0) {
                    this.gameConfig.solverCreateBridge(array[1].id, island.id, false) ?: continue
                } else if(island.count == 0 && array[1].countBase == 2 && array[1].count == 0) {
                    this.gameConfig.solverCreateBridge(array[0].id, island.id, false) ?: continue
                } else {
                    for(i1 in array.indices) {
                        for(i2 in array.indices) {
                            if(i1 != i2 && this.tryAlternateBridges(island, array[i1], array[i2])) {
                                update = true
                                break
                            }
                        }
                        if(update) break
                    }
                    continue
                }
                this.applied(bridge, SCORE_ISOLATED)
                update = true
            }
        }
        // Repeats until a pass changes nothing, and reports true if the first pass changed
        // anything.
        return if (update) {
            this.applyForcedBridges()
            true
        } else false
    }

    /**
     * Returns up to four islands, one per offset passed to findNearIsland, keeping only islands
     * whose count differs from countBase. Their order follows the call order, which the index
     * checks in applyForcedBridges rely on.
     */
    private fun findUnsatisfiedNeighbours(gameIsland: GameIsland): List<GameIsland> {
        val list = mutableListOf<GameIsland>()
        this.gameConfig.findNearIsland(gameIsland, 1, 0)?.let {
            if (it.count != it.countBase) {
                list.add(it)
            }
        }
        this.gameConfig.findNearIsland(gameIsland, -1, 0)?.let {
            if (it.count != it.countBase) {
                list.add(it)
            }
        }
        this.gameConfig.findNearIsland(gameIsland, 0, 1)?.let {
            if (it.count != it.countBase) {
                list.add(it)
            }
        }
        this.gameConfig.findNearIsland(gameIsland, 0, -1)?.let {
            if (it.count != it.countBase) {
                list.add(it)
            }
        }
        return list
    }

    fun solve() {
        locked = true
        this.applyBasicRules()
    }

    fun trySolve(): Boolean {
        this.applyBasicRules()
        return this.isSolved()
    }

    /**
     * The return@forEach lines act as continue, so every island is checked. All islands must be
     * satisfied, and findAddedBridges must find no bridge that differs from its base counterpart.
     */
    private fun isSolved(): Boolean {
        var allIslandsFullyConnected = true
        this.gameConfig.islandList.forEach { gameIsland ->
            if (gameIsland.count == gameIsland.countBase) return@forEach
            allIslandsFullyConnected = false
            return@forEach
        }
        return if (allIslandsFullyConnected && this.findAddedBridges().isNotEmpty()) false else allIslandsFullyConnected
    }

    /**
     * Central bookkeeping for committed bridges: adds the rule's weight to diff and counts the
     * bridge.
     */
    private fun applied(bridge : GameBridge, score : Float) {
        this.gameConfig.diff += score
        this.bridgeCount++
        logWarning("Applied ${bridge.idStart}-${bridge.idEnd}=${bridge.isDouble}")
    }

    private fun applied(newBridge : GameBridge) {
        this.applied(newBridge, SCORE_DG)
    }

    /**
     * Depth-first walk over bridges touching idStart. It appends each reached id to
     * allIslandIdList and returns -1 as soon as a reached island is not satisfied. Otherwise it
     * returns the list size, including the seed id. Example: a start island bridged to two
     * satisfied islands with no other links gives 3.
     */
    private fun countReachableIslands(idStart : Int, allIslandIdList : MutableList<Int>) : Int {
        for(gameBridge in this.gameConfig.findBridge(idStart)) {
            if(gameBridge.idStart == idStart) {
                if(allIslandIdList.contains(gameBridge.idEnd)) continue
                val island = this.gameConfig.getIsland(gameBridge.idEnd) ?: continue
                if(island.count == island.countBase) {
                    allIslandIdList.add(gameBridge.idEnd)
                    if(countReachableIslands(gameBridge.idEnd, allIslandIdList) == -1) return -1
                } else return -1
            } else {
                val island = this.gameConfig.getIsland(gameBridge.idStart) ?: continue
                if(!allIslandIdList.contains(gameBridge.idStart)) {
                    if(island.count != island.countBase) return -1
                    allIslandIdList.add(gameBridge.idStart)
                    if(countReachableIslands(gameBridge.idStart, allIslandIdList) == -1) return -1
                }
            }
        }
        return allIslandIdList.size
    }

    /**
     * Returns at most one bridge: the first in bridgeList that is unequal to the baseBridgeList
     * entry with the same start and end. A bridge with no such entry compares against null and
     * counts as added.
     */
    private fun findAddedBridges() : List<GameBridge> {
        val list = mutableListOf<GameBridge>()
        this.gameConfig.bridgeList.forEach {
            val orig = this.gameConfig.baseBridgeList.firstOrNull { n ->
                n.idStart == it.idStart && n.idEnd == it.idEnd
            }
            if(!it.equals(orig)) {
                list.add(it)
                return list
            }
        }
        return list
    }

    /**
     * Both log methods have empty bodies, so messages are built by callers and then discarded.
     */
    internal fun logMessage(message : String) {
    }

    internal fun logWarning(message : String) {
    }
    companion object {
        //Рекурсия/поиск
        const val MAX_RECURSION_COUNT = 200
        /**
         * Cap on the weight one successful branch adds to diff.
         */
        const val SCORE_SEE = 10F
        //Одиночный изолированный остров
        const val SCORE_ISOLATED = 0.5F
        //Несколько изолированных островов
        const val SCORE_ISOLATED_2 = 5F
        /**
         * Per-bridge weight for ordinary deductions and for bridges placed by a nested solver.
         */
        const val SCORE_DG = 0.1F
        /**
         * Builds islands from the JSON entries and fills baseBridgeList from three-element bridge
         * entries; isSolved compares the final bridges against that list.
         */
        fun build(baseGameConfig : JsonConfig) : TogetherSolver {
            val gameConfig = GameConfig(baseGameConfig.width, baseGameConfig.height)
            baseGameConfig.islands.forEach {
                gameConfig.islandList.add(gameConfig.GameIsland(it))
            }
            baseGameConfig.bridges.forEach {
                gameConfig.baseBridgeList.add(gameConfig.GameBridge(it[0], it[1], it[2]))
            }
            return TogetherSolver(gameConfig)
        }
    }
}
