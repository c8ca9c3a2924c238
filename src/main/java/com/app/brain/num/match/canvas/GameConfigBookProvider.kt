/*
 * Opens the Paper storage book named game_config each time it is invoked.
 */
package com.app.brain.num.match.canvas

import io.paperdb.Book
import io.paperdb.Paper

internal object GameConfigBookProvider : () -> Book {
    override fun invoke(): Book = Paper.book("game_config")
}
