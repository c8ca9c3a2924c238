package callback

/**
 * Result of the privacy consent dialog.
 */
interface PrivacyListener {
    fun onAccept()
    fun onExit()
}
