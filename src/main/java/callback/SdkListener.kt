package callback

/**
 * Told by AppSdk how many days the app has been installed.
 */
fun interface SdkListener {
    fun onReport(days: Int)
}
