/*
 * Returns the bundled Chinese or English privacy and terms pages, checking CoreSdk.isInChina again
 * on every read.
 */
package app.dialog3

import app.core.CoreSdk

object PrivacyUrls {
    val privacyUrl get() = if (CoreSdk.isInChina) "file:///android_asset/html/privacy.htm"
    else "file:///android_asset/html/privacy_en.htm"

    val termUrl get() = if (CoreSdk.isInChina) "file:///android_asset/html/term.htm"
    else "file:///android_asset/html/term_en.htm"
}
