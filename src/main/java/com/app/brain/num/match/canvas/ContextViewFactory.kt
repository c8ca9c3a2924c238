/*
 * Builds a new ZoomController from the game view's context on every call.
 */
package com.app.brain.num.match.canvas

import app.imagezoom.ZoomController

internal class ContextViewFactory(
    private val view: GameView,
) : () -> ZoomController {
    override fun invoke(): ZoomController = ZoomController(view.context)
}
