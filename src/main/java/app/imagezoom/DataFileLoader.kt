/*
 * Checks a word against a line-based data file from the app's assets and reports the outcome
 * through a callback. load sets a busy flag and hands the work to SdkThreadDispatcher.
 * loadChinaData copies the asset into internal storage on first use, then scans substrings of
 * growing length with FileScanner.containsLine. The result is false as soon as any substring is
 * found.
 */
package app.imagezoom

import android.os.Build
import android.os.FileUtils
import app.core.CoreSdk
import app.market.FileScanner
import app.util.SdkThreadDispatcher
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

object DataFileLoader {
    /**
     * While true, further load calls return at once and their callbacks are never invoked.
     */
    private var loading = false

    fun load(name: String, function: (Boolean) -> Unit) {
        if (loading) {
            return
        }
        loading = true
        // The callback is invoked from inside this dispatched block, on whatever thread dispatch
        // uses.
        SdkThreadDispatcher.dispatch {
            loadChinaData(name, function)
        }
    }

    private fun loadChinaData(word: String, callback: (Boolean) -> Unit) {
        // Stays true unless a match is found; a word shorter than 2 characters leaves the range
        // 2..length empty, so it is reported as true.
        var result = true
        val filePath = "${CoreSdk.context.filesDir.absolutePath}${File.pathSeparator}china.bytes"
        val f = File(filePath)
        // The asset is copied only when the target file is missing; on API 29 and above it uses
        // FileUtils.copy, otherwise copyStream.
        if (!f.exists()) {
            val inputStream = CoreSdk.context.assets.open("china.bytes")
            val outputStream = FileOutputStream(f)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                FileUtils.copy(inputStream, outputStream)
            } else {
                inputStream.copyStream(outputStream)
            }
        }
        if (f.exists()) {
            val length = word.length
            // Check substrings of growing length until one of them is found in the data file
            for (i in 2..length) {
                word.forEachSubstring(i) {
                    if (FileScanner.containsLine(it, filePath)) {
                        result = false
                        return@forEachSubstring false
                    }
                    return@forEachSubstring true
                }
                if (!result || i == length) {
                    break
                }
            }
            // The callback runs and the busy flag is cleared only on this path, where the file
            // exists.
            callback.invoke(result)
            loading = false
        }
    }

    /**
     * Closes both streams after a full copy; an IOException is printed and swallowed, so the
     * caller cannot tell the copy failed.
     */
    fun InputStream.copyStream(outputStream: FileOutputStream) {
        try {
            val buffer = ByteArray(4096)
            var length: Int
            // read returns -1 at the end of the stream, which stops the loop.
            while (this.read(buffer).also { length = it } > 0) {
                outputStream.write(buffer, 0, length)
            }
            outputStream.flush()
            this.close()
            outputStream.close()
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * Calls fn on each window of the given length, moving one character at a time, and stops when
     * fn returns false. Once a window would run past the end, it calls fn on the shorter tail once
     * and stops, ignoring its result. Example: "abc" with length 2 yields "ab", "bc", "c".
     */
    fun String.forEachSubstring(length: Int, fn: (String)->Boolean) {
        var index = 0
        while (index < this.length) {
            val endIndex = index + length
            if (endIndex > this.length) {
                fn.invoke(this.substring(index, this.length))
                break
            }
            val substring = this.substring(index, endIndex)
            if (!fn.invoke(substring)) {
                break
            }
            index++
        }
    }
}
