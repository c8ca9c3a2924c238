package com.dravorio.island.together.info.game

/**
 * A board as plain data: island ids (row * width + col) and bridges as [idStart, idEnd, 1|2].
 */
class JsonConfig(
    val width: Int,
    val height: Int,
    val islands: Iterable<Int>,
    val bridges: Iterable<IntArray>
)
