package reflect

/**
 * Tells whether a class is on the class path.
 */
object ClassUtils {
    @JvmStatic
    fun isClassExists(name: String) = try {
        Class.forName(name)
        true
    } catch (e: Throwable) {
        false
    }

    @JvmStatic
    fun classExists(name: String) = isClassExists(name)
}
