/*
 * Wraps a map with a function that answers missing keys, in read-only and mutable forms. Each
 * class delegates every Map member to original, and equality, hash and string form also follow
 * original alone, so the default never affects comparison. Plain get does not consult default;
 * only getOrImplicit does, falling back to default(key).
 */
package app.util.collections

/** A map that answers a missing key through its default function (see withDefault in MapsKt). */
internal interface MapWithDefault<K, out V> : Map<K, V> {
    val original: Map<K, V>
    fun getOrImplicit(key: K): V
}

internal interface MutableMapWithDefault<K, V> : MutableMap<K, V>, MapWithDefault<K, V> {
    override val original: MutableMap<K, V>
}

internal class MapWithDefaultImpl<K, out V>(
    override val original: Map<K, V>,
    private val default: (key: K) -> V
) : MapWithDefault<K, V>, Map<K, V> by original {
    override fun equals(other: Any?): Boolean = original == other
    override fun hashCode(): Int = original.hashCode()
    override fun toString(): String = original.toString()
    /**
     * A key stored with a null value also reaches default, because getOrElse treats a null result
     * as missing.
     */
    override fun getOrImplicit(key: K): V = original.getOrElse(key) { default(key) }
}

internal class MutableMapWithDefaultImpl<K, V>(
    override val original: MutableMap<K, V>,
    private val default: (key: K) -> V
) : MutableMapWithDefault<K, V>, MutableMap<K, V> by original {
    override fun equals(other: Any?): Boolean = original == other
    override fun hashCode(): Int = original.hashCode()
    override fun toString(): String = original.toString()
    override fun getOrImplicit(key: K): V = original.getOrElse(key) { default(key) }
}
