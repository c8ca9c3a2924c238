/*
 * Single-method callback that delivers one result; as a fun interface it accepts lambdas.
 */
package app.union

fun interface Callback2<T> {
    fun onResult(data: T)
}
