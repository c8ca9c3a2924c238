package app.ads

import android.app.Application

/**
 * Base Application of the apps that show ads.
 */
open class BaseApp : Application()
