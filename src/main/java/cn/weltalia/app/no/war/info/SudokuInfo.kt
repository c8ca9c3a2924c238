package cn.weltalia.app.no.war.info

/**
 * One level on the board: the solution (data, 1 filled and 0 blank) and the player's grid (userData).
 */
class SudokuInfo {
    var code = ""
    var data: Array<IntArray> = arrayOf()
    var userData: Array<IntArray> = arrayOf()
    var sizeRow = 0
    var sizeCol = 0
    var isComplete = false
    var isUseStrength = false
    var playTime = 0

    fun maxSize(): Int = maxOf(sizeRow, sizeCol)
}
