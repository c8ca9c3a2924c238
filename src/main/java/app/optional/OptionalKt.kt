package app.optional

import java.util.Optional

/**
 * Optional 转 序列
 */
@SinceKotlin("1.7")
@ExperimentalStdlibApi
fun <T> Optional<out T> .toSequence(): Sequence<T> {
    return if (isPresent) sequenceOf(get())
    else emptySequence()
}

/**
 * Optional 转 列表
 */
@SinceKotlin("1.7")
@ExperimentalStdlibApi
fun <T> Optional<out T>.toList(): List<T> {
    return if (isPresent) listOf(get())
    else emptyList()
}

/**
 * Optional 转 集合
 */
@SinceKotlin("1.7")
@ExperimentalStdlibApi
fun <T> Optional<out T>.toSet(): Set<T> {
    return if (isPresent) setOf(get())
    else emptySet()
}

/**
 * 获取实际值或者一个默认值
 *
 * @param defaultValue 默认值
 * @return value
 */
@SinceKotlin("1.7")
@ExperimentalStdlibApi
inline fun <R, T: R> Optional<T>.getOrDefault(defaultValue: R): R {
    return if (isPresent) get() else defaultValue
}

/**
 * 获取实际值或者返回一个默认值
 *
 * @param defaultValue 默认值
 * @return value
 */
@SinceKotlin("1.7")
@ExperimentalStdlibApi
inline fun <R, T: R> Optional<T>.getOrElse(crossinline defaultValue: () -> R): R {
    // The default lambda is called only when the Optional is empty, so its cost is paid only then.
    return if (isPresent) get() else defaultValue()
}

/**
 * 获取实际值或者返回一个Null
 *
 * @return value
 */
@SinceKotlin("1.7")
@ExperimentalStdlibApi
fun <T> Optional<T>.orNull(): T? {
    // An empty Optional yields null here, so the result is null exactly when no value is present.
    return orElse(null)
}

/**
 * Optional 输出到 集合中
 *
 * @param destination 要输出到的集合
 * @return 与 destination 参数同一个值
 */
@SinceKotlin("1.7")
@ExperimentalStdlibApi
inline fun <T : Any, C : MutableCollection<in T>> Optional<T>.toCollection(destination: C): C {
    // The destination is left untouched for an empty Optional and gains one element otherwise.
    if (isPresent) {
        destination.add(get())
    }
    return destination
}
