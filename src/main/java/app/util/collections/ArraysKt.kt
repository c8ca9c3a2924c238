package app.util.collections

/**
 * The largest element of the array.
 */
fun maxValue(array: IntArray): Int = array.max()
