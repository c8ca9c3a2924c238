package cn.weltalia.app.no.war.info

/**
 * A cell the player changed or a line popped: its top-left corner on the board and whether it
 * matches the solution.
 */
class GameBlockInfo(var x: Float, var y: Float, var isRight: Boolean)
