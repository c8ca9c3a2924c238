/*
 * A java.util.logging Handler that passes each LogRecord to OkHttp's internal AndroidLog, which
 * the suppressions make reachable. It takes the priority from androidPriority, and flush and close
 * are empty.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.support

import java.util.logging.Handler
import java.util.logging.LogRecord
import okhttp3.internal.platform.android.AndroidLog

internal object AndroidLogHandler : Handler() {
  override fun publish(record: LogRecord) {
    AndroidLog.androidLog(
      loggerName = record.loggerName,
      logLevel = record.androidPriority,
      message = record.message,
      t = record.thrown,
    )
  }

  override fun flush() {}

  override fun close() {}
}
