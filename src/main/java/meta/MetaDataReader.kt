package meta

import android.content.Context
import android.content.pm.PackageManager

/**
 * Reads the application's manifest meta-data.
 */
object MetaDataReader {
    /**
     * The value under key, or defValue when the manifest has none.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> getMetaData(context: Context, key: String, defValue: T): T? {
        val meta = try {
            context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA).metaData
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
        if (meta == null || !meta.containsKey(key)) {
            return defValue
        }
        return meta.get(key) as T?
    }
}
