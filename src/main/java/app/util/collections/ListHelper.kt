package app.util.collections

/**
 * Small edits of mutable lists.
 */
object ListHelper {
    /** Removes the last element, if any. */
    @JvmStatic
    fun <T> trim(list: MutableList<T>) {
        if (list.isNotEmpty()) list.removeAt(list.size - 1)
    }
}
