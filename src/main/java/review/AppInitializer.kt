package review

import android.app.Application
import app.util.ContextHelper

/**
 * Early start-up work of the review library: it keeps the application at hand.
 */
object AppInitializer {
    @JvmStatic
    fun init(app: Application) {
        ContextHelper.init(app)
    }
}
