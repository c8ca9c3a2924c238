// Stand-in for androidx.datastore:datastore-preferences (Context.createDataStore), not served as a
// jar here: a DataStore<Preferences> kept in filesDir/datastore/<name>.preferences_pb as JSON
// ({"key": ["i|l|f|d|b|s", value]}), read on first use, rewritten on each edit.
package androidx.datastore.preferences

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.doublePreferencesKey
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import java.io.File

fun Context.createDataStore(name: String): DataStore<Preferences> =
    FileDataStore(File(filesDir, "datastore/$name.preferences_pb"))

private class FileDataStore(private val file: File) : DataStore<Preferences> {
    private val mutex = Mutex()
    private var state: MutableStateFlow<Preferences>? = null

    private suspend fun current(): MutableStateFlow<Preferences> = mutex.withLock { loaded() }

    private suspend fun loaded(): MutableStateFlow<Preferences> =
        state ?: MutableStateFlow(withContext(Dispatchers.IO) { read() }).also { state = it }

    override val data: Flow<Preferences> = flow { emitAll(current() as StateFlow<Preferences>) }

    override suspend fun updateData(transform: suspend (t: Preferences) -> Preferences): Preferences =
        mutex.withLock {
            val flow = loaded()
            val next = transform(flow.value).toPreferences()
            if (next != flow.value) {
                withContext(Dispatchers.IO) { write(next) }
                flow.value = next
            }
            next
        }

    private fun read(): Preferences {
        if (!file.exists()) return emptyPreferences()
        val prefs = emptyPreferences().toMutablePreferences()
        val json = JSONObject(file.readText())
        for (name in json.keys()) {
            val entry = json.getJSONArray(name)
            when (entry.getString(0)) {
                "i" -> prefs[intPreferencesKey(name)] = entry.getInt(1)
                "l" -> prefs[longPreferencesKey(name)] = entry.getLong(1)
                "f" -> prefs[floatPreferencesKey(name)] = entry.getDouble(1).toFloat()
                "d" -> prefs[doublePreferencesKey(name)] = entry.getDouble(1)
                "b" -> prefs[booleanPreferencesKey(name)] = entry.getBoolean(1)
                "s" -> prefs[stringPreferencesKey(name)] = entry.getString(1)
            }
        }
        return prefs
    }

    private fun write(prefs: Preferences) {
        val json = JSONObject()
        for ((key, value) in prefs.asMap()) {
            val type = when (value) {
                is Int -> "i"
                is Long -> "l"
                is Float -> "f"
                is Double -> "d"
                is Boolean -> "b"
                else -> "s"
            }
            json.put(key.name, JSONArray().put(type).put(if (value is Float) value.toDouble() else value))
        }
        file.parentFile?.mkdirs()
        val tmp = File(file.path + ".tmp")
        tmp.writeText(json.toString())
        if (!tmp.renameTo(file)) {
            file.delete()
            tmp.renameTo(file)
        }
    }
}
