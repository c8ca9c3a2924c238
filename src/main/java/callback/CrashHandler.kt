package callback

import app.util.Logger

/**
 * Debug crash handler: logs the crash, then hands it to the handler that was there before.
 */
class CrashHandler(private val origin: Thread.UncaughtExceptionHandler?) : Thread.UncaughtExceptionHandler {
    override fun uncaughtException(t: Thread, e: Throwable) {
        Logger.logErrorWithThrowable("崩溃:" + t.name, e)
        origin?.uncaughtException(t, e)
    }
}
