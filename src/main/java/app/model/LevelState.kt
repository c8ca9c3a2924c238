/*
 * Holds a fixed level number together with a mutable checked flag, which starts as false.
 */
package app.model

class LevelState(level: Int) {
    val level = level
    var checked = false
}
