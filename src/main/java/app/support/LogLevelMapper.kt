/*
 * Maps a java.util.logging level to an android.util.Log priority.
 */
package app.support

import android.util.Log
import java.util.logging.Level
import java.util.logging.LogRecord

fun LogRecord.toAndroidPriority(): Int {
  return androidPriority
}

val LogRecord.androidPriority: Int
  get() {
    return when {
      // For example, SEVERE (1000) and WARNING (900) both exceed INFO (800), so both give WARN;
      // FINE (500) falls through to DEBUG.
      level.intValue() > Level.INFO.intValue() -> Log.WARN
      level.intValue() == Level.INFO.intValue() -> Log.INFO
      else -> Log.DEBUG
    }
  }
