package privacy

import callback.PrivacyListener

/**
 * Privacy dialog listener of the pages: refusing is the dialog's exit.
 */
interface PrivacyDialogListener : PrivacyListener {
    fun onBackPressed()
    fun onRefuse()
    override fun onExit() = onRefuse()
}
