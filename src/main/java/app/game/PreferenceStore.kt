/*
 * Wraps one preferences DataStore file named "app" and gives typed get and set access by key name,
 * with the reified type choosing the key kind. initDataStore must run before any read or write,
 * because dataStore is lateinit and would throw if used first.
 */
package app.game

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.doublePreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.createDataStore
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

/**
 *  缓存存储实现
 */
object PreferenceStore {

    lateinit var dataStore : DataStore<Preferences>

    /**
     * Maps the reified type to the matching DataStore key factory. Sets and any other type throw
     * IllegalArgumentException, and the unchecked cast matches the branch that was taken.
     */
    @Suppress("UNCHECKED_CAST")
    @PublishedApi
    internal inline fun <reified T:Any>getPreferenceKey(name: String) = when (T::class) {
        Int::class -> intPreferencesKey(name)
        String::class -> stringPreferencesKey(name)
        Boolean::class -> booleanPreferencesKey(name)
        Float::class -> floatPreferencesKey(name)
        Long::class -> longPreferencesKey(name)
        Double::class -> doublePreferencesKey(name)
        Set::class -> throw IllegalArgumentException("Use `preferencesSetKey` to create keys for Sets.")
        else -> throw IllegalArgumentException("Type not supported: ${T::class.java}")
    } as Preferences.Key<T>


    fun initDataStore(context: Context){
        // The guard stops repeat calls from creating a second DataStore for the same file.
        if(!this::dataStore.isInitialized) {
            dataStore = context.createDataStore(name = "app")
        }
    }

    suspend inline fun<reified T:Any> getPreference(name: String, def: T): T {
        val key = getPreferenceKey<T>(name)
        // Suspends only until the first snapshot is emitted, and a missing key yields def.
        return dataStore.data.map { pref -> pref[key] }.first() ?: def
    }

    suspend inline fun<reified T:Any> setPreference(name: String, value: T) {
        val key = getPreferenceKey<T>(name)
        dataStore.edit {
            it[key] = value
        }
    }
}
