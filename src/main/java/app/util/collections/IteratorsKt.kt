/*
 * Iterator extensions: forEach runs operation on each element, asIterator returns the receiver,
 * and withIndex wraps it in IndexingIterator.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.util.collections

public inline fun <T> Iterator<T>.forEach(operation: (T) -> Unit): Unit {
	for (element in this) operation(element)
}

@kotlin.internal.InlineOnly
public inline fun <T> Iterator<T>.asIterator(): Iterator<T> = this

public fun <T> Iterator<T>.withIndex(): Iterator<IndexedValue<T>> = IndexingIterator(this)
