package app.core

/**
 * This install as the services see it: its uuid, channel and version.
 */
class AppInfo {
    var uuid: String
        get() = CoreSdk.adHelper.getUuid()
        set(value) = CoreSdk.adHelper.setUuid(value)

    val nowChannel: String get() = CoreSdk.getChannel()
    val nowVerName: String get() = CoreSdk.adHelper.getCurrentVersionName()
    val versionName: String get() = nowVerName

    fun getVersion(): String = nowVerName
}
