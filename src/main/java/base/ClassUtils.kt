/*
 * Forwards a class-name lookup to reflect.ClassUtils.isClassExists, callable statically from Java.
 */
package base

object ClassUtils {
    @JvmStatic
    fun hasClass(name: String) = reflect.ClassUtils.isClassExists(name)
}
