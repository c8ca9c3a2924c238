/*
 * Keeps per-install facts in the "app_ad_helper" PrefsStore. init must run before any method that
 * reads the store, because the store is lateinit until then. init reads the current version,
 * records the first-start values once, counts one active day per new calendar day, and sets
 * readiness from the privacy flag. Long values are stored as decimal strings through the two
 * private extensions.
 */
package sdk

import android.content.Context
import android.content.pm.PackageManager
import app.imagezoom.DateUtil
import app.util.PrefsStore
import java.util.UUID

/**
 * The ad module's view of this install: the first and current app versions, the install date,
 * the days and active days since, a uuid and the signed-in user id.
 */
class AdHelper {
    private lateinit var store: PrefsStore
    private var ready = false

    /** 0 on the first start of a fresh install, 1 afterwards. */
    var state: Int = 0
        private set

    private var currentVersionCode = 0
    private var currentVersionName = ""

    fun init(context: Context, needPrivacyCheck: Boolean) {
        store = PrefsStore.getInstance(context, "app_ad_helper")
        // If the package is not found, the version stays at 0 with an empty name, and init carries
        // on.
        try {
            val info = context.packageManager.getPackageInfo(context.packageName, 0)
            currentVersionCode = info.versionCode
            currentVersionName = info.versionName ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
        }
        val now = System.currentTimeMillis()
        // A missing or unparsable first_time reads as 0, so this branch runs only while first_time
        // is unset, and that is when the first version and uuid are written.
        if (store.getLong("first_time") == 0L) {
            state = 0
            store.putLong("first_time", now)
            store.putInt("first_version_code", currentVersionCode)
            store.putString("first_version_name", currentVersionName)
            store.putString("uuid", UUID.randomUUID().toString())
        } else {
            state = 1
        }
        val today = DateUtil.formatDate(now)
        // Comparing the stored day string with today's counts each calendar day once. For example,
        // three starts on the same day add 1 to active_days, not 3.
        if (store.getString("last_day", null) != today) {
            store.putString("last_day", today)
            store.putInt("active_days", store.getInt("active_days", 0) + 1)
        }
        // While a privacy check is still pending, isReady answers false.
        ready = !needPrivacyCheck
    }

    private fun PrefsStore.getLong(key: String) = getString(key, null)?.toLongOrNull() ?: 0L
    private fun PrefsStore.putLong(key: String, value: Long) = putString(key, value.toString())

    fun isReady() = ready

    /** Whole days since the first start. */
    fun getDays(): Int = ((System.currentTimeMillis() - getFirstTime()) / 86_400_000L).toInt()

    /** Days on which the app was started. */
    fun getLevel(): Int = store.getInt("active_days", 0)

    fun getVerCode() = currentVersionCode
    fun getVersionCode() = currentVersionCode
    fun getCurrentVersionCode() = currentVersionCode
    fun getCurrentVersionName() = currentVersionName
    fun getVersion(): String = currentVersionName

    fun getSdkVersion() = SDK_VERSION

    /**
     * Falls back to the current version when no first version is stored.
     */
    fun getFirstVersionCode() = store.getInt("first_version_code", currentVersionCode)
    fun getFirstVersionName(): String = store.getString("first_version_name", null) ?: currentVersionName
    /**
     * Reads 0 when nothing is stored, so getDays and getFirstDate then count from the epoch.
     */
    fun getFirstTime() = store.getLong("first_time")
    fun getFirstDate(): String = DateUtil.formatDate(getFirstTime())

    fun getUuid(): String = store.getString("uuid", null) ?: ""
    fun setUuid(uuid: String) = store.putString("uuid", uuid)

    fun getUserId(): String? = store.getString("user_id", null)
    fun setUserId(userId: String?) = store.putString("user_id", userId)

    companion object {
        const val SDK_VERSION = 1303
    }
}
