// Stand-in for androidx.datastore:datastore-core (DataStore), not served as a jar here.
package androidx.datastore.core

import kotlinx.coroutines.flow.Flow

interface DataStore<T> {
    /** The current value, then each new value. */
    val data: Flow<T>

    /** Atomically replaces the stored value by transform's result, and returns it once written. */
    suspend fun updateData(transform: suspend (t: T) -> T): T
}
