/*
 * Predicate that accepts a tile only when its state equals 3.
 */
package com.app.brain.num.match.canvas

import com.app.brain.num.match.info.GameInfo

internal object IsSettledTileFilter : (GameInfo) -> Boolean {
    override fun invoke(tile: GameInfo): Boolean = tile.state == 3
}
