/*
 * Runtime-visible annotation choosing a view-cache implementation, HASH_MAP by default.
 */
package app.ui

import kotlinx.android.extensions.CacheImplementation

@Retention(AnnotationRetention.RUNTIME)
annotation class CacheOptions (
    val cache: CacheImplementation = CacheImplementation.HASH_MAP
)
