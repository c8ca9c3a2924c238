/*
 * Helpers for copying a file or an app asset, deleting a tree without following symbolic links,
 * pulling .zip and .apk entries out of an archive into one flat directory, and reading or writing
 * a whole file as bytes. Streams are closed in finally blocks, mostly through closeQuietly so that
 * close errors are swallowed.
 */
package com.taptap.payment.shell;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

class FileUtils {
    public FileUtils() {
    }

    /**
     * Null is ignored and any exception from close is dropped, so cleanup in a finally block
     * cannot replace the exception already in flight.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }

    public static void copyFile(File in, File out) throws IOException {
        // Comparing canonical paths makes copying a file onto itself, even through a different
        // relative path or a link, a no-op instead of truncating it when the output opens.
        if (in.getCanonicalPath().equals(out.getCanonicalPath()))
            return;
        FileInputStream fis = null;
        FileOutputStream fos = null;

        try {
            fis = new FileInputStream(in);
            fos = new FileOutputStream(out);
            FileChannel fcin = fis.getChannel();
            FileChannel fcout = fos.getChannel();
            ByteBuffer byteBuffer = ByteBuffer.allocate(1024);

            while (true) {
                byteBuffer.clear();
                if (fcin.read(byteBuffer) == -1) {
                    break;
                }

                // After a read, the position marks how many bytes were filled; setting the limit
                // there and the position to 0 makes write send exactly those bytes.
                byteBuffer.limit(byteBuffer.position());
                byteBuffer.position(0);
                fcout.write(byteBuffer);
            }
        } finally {
            closeQuietly(fis);
            closeQuietly(fos);
        }

    }

    public static void copyFileFromAssets(Context context, String assetsFileName, File target) throws IOException {
        File targetParentFile = target.getParentFile();
        if (targetParentFile != null && !targetParentFile.exists()) {
            targetParentFile.mkdirs();
        }

        InputStream ins = null;
        FileOutputStream fos = null;

        try {
            // A missing asset throws IOException here, before the target file is opened.
            ins = context.getResources().getAssets().open(assetsFileName);
            fos = new FileOutputStream(target);
            byte[] buffer = new byte[1024];

            int tmpLength;
            while ((tmpLength = ins.read(buffer)) > 0) {
                fos.write(buffer, 0, tmpLength);
            }
        } finally {
            closeQuietly(ins);
            closeQuietly(fos);
        }

    }

    /**
     * Deletes the directory together with its contents.
     */
    public static void deleteDirectory(File dir) {
        deleteDirectory(dir, true);
    }

    /**
     * Deletes children depth-first, then the directory itself when deleteRoot is true; passing
     * false empties the directory but keeps it. A symbolic link to a directory is removed as a
     * link without descending into its target, and if the link check throws, the entry is treated
     * as a real directory.
     */
    public static void deleteDirectory(File directory, boolean deleteRoot) {
        if (!directory.exists()) {
            return;
        }
        boolean symlink;
        if (directory.isDirectory()) {
            try {
                symlink = isSymlink(directory);
            } catch (Throwable o) {
                symlink = false;
            }
            if (!symlink) {
                String[] children = directory.list();
                if (children != null) {
                    int count = children.length;
                    for (int i = 0; i < count; ++i) {
                        String childName = children[i];
                        File child = new File(directory, childName);
                        deleteDirectory(child, true);
                    }
                }
            }
        }
        if (deleteRoot)
            try {
                // The result of delete is ignored, so an undeletable entry leaves the rest of the
                // walk unaffected.
                directory.delete();
            } catch (Throwable ignored) {
            }
    }

    public static void extractPlugin(File pluginZip, File targetDir) throws Throwable {
        ZipFile zipFile = new ZipFile(pluginZip);
        try {
            Enumeration<? extends ZipEntry> it = zipFile.entries();
            if (!targetDir.exists()) {
                targetDir.mkdirs();
            }
            byte[] buffer = new byte[4096];

            while (it.hasMoreElements()) {
                ZipEntry entry = it.nextElement();

                String name = entry.getName();
                // Skips directory entries, any name containing "../", and anything not ending in
                // .zip or .apk.
                if (name.contains("../")
                        || entry.isDirectory()
                        || (!name.endsWith(".zip") && !name.endsWith(".apk"))
                ) {
                    continue;
                }

                // Only the last path segment is kept, so entries from subfolders land flat in
                // targetDir; the delete below lets a later entry with the same file name replace
                // an earlier one.
                String fileName = name.substring(name.lastIndexOf("/") + 1);

                File target = new File(targetDir, fileName);
                target.delete();
                BufferedOutputStream bos = null;
                BufferedInputStream bis = null;
                try {
                    bos = new BufferedOutputStream(new FileOutputStream(target));
                    bis = new BufferedInputStream(zipFile.getInputStream(entry));
                    int len = -1;
                    while ((len = bis.read(buffer, 0, 0 + 4096)) != -1) {
                        bos.write(buffer, 0, len);
                    }
                    bis.close();
                    bos.close();
                } finally {
                    closeQuietly(bis);
                    closeQuietly(bos);
                }
            }
        } finally {
            zipFile.close();
        }

    }

    /**
     * Only the parent is canonicalised, so a link in the file's own name survives until the final
     * comparison. For example, /a/link pointing to /b has canonical path /b but absolute path
     * /a/link, so the result is true.
     */
    public static boolean isSymlink(File file) throws IOException {
        if (file == null)
            throw new NullPointerException("File must not be null");

        if (file.getParent() != null)
            file = new File(file.getParentFile().getCanonicalFile(), file.getName());

        return !(file.getCanonicalFile().equals(file.getAbsoluteFile()));
    }

    public static byte[] readFromFile(File file) throws IOException {
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            // Sizes the array from the byte count the stream reports as available and fills it
            // with a single read.
            byte[] builder = new byte[in.available()];
            in.read(builder);

            return builder;
        } finally {
            closeQuietly(in);
        }
    }

    public static void writeToFile(File file, byte[] content) throws IOException {
        FileOutputStream out = null;
        try {
            // Opening the stream creates or truncates the file; its parent directory must already
            // exist.
            out = new FileOutputStream(file);
            out.write(content);
        } finally {
            closeQuietly(out);
        }
    }

}
