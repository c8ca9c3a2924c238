/*
 * Settles a confirmed pair of selected tiles. It marks both as state 2, takes the pair score and
 * centre, removes the pair through the view and tells the listener whether a match or a hint
 * occurred. It then adds the score and clears the selection. Both selectedInfo and
 * secondSelectedInfo must be non-null; the !! calls throw otherwise.
 */
package com.app.brain.num.match.canvas

import androidx.core.view.ViewCompat

import com.app.brain.num.match.info.GameInfo

internal class MatchSettleAction(
    private val view: GameView,
    private val tile: GameInfo,
) : () -> Unit {
    override fun invoke() {
        val first = view.selectedInfo
        first?.state = 2
        view.secondSelectedInfo?.state = 2
        val first2 = view.selectedInfo!!
        val second = view.secondSelectedInfo!!
        // Score and centre are taken before removeMatched runs.
        val previewScore = view.getPairScore(first2.index, second.index)
        val pairCenter = view.getCenterBetween(first2.index, second.index)
        // Clears the stored tips before the removal changes the board.
        view.archive.setTipArray(null)
        ViewCompat.postInvalidateOnAnimation(view)
        val removed = view.removeMatched(view.selectedInfo!!, view.secondSelectedInfo!!)
        if (removed > 0) {
            view.gameListener?.onMatchMade()
        } else {
            view.gameListener?.onHintUsed()
            val selected = view.selectedInfo!!
            if (selected.isEnergy) {
                val rect = view.getCellRect(selected.index)
                view.gameListener?.onScoreGain(1, rect.centerX(), rect.centerY())
            }
            if (tile.isEnergy) {
                val rect = view.getCellRect(tile.index)
                view.gameListener?.onScoreGain(1, rect.centerX(), rect.centerY())
            }
        }
        // Example: preview 5, level 3, 2 removed gives 5 + 3*2*10 = 65; with 0 removed only 5 is
        // added.
        val scoreDelta = if (removed > 0) previewScore + view.archive.getLevel() * removed * 10 else previewScore
        view.archive.setScore(view.archive.getScore() + scoreDelta)
        view.gameListener?.onLevelBonus(scoreDelta, pairCenter.x, pairCenter.y)
        // The selection is cleared only after refreshState, so the refresh still sees the selected
        // tiles.
        view.refreshState()
        view.selectedInfo = null
        view.secondSelectedInfo = null
        view.canTouch = true
        ViewCompat.postInvalidateOnAnimation(view)
        view.updateTips()
    }
}
