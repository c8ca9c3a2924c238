package app.support

import java.util.logging.Handler
import java.util.logging.LogRecord

/**
 * Records go straight to AndroidLogSink unbuffered, so flush and close do nothing.
 */
internal object AndroidLogHandler : Handler() {
  override fun publish(record: LogRecord) {
    AndroidLogSink.instance.log(
      loggerName = record.loggerName,
      level = record.androidPriority,
      message = record.message,
      throwable = record.thrown,
    )
  }

  override fun flush() {}

  override fun close() {}
}
