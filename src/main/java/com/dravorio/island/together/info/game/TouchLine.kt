/*
 * Holds a line's start and end canvas offsets, both replaceable.
 */
package com.dravorio.island.together.info.game

class TouchLine(
    var start: CanvasInfo.Offset,
    var end: CanvasInfo.Offset
) {
}
