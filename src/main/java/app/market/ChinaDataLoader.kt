/*
 * Checks whether any substring of a name, from two characters up to its full length, matches a
 * line in a data file that is copied once from the app assets into internal storage. `load` runs
 * the check on `SdkThreadDispatcher` and uses the shared `loading` flag to drop calls made while a
 * run is active. `loadChinaData` passes each substring length to `forEachChunk`, and a match stops
 * the scan early. The result reaches the caller only through the callback.
 */
package app.market

import android.os.Build
import android.os.FileUtils
import app.core.CoreSdk
import app.util.SdkThreadDispatcher
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

object ChinaDataLoader {
    /**
     * Set to true in `load` before dispatching and reset to false after the callback, so
     * overlapping requests are ignored rather than queued.
     */
    var loading = false
    /**
     * Returns without ever invoking `function` when a run is already in progress.
     */
    fun load(name: String, function: (isClean: Boolean) -> Unit) {
        if (loading) return

        loading = true
        SdkThreadDispatcher.dispatch { loadChinaData(name, function) }
    }

    fun loadChinaData(name: String, function: (isClean: Boolean) -> Unit) {
        val absolutePath = CoreSdk.context.filesDir.absolutePath
        val path = absolutePath + File.pathSeparator + "china.bytes"
        val file = File(path)

        // Copies the bundled asset only on the first run; later runs reuse the copied file.
        if (!file.exists()) {
            val openStream = CoreSdk.context.assets.open("china.bytes")
            val stream = FileOutputStream(file)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                FileUtils.copy(openStream, stream)
            } else {
                copyStream(openStream, stream)
            }
        }
        // If the copy produced no file, this returns without invoking `function`.
        if (!file.exists()) return

        // Checks the substrings of name, from length 2 upwards, against the data file until one matches
        var isClean = true
        var length = 2
        // Lengths run from 2 to `name.length` inclusive, so "abcd" is scanned at lengths 2, 3 and
        // 4. A name shorter than 2 characters skips the loop and reports clean.
        if (length <= name.length) do {
            val i = length++
            forEachChunk(text = name, length = i) { s ->
                return@forEachChunk if (FileScanner.containsLine(s, path)) {
                    isClean = false
                    // Returning false makes `forEachChunk` stop at the first matching chunk.
                    false
                } else true
            }
            if (!isClean) break
        } while (i != name.length)
        // isClean is false once any chunk matches a line, true otherwise.
        function.invoke(isClean)
        loading = false
    }

    /**
     * Slides a window of `length` over `text` one character at a time and stops as soon as
     * `onChunk` returns false. When the window would pass the end, it emits the shorter tail and
     * returns. For example, "abc" with length 2 gives "ab", "bc", then "c".
     */
    fun forEachChunk(text: String, length: Int, onChunk: (String) -> Boolean) {
        val size = text.length
        if (size > 0) {
            var start = 0
            var stop = 1
            while (true) {
                val chunkStart = start++
                val end = chunkStart + length
                // The tail chunk's return value is ignored, because the method returns right after
                // it.
                if (end > text.length) {
                    onChunk(text.substring(startIndex = chunkStart, endIndex = text.length))
                    return
                }
                if (!onChunk(
                        text.substring(
                            startIndex = chunkStart, endIndex = end,
                        ),
                    )) return
                // `stop` limits the loop to `size` windows even when the tail case is never
                // reached.
                if (stop++ >= size) break
            }
        }
    }

    /**
     * Copies through a 4096-byte buffer until `read` reports end of stream (-1). Both streams are
     * closed only when the copy finishes without an exception.
     */
    fun copyStream(input: InputStream, output: FileOutputStream) {
        try {
            val buffer = ByteArray(4096)
            var bytesRead: Int = -1
            while (true) {
                bytesRead = input.read(buffer)
                if (bytesRead <= 0) break
                output.write(buffer, 0, bytesRead)
            }
            output.flush()
            input.close()
            output.close()
        } catch (e: FileNotFoundException) {
            // Failures are only printed, so the caller cannot tell whether the copy completed.
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }
}
