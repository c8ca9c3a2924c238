/*
 * Creates new tiles that copy the numbers of sourceTiles and places them at consecutive indices
 * from startIndex. Some may be marked as energy tiles. The tiles are appended to the view's list,
 * and a group fade starts that ends in TileSpawnDoneAction.
 */
package com.app.brain.num.match.canvas

import com.app.brain.num.match.info.GameInfo

import java.util.ArrayList

internal class TileSpawnAction(
    private val sourceTiles: List<GameInfo>,
    private val startIndex: Int,
    private val energyAllowed: Boolean,
    private val view: GameView,
    private val maxEnergy: Int,
) : () -> Unit {
    override fun invoke() {
        val spawned = ArrayList<GameInfo>()
        for (index in sourceTiles.indices) {
            val next = GameInfo()
            // Indices continue from startIndex, e.g. a start of 27 with three sources gives 27,
            // 28, 29.
            next.index = startIndex + index
            next.state = 0
            next.num = sourceTiles[index].num
            // All four conditions must hold. Because energyCount is incremented per marked tile,
            // the maxEnergy cap also applies within this batch.
            if (energyAllowed &&
                view.energyCount < maxEnergy &&
                view.archive.getLevel() >= view.rankBaseLevel &&
                Math.random() <= view.rankRandom
            ) {
                next.isEnergy = true
                view.energyCount++
            }
            spawned.add(next)
        }
        view.infoList.addAll(spawned)
        view.setNeedUpdateImage(true)
        view.animateGroupFade(spawned, TileSpawnDoneAction(view))
    }
}
