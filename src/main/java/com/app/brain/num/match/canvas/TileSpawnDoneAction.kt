/*
 * Runs after spawned tiles finish fading in: schedules a redraw, re-enables touch and number
 * adding, then refreshes the game state.
 */
package com.app.brain.num.match.canvas

import androidx.core.view.ViewCompat

internal class TileSpawnDoneAction(
    private val view: GameView,
) : () -> Unit {
    override fun invoke() {
        ViewCompat.postInvalidateOnAnimation(view)
        view.canTouch = true
        view.canAddNumber = true
        view.refreshState()
    }
}
