/*
 * Provides static helpers for local file work: copying whole files or byte ranges, writing
 * streams, strings and byte arrays (replacing, at a position, or appending), reading files and
 * streams as bytes, text or lines, simple path string parsing, and a millisecond stopwatch. The
 * range operations are built from FileContents.readRange and FileWriters.appendBytes. The writers
 * call ensureDirectory before opening a destination, and ensureDirectory uses getExtension to
 * decide whether a path names a file or a directory. IOExceptions are caught and reported through
 * a false or null result, or silently for the void methods, instead of being thrown. StopWatch
 * keeps its state in static maps keyed by an integer, so startAt must run before stopAt can return
 * a nonzero time.
 */
package app.util;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.callback.ProgressListener;

/**
 * 文件工具类
 */
public class FileUtils2 {

    /**
     * 读写操作时的缓冲区大小
     */
    public static final int BUFFER_SIZE = 4 * 1024;

    /**
     * 默认的ISO8859-1编码，用于处理二进制数据转换字符串
     */
    public static final String CHARSET_NAME = "iso8859-1";


    /**
     * 复制文件 （快速无损）
     *
     * @param sourceFile 源文件
     * @param targetFile 目标文件
     */
    public static boolean copyFile(@NonNull File sourceFile, @NonNull File targetFile) {
        // A missing source returns false before any stream is opened, so the target is neither
        // created nor truncated in that case.
        if (!sourceFile.exists()) {
            return false;
        }
        // Both channels start as null so the finally block can hand whichever ones were opened to
        // IoUtils.closeQuietly.
        FileChannel input = null;
        FileChannel output = null;
        try {
            input = new FileInputStream(sourceFile).getChannel();
            // FileOutputStream creates or truncates targetFile. A missing parent directory makes
            // this throw, and the method then returns false.
            output = new FileOutputStream(targetFile).getChannel();
            // One transferTo call moves the source from position 0 for input.size() bytes, channel
            // to channel, with no byte[] loop.
            input.transferTo(0, input.size(), output);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            IoUtils.closeQuietly(input, output);
        }
    }

    /**
     * 复制文件
     *
     * @param sourceFilePath 源文件目录
     * @param targetFilePath 目标文件目录
     */
    public static boolean copyFile(@NonNull String sourceFilePath, @NonNull String targetFilePath) {
        // Wraps both paths in File and defers to the channel copy, so the same missing-source and
        // failure rules apply.
        return copyFile(new File(sourceFilePath), new File(targetFilePath));
    }

    /**
     * 文件写入（输入流方式）
     *
     * @param input 输入流
     * @param path  文件路径
     */
    public static boolean writeStream(InputStream input, String path) {
        // A null stream returns false without touching path, so no file is created.
        if (input == null) {
            return false;
        }
        try {
            // Unlike FileWriters.writeStream, this variant neither creates parent directories nor
            // deletes first. FileOutputStream truncates an existing file in place.
            FileOutputStream fos = new FileOutputStream(path);
            byte[] temp = new byte[BUFFER_SIZE];
            int len = -1;
            // Each chunk is at most BUFFER_SIZE (4096) bytes. The loop ends as soon as read
            // returns 0 or -1.
            while ((len = input.read(temp)) > 0) {
                fos.write(temp, 0, len);
            }
            fos.flush();
            // The caller's stream is closed here after a full copy, so it must not be reused
            // afterwards.
            input.close();
            fos.close();

        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 文件写入（快速无损，随机位置拷贝）
     *
     * @param position 写入起始位置
     * @param srcFile  源文件目录
     * @param dscFile  目标文件目录
     */
    public static boolean copyFileAt(long position, String srcFile, String dscFile) {
        File file = new File(srcFile);
        if (file.exists()) {
            try {
                // Mode "rw" creates dscFile when absent and keeps its existing bytes, so content
                // outside the written range survives.
                RandomAccessFile raf = new RandomAccessFile(dscFile, "rw");
                InputStream input = new FileInputStream(file);
                // The buffer is the smaller of BUFFER_SIZE and the source length. A 1000-byte
                // source gets a 1000-byte buffer and a 10000-byte source a 4096-byte one. For an
                // empty source the buffer has length 0, read returns 0, the loop never runs, and
                // the call still returns true.
                byte[] bytes = new byte[BUFFER_SIZE > file.length() ?
                        (int) file.length() : BUFFER_SIZE];
                int len = -1;
                while ((len = input.read(bytes)) > 0) {
                    // Seeking before every write keeps the destination in step with position,
                    // which advances by len. For example, position 100 with chunks of 4096 and 904
                    // bytes writes at 100 and then at 4196.
                    raf.seek(position);
                    raf.write(bytes, 0, len);
                    position += len;
                }
                input.close();
                raf.close();
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
        // Reached only when srcFile does not exist. The destination is left untouched.
        return false;
    }

    /**
     * 预填充生成指定大小的文件
     *
     * @param path     路径
     * @param fileSize 文件大小
     */
    public static void preallocate(String path, long fileSize) {
        RandomAccessFile raf = null;
        try {
            // Mode "rw" does not truncate, so an existing file longer than fileSize keeps its
            // bytes beyond fileSize, while the first fileSize bytes are overwritten with zeros.
            raf = new RandomAccessFile(path, "rw");
            long finishSize = 0;
            int limit = BUFFER_SIZE;
            // A fileSize of 0 or less skips the loop but still leaves the file created by the open
            // above.
            while (finishSize < fileSize) {
                if (finishSize + limit > fileSize) {
                    // The last chunk shrinks to the remainder. For fileSize 10000 the writes are
                    // 4096, 4096 and then 1808 bytes.
                    limit = (int) (fileSize - finishSize);
                }
                // A fresh Java array is always zero-filled, so every chunk writes zero bytes.
                byte[] buffer = new byte[limit];
                raf.seek(finishSize);
                raf.write(buffer);
                finishSize += limit;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 确保目录存在：带扩展名的文件路径创建其父级目录，否则创建该路径本身
     *
     * @param path 目录
     */
    public static void ensureDirectory(String path) {
        // A null or empty path is ignored.
        if (path != null && !path.equals("")) {
            File file = new File(path);
            // A path with an extension is treated as a file whose parent must exist; any other
            // path is created as a directory itself. "/data/a/b.txt" creates "/data/a", while
            // "/data/a/b" creates "/data/a/b". "/data/a.b/c" counts as a directory, because the
            // text after the last dot contains '/'.
            if (getExtension(path) != null) {
                // An existing file already has its parent, so there is nothing to create.
                if (file.exists()) {
                    return;
                }
                // Only '/' separators are considered. A bare name such as "b.txt" returns without
                // creating anything.
                int slashIndex = path.lastIndexOf("/");
                if (slashIndex == -1) {
                    return;
                }
                String parent = path.substring(0, slashIndex);
                if (parent == null) {
                    return;
                }
                file = new File(parent);
            }
            // mkdirs creates every missing ancestor. When the directory already exists nothing
            // changes.
            file.mkdirs();
        }
    }

    /**
     * 删除指定路径的文件
     *
     * @param path 文件路径
     * @return 是否删除成功
     */
    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);

        // Returns true only when the path existed and File.delete succeeded. A non-empty directory
        // cannot be deleted this way and yields false.
        if (file.exists()) {
            if (file.delete()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 指定路径的文件是否存在
     *
     * @param path 文件路径
     * @return 是否存在
     */
    public static boolean fileExists(String path) {
        // An empty path counts as absent without touching the file system.
        if (path == null || path.equals("")) {
            return false;
        }
        return new File(path).exists();
    }

    /**
     * 去除路径中的查询参数部分。
     * <p>
     * 该方法用于处理包含查询参数的路径字符串，将查询参数部分（即'?'字符及其后续内容）从路径中删除。
     *
     * @param path 包含查询参数的路径字符串。
     * @return 去除查询参数后的路径字符串。
     */
    @NonNull
    public static String stripQuery(@NonNull String path) {
        int queryStartIndex = path.indexOf("?");
        // The check uses > 0, so a '?' at index 0 is kept. "img.png?v=2" becomes "img.png", while
        // "?a=1" is returned unchanged.
        if (queryStartIndex > 0) {
            return path.substring(0, queryStartIndex);
        }
        return path;
    }

    /**
     * 获取指定路径的文件名
     *
     * @param path 文件路径
     * @return 文件名，文件不存在时返回null
     */
    public static String getFileName(String path) {
        File file = new File(path);
        // Returns the last name segment only for an existing path, so a valid path to a missing
        // file yields null.
        if (file.exists()) {
            return file.getName();
        }
        return null;
    }

    /**
     * 获取文件扩展名
     *
     * @param path 文件路径
     * @return 文件拓展名
     */
    public static String getExtension(String path) {
        // Takes the text after the last '.'. "a.tar.gz" gives "gz", "a/b.png?x=1" gives "png",
        // "file." gives null because nothing follows the dot, and "a.b/c" gives null because the
        // dot sits in a directory name. A null path throws NullPointerException here.
        int slashIndex = path.lastIndexOf(".");
        if (slashIndex != -1) {
            if (path.length() > slashIndex + 1) {
                String extension = path.substring(slashIndex + 1);
                if (extension.contains("/")) {
                    return null;
                }
                if (extension.contains("?")) {
                    return extension.substring(0,
                            extension.indexOf("?"));
                }
                return extension;
            }
        }
        return null;
    }

    /**
     * 文件重命名
     *
     * @param oldFile 旧文件
     * @param newFile 新文件
     * @return 是否重命名成功
     */
    public static boolean renameFile(File oldFile, File newFile) {
        // File.renameTo reports failure through its boolean result rather than an exception.
        return oldFile.renameTo(newFile);
    }

    /**
     * 在文件流的指定范围内查找特定字符串的所有偏移量。
     *
     * @param offset 文件流中的起始偏移量。
     * @param size   要读取的总字节数。
     * @param target 要在文件中查找的字符串。
     * @param path   文件的路径。
     * @return 包含所有找到字符串偏移量的列表。
     */
    public static ArrayList<Long> findOffsets(long offset, long size, String target, String path) {
        ArrayList<Long> offsetList = new ArrayList<>();
        int targetLength = -1;
        try {
            // targetLength is the pattern's byte length in ISO-8859-1, one byte per character, and
            // sets how far a match or a window overlap advances.
            targetLength = target.getBytes(CHARSET_NAME).length;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return offsetList;
        }

        // The search reads windows of 100 KiB, or of size itself when size is smaller.
        int readSize = 100 * 1024;
        if (size < readSize) {
            readSize = (int) size;
        }

        for (long totalRead = 0; totalRead < size; ) {
            byte[] bytes = FileUtils2.FileContents.readRange(offset, readSize, path);
            // readRange returns null once offset reaches the end of the file or the file cannot be
            // opened, which ends the search.
            if (bytes == null || bytes.length <= 0) {
                break;
            }

            try {
                // ISO-8859-1 maps each byte to exactly one char, so an index in segment equals a
                // byte offset within the window.
                String segment = new String(bytes, CHARSET_NAME);
                int position = segment.indexOf(target);

                long bytesRead;
                // An empty target records nothing, because the match branch needs targetLength >
                // 0.
                if (position >= 0 && targetLength > 0) {
                    long found = (int) (position + offset);
                    // Only the first match in each window is recorded. The next window starts
                    // right after it, so later matches in the same data are found on the next
                    // pass. A match at index 10 of a window at offset 5000 records 5010, and the
                    // next window starts at 5012.
                    offsetList.add(found);
                    // 从匹配内容之后继续查找
                    bytesRead = position + targetLength;
                } else {
                    // Without a match, the next window overlaps the last targetLength bytes, so a
                    // match crossing the window edge is still found. For a 2-byte target and a
                    // 102400-byte window, the search advances 102398. The max with 1 keeps the
                    // loop moving when the target is longer than the window, e.g. size 1 with a
                    // 2-byte target advances 1 instead of -1.
                    bytesRead = Math.max(readSize - targetLength, 1);
                }

                totalRead += bytesRead;
                offset = offset + bytesRead;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return offsetList;
    }

    /**
     * 拷贝指定文件的一段内容
     *
     * @param offset  文件偏移
     * @param size    复制范围
     * @param path    文件路径
     * @param newPath 目标路径
     */
    public static void copyRange(long offset, int size, String path, String newPath) {
        // Deleting first makes the following appends start from an empty file instead of extending
        // an old copy.
        FileUtils2.deleteFile(newPath);

        int readSize = BUFFER_SIZE;
        for (long totalRead = 0; totalRead < size; ) {
            // The last chunk shrinks to the remainder, so size 10000 copies 4096, 4096 and then
            // 1808 bytes.
            if ((totalRead + readSize) > size) {
                readSize = (int) (size - totalRead);
            }

            byte[] bytes = FileUtils2.FileContents.readRange(offset, readSize, path);
            // If the source ends early, readRange returns a shorter array that is still appended.
            // The next call then returns null and stops the loop.
            if (bytes == null) {
                break;
            }
            // appendBytes writes at the destination's current length, so chunks land in order.
            FileUtils2.FileWriters.appendBytes(bytes, newPath);

            totalRead = totalRead + readSize;
            offset = offset + readSize;
        }
    }

    /**
     * 文件写入类的直接操作
     */
    public static class FileWriters {

        /**
         * 流读取数据，并写入至文件
         *
         * @param input 输入流
         * @param path  文件路径
         * @return 是否写入成功
         */
        public static boolean writeStream(InputStream input, String path) {
            // Passes a null listener, so no progress is reported.
            return writeStream(input, path, null);
        }

        /**
         * 流读取数据，并写入至文件
         *
         * @param input    输入流
         * @param path     文件路径
         * @param listener 进度监听
         * @return 是否写入成功
         */
        public static boolean writeStream(InputStream input, String path,
                                          ProgressListener listener) {
            // Null input or path returns false before anything is created.
            if (input == null || path == null) {
                return false;
            }
            // Creates the parent directories of path, or path itself when it has no extension.
            FileUtils2.ensureDirectory(path);
            byte[] temp = new byte[BUFFER_SIZE];
            int len = -1;
            try {
                // Deleting first also removes an empty directory that ensureDirectory may have
                // just created at an extension-less path, so FileOutputStream can then create the
                // file.
                FileUtils2.deleteFile(path);
                FileOutputStream output = new FileOutputStream(new File(path));
                long size = 0;
                while ((len = input.read(temp)) > 0) {
                    output.write(temp, 0, len);
                    size += len;
                    if (listener != null) {
                        // The listener receives the running total, not the chunk size. Chunks of
                        // 4096 and 100 bytes report 4096 and then 4196.
                        listener.onProgress(size);
                    }
                }
                output.flush();
                output.close();
                // The caller's stream is closed after a full copy.
                input.close();

            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }

        /**
         * 写入字符串内容到指定文件
         *
         * @param content 写入字符串内容
         * @param path    目标文件路径
         * @return 是否写入成功
         */
        public static boolean writeText(String content, String path) {
            // Uses ISO-8859-1 by default. Characters outside that range are replaced while
            // encoding.
            return writeTextWithCharset(content, path, CHARSET_NAME);
        }

        /**
         * 写入字符串内容到指定文件
         *
         * @param content 写入字符串内容
         * @param path    目标文件路径
         * @param charset 内容编码
         * @return 是否写入成功
         */
        public static boolean writeTextWithCharset(String content, String path, String charset) {
            try {
                // An unknown charset name throws here, and the method returns false without
                // touching path.
                byte[] bytes = content.getBytes(charset);
                // writeBytes replaces the whole file rather than appending.
                return writeBytes(bytes, path);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return false;
        }

        /**
         * 直接写入数据至指定文件的指定位置
         *
         * @param bytes   数据
         * @param offset  写入位置偏移
         * @param dstFile 目标文件
         * @return 是否写入成功
         */
        public static boolean writeBytesAt(byte[] bytes, long offset, String dstFile) {
            // Parent directories are created first. A path without an extension is created as a
            // directory, so the destination should carry an extension for the open below to
            // succeed.
            FileUtils2.ensureDirectory(dstFile);

            RandomAccessFile raf = null;
            try {
                raf = new RandomAccessFile(dstFile, "rw");
                // Mode "rw" keeps the existing content. Seeking past the current end and writing
                // extends the file.
                raf.seek(offset);
                raf.write(bytes);
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            } finally {
                if (raf != null) {
                    try {
                        raf.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        /**
         * 直接写入数据至指定文件
         *
         * @param bytes   数据
         * @param dstFile 目标文件
         * @return 是否写入成功
         */
        public static boolean writeBytes(byte[] bytes, String dstFile) {
            FileUtils2.ensureDirectory(dstFile);

            OutputStream output = null;
            try {
                // FileOutputStream truncates first, so afterwards the file holds exactly bytes.
                output = new FileOutputStream(new File(dstFile));
                output.write(bytes);
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            } finally {
                if (output != null) {
                    try {
                        output.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        /**
         * 以ISO8859-1编码附加字符串内容到指定文件末尾
         *
         * @param text 写入字符串内容
         * @param path 目标文件路径
         * @return 是否写入成功
         */
        public static boolean writeLatin1Text(String text, String path) {
            // Despite the name, this appends: the encoded text goes to the end of path through
            // appendBytes.
            return writeTextInCharset(text, path, CHARSET_NAME);
        }

        /**
         * 附加字符串内容到指定文件末尾
         *
         * @param text    写入字符串内容
         * @param path    目标文件路径
         * @param charset 内容编码
         * @return 是否写入成功
         */
        public static boolean writeTextInCharset(String text, String path, String charset) {
            try {
                byte[] bytes = text.getBytes(charset);
                // Appends, unlike writeTextWithCharset, which replaces the file. An unknown
                // charset returns false.
                return appendBytes(bytes, path);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return false;
        }

        /**
         * 附加数据至指定文件末尾
         *
         * @param bytes   数据
         * @param dstFile 目标文件
         * @return 是否写入成功
         */
        public static boolean appendBytes(byte[] bytes, String dstFile) {
            FileUtils2.ensureDirectory(dstFile);

            File file = new File(dstFile);
            // A missing file has length 0, so the first append creates it and writes from position
            // 0.
            return writeBytesAt(bytes, file.length(), dstFile);
        }
    }

    /**
     * 文件读取类的直接操作
     */
    public static class FileContents {

        /**
         * 从目标文件读取指定范围的内容，返回内容字节数组
         *
         * @param offset  读取位置偏移
         * @param size    读取字节数
         * @param dstFile 目标文件
         * @return 文件指定范围的数据
         */
        public static byte[] readRange(long offset, int size, String dstFile) {
            RandomAccessFile raf = null;
            byte[] output = null;
            try {
                // Mode "r" opens the file read-only; when dstFile is missing the open fails and
                // the call returns null.
                raf = new RandomAccessFile(dstFile, "r");

                // The requested range is clamped to the file. For a 1000-byte file, offset 900
                // with size 500 reads 100 bytes. An offset at or past the end leaves size at 0 or
                // below, and the result stays null.
                long fileSize = raf.length();
                if ((offset + size) >= fileSize) {
                    size = (int) (fileSize - offset);
                }
                if (size > 0) {
                    raf.seek(offset);
                    output = new byte[size];
                    // Fills output with one read call starting at offset.
                    raf.read(output, 0, size);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (raf != null) {
                    try {
                        raf.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // null means the file could not be opened or read, or the range started at or past its
            // end.
            return output;
        }

        /**
         * 读取整个文件的内容，返回内容字节数组
         *
         * @param path 文件路径
         * @return 文件数据，文件不存在时返回null
         */
        @Deprecated
        public static byte[] readFileBytes(@NonNull String path) {
            File file = new File(path);
            if (file.exists()) {
                // The length is cast to int for readRange. An existing empty file yields null
                // here, not an empty array, because readRange reads nothing for size 0.
                return readRange(0, (int) file.length(), path);
            }
            return null;
        }

        /**
         * 读取字节流数据
         *
         * @param input 输入流
         * @return 文本内容
         */
        @Deprecated
        public static String readTextStream(InputStream input) {
            if (input == null) {
                return null;
            }
            // InputStreamReader uses the platform default charset.
            BufferedReader reader = new BufferedReader(new InputStreamReader(input));
            StringBuilder sb = new StringBuilder();
            String line = null;
            try {
                // readLine strips line terminators and the lines are joined with no separator, so
                // "a\nb" becomes "ab".
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                // The caller's stream is closed on success.
                input.close();
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            return sb.toString();
        }

        /**
         * 读取文本文件的文本内容
         *
         * @param path 文本文件
         * @return 文本内容
         */
        @Deprecated
        public static String readTextFile(String path) {
            File file = new File(path);
            if (file.exists()) {
                try {
                    StringBuilder sb = new StringBuilder();
                    FileInputStream inputStream = new FileInputStream(file);
                    // The platform default charset decodes the file, and lines are joined without
                    // separators, as in readTextStream.
                    InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                    BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                    String line = null;
                    while ((line = bufferedReader.readLine()) != null) {
                        sb.append(line);
                    }
                    bufferedReader.close();
                    inputStreamReader.close();
                    inputStream.close();

                    return sb.toString();

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        /**
         * 读取文本文件的每一行的文本内容
         *
         * @param path 文本文件
         * @return 文本内容
         */
        public static ArrayList<String> readLines(String path) {
            // Returns null for a missing file or a read failure, and an empty list for an empty
            // file. Line terminators are not kept.
            File file = new File(path);
            if (file.exists()) {
                try {
                    ArrayList<String> lines = new ArrayList<String>();
                    FileInputStream inputStream = new FileInputStream(file);
                    InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                    BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                    String line = null;
                    while ((line = bufferedReader.readLine()) != null) {
                        lines.add(line);
                    }
                    bufferedReader.close();
                    inputStreamReader.close();
                    inputStream.close();

                    return lines;

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        /**
         * 读取文件内容并返回其字节数组形式。
         *
         * @param file 要读取的文件。
         * @return 文件内容的字节数组，如果文件读取失败则返回null。
         */
        @Nullable
        public static byte[] readBytes(@NonNull File file) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                FileChannel channel = fis.getChannel();
                // The buffer is sized to the file length at open time. An empty file gives a
                // byte[0] array, unlike readFileBytes, which returns null.
                ByteBuffer byteBuffer = ByteBuffer.allocate((int) channel.size());
                // A missing file fails when the stream opens, and the result is null.
                channel.read(byteBuffer);
                return byteBuffer.array();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                IoUtils.closeQuietly(fis);
            }
            return null;
        }

        /**
         * 读取输入流内容并返回其字节数组形式。
         *
         * @param inputStream 要读取的输入流。
         * @return 输入流内容的字节数组，如果读取失败则返回null。
         */
        @Nullable
        public static byte[] readStreamBytes(@NonNull InputStream inputStream) {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            try {
                byte[] buffer = new byte[4096];
                int read;
                // Reads until end of stream (-1) in 4096-byte chunks.
                while ((read = inputStream.read(buffer)) != -1) {
                    byteArrayOutputStream.write(buffer, 0, read);
                }
                return byteArrayOutputStream.toByteArray();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Only the in-memory buffer is closed here. inputStream stays open and remains the
                // caller's to close.
                IoUtils.closeQuietly(byteArrayOutputStream);
            }
            return null;
        }

        /**
         * 读取路径对应的文件内容并返回其字节数组形式。
         *
         * @param path 文件路径。
         * @return 文件内容的字节数组，如果文件读取失败则返回null。
         */
        @Nullable
        public static byte[] readPathBytes(@NonNull String path) {
            return readBytes(new File(path));
        }

        /**
         * 读取文件内容并返回其文本形式。
         *
         * @param file 要读取的文件。
         * @return 文件内容的文本形式，如果文件读取失败则返回null。
         */
        @Nullable
        public static String readFileText(@NonNull File file) {
            byte[] bytes = readBytes(file);
            if (bytes != null) {
                // Decodes with the platform default charset.
                return new String(bytes);
            }
            return null;
        }

        /**
         * 读取文件内容并使用指定字符集返回其文本形式。
         *
         * @param file    要读取的文件。
         * @param charset 用于解码文本的字符集。
         * @return 文件内容的文本形式，如果文件读取失败则返回null。
         */
        @Nullable
        public static String readFileText(@NonNull File file, String charset) {
            byte[] bytes = readBytes(file);
            if (bytes != null) {
                try {
                    // An unknown charset name is caught, and the method returns null.
                    return new String(bytes, charset);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        /**
         * 读取输入流内容并返回其文本形式。
         *
         * @param inputStream 要读取的输入流。
         * @return 输入流内容的文本形式，如果读取失败则返回null。
         */
        @Nullable
        public static String readStreamText(@NonNull InputStream inputStream) {
            byte[] bytes = readStreamBytes(inputStream);
            if (bytes != null) {
                // Decodes with the platform default charset. The stream is left open, as in
                // readStreamBytes.
                return new String(bytes);
            }
            return null;
        }

        /**
         * 读取输入流内容并使用指定字符集返回其文本形式。
         *
         * @param inputStream 要读取的输入流。
         * @param charset     用于解码文本的字符集。
         * @return 输入流内容的文本形式，如果读取失败则返回null。
         */
        @Nullable
        public static String readStreamText(@NonNull InputStream inputStream, String charset) {
            byte[] bytes = readStreamBytes(inputStream);
            if (bytes != null) {
                try {
                    // An unknown charset name yields null.
                    return new String(bytes, charset);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        /**
         * 读取路径对应的文件内容并返回其文本形式。
         *
         * @param path 文件路径。
         * @return 文件内容的文本形式，如果文件读取失败则返回null。
         */
        @Nullable
        public static String readPathText(@NonNull String path) {
            // Same null rules as readFileText: a missing or unreadable file gives null.
            return readFileText(new File(path));
        }

        /**
         * 读取路径对应的文件内容并使用指定字符集返回其文本形式。
         *
         * @param path    文件路径。
         * @param charset 用于解码文本的字符集。
         * @return 文件内容的文本形式，如果文件读取失败则返回null。
         */
        @Nullable
        public static String readPathText(@NonNull String path, String charset) {
            // Decodes with the given charset. An unknown name or a read failure gives null.
            return readFileText(new File(path), charset);
        }
    }

    /**
     * 处理时间统计点
     */
    public static class StopWatch {

        /**
         * The timer maps are static, so every caller shares the same timers, keyed by integer. A
         * stored start time of 0 marks a stopped timer.
         */
        @SuppressLint("UseSparseArrays")
        public static Map<Integer, Long> startTimes = new HashMap<Integer, Long>();
        @SuppressLint("UseSparseArrays")
        public static Map<Integer, Long> savedTimes = new HashMap<Integer, Long>();
        /**
         * start and stop follow defaultKey, but getElapsed always reads key 0, so changing
         * defaultKey separates them.
         */
        public static int defaultKey = 0;

        /**
         * 开始计时
         */
        public static void start() {
            StopWatch.startAt(defaultKey);
        }

        /**
         * 在指定点开始计时
         *
         * @param key 计时器标识
         */
        public static void startAt(int key) {
            // Records the wall-clock time in milliseconds. Starting again overwrites the earlier
            // start.
            startTimes.put(key, System.currentTimeMillis());
        }

        /**
         * 获取标识为0的计时器当前花费时间
         *
         * @param task 任务名称
         */
        public static long getElapsed(String task) {
            return getElapsedAt(task, 0);
        }

        /**
         * 获取当前花费时间
         *
         * @param task 任务名称
         * @param key  计时器标识
         */
        public static long getElapsedAt(String task, int key) {
            long elapsed = 0;
            // A nonzero savedTimes entry takes precedence over startTimes as the reference time.
            if (savedTimes.containsKey(key) && 0 != savedTimes.get(key)) {
                elapsed = System.currentTimeMillis() - savedTimes.get(key);
            } else if (startTimes.containsKey(key) && 0 != startTimes.get(key)) {
                // Reports time without stopping. A key that was never started, or was already
                // stopped, gives 0.
                elapsed = System.currentTimeMillis() - startTimes.get(key);
            }
            return elapsed;
        }

        /**
         * 停止计时并返回花费时间
         *
         * @param task 任务名称
         */
        public static long stop(String task) {
            return StopWatch.stopAt(task, defaultKey);
        }

        /**
         * 停止计时并返回花费时间
         *
         * @param task 任务名称
         * @param key  计时器标识
         */
        public static long stopAt(String task, int key) {
            long elapsed = 0;
            if (startTimes.containsKey(key) && 0 != startTimes.get(key)) {
                // A timer started at 1000 ms and stopped at 1250 ms returns 250.
                elapsed = System.currentTimeMillis() - startTimes.get(key);
                // Resetting the start to 0 makes a second stop, or a later getElapsedAt, return 0
                // until startAt runs again.
                startTimes.put(key, (long) 0);
            }
            return elapsed;
        }
    }
}
