/*
 * Cancels a pending pair: resets both selected tiles to state 0, clears the selection, re-enables
 * touch, schedules a redraw and refreshes the tips.
 */
package com.app.brain.num.match.canvas

import androidx.core.view.ViewCompat

internal class MatchCancelAction(
    private val view: GameView,
) : () -> Unit {
    override fun invoke() {
        view.selectedInfo?.state = 0
        view.selectedInfo = null
        view.secondSelectedInfo?.state = 0
        view.secondSelectedInfo = null
        view.canTouch = true
        ViewCompat.postInvalidateOnAnimation(view)
        view.updateTips()
    }
}
