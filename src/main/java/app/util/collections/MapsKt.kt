package app.util.collections

import java.util.NoSuchElementException

@kotlin.jvm.JvmName("getOrImplicitDefaultNullable")
@PublishedApi
internal fun <K, V> Map<K, V?>.getOrImplicitDefault(key: K): V? {
	// MapWithDefault answers through its own default instead of throwing.
	return if (this is MapWithDefault<K, V?>) getOrImplicit(key) else {
		val value = get(key)
		// A null value is returned only if the key is present. An absent key throws, so a stored
		// null and a missing key stay distinct.
		if (value == null && !this.containsKey(key))
			throw NoSuchElementException("Key $key is missing in the map.")
		value
	}
}

/**
 * Returns a wrapper of [this] read-only map, having a default value provided with [defaultValue] function.
 */
public fun <K, V> Map<K, V>.withDefault(defaultValue: (K) -> V): Map<K, V> =
		when (this) {
			is MapWithDefault -> this.original.withDefault(defaultValue)
			else -> MapWithDefaultImpl(this, defaultValue)
		}

/**
 * Returns a wrapper of [this] mutable map, having a default value provided with [defaultValue] function.
 */
@JvmName("withDefaultMutable")
public fun <K, V> MutableMap<K, V>.withDefault(defaultValue: (K) -> V): MutableMap<K, V> =
		when (this) {
			is MutableMapWithDefault -> this.original.withDefault(defaultValue)
			else -> MutableMapWithDefaultImpl(this, defaultValue)
		}
