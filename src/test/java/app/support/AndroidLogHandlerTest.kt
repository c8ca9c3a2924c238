/*
 * Checks that AndroidLogHandler.publish writes a record to the Android log using its logger name
 * as the tag, WARNING as the warn level, and the message unchanged.
 */
package app.support

import android.util.Log
import java.util.logging.Level
import java.util.logging.LogRecord
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AndroidLogHandlerTest {
    @Test
    fun publishesRecordsToLogcat() {
        // The logger name becomes the tag, which is how the shadow log is searched.
        val record = LogRecord(Level.WARNING, "boom").apply { loggerName = "app.test" }
        AndroidLogHandler.publish(record)
        val item = ShadowLog.getLogsForTag("app.test").single()
        assertEquals(Log.WARN, item.type)
        assertEquals("boom", item.msg)
    }
}
