package privacy

/**
 * Decides whether the privacy consent must still be asked for.
 */
interface Definer {
    fun needPrivacyCheck(): Boolean
}
