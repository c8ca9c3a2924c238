/*
 * Checks FileUtils2 in a temporary folder. Reading a stream as text keeps UTF-8 characters,
 * creating directories skips a last name that contains a dot, and writing a stream replaces an
 * existing file while reporting running byte totals.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The FileUtils2 rules its callers rest on (ad config and level files, downloads). */
public class FileUtils2Test {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void readStreamTextKeepsUtf8Text() {
        // The non-ASCII name in the JSON checks that the bytes are decoded as UTF-8.
        String json = "{\"name\":\"关卡\",\"levels\":[1,2]}";
        String read = FileUtils2.FileContents.readStreamText(
                new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8)));
        assertEquals(json, read);
    }

    @Test
    public void ensureDirectoryTreatsADottedNameAsAFile() {
        String root = tmp.getRoot().getPath();
        // "c.txt" contains a dot, so only a/b is created; "y" has none, so x/y is created in full.
        FileUtils2.ensureDirectory(root + "/a/b/c.txt");
        assertTrue(new File(root, "a/b").isDirectory());
        assertFalse(new File(root, "a/b/c.txt").exists());
        FileUtils2.ensureDirectory(root + "/x/y");
        assertTrue(new File(root, "x/y").isDirectory());
    }

    @Test
    public void writeStreamReplacesTheFileAndReportsByteTotals() throws Exception {
        File target = new File(tmp.getRoot(), "d/file.bin");
        byte[] data = new byte[20000];
        List<Long> sizes = new ArrayList<>();
        // The first write leaves shorter old content, so the matching length below shows it was
        // replaced rather than appended to.
        assertTrue(FileUtils2.FileWriters.writeStream(new ByteArrayInputStream("old content, longer".getBytes()), target.getPath()));
        // The 20000 bytes arrive in more than one chunk, so the callback fires several times and
        // its last value is the full total.
        assertTrue(FileUtils2.FileWriters.writeStream(new ByteArrayInputStream(data), target.getPath(), sizes::add));
        assertEquals(data.length, target.length());
        assertEquals(Long.valueOf(data.length), sizes.get(sizes.size() - 1));
        assertTrue(sizes.size() > 1);
        assertEquals(data.length, Files.readAllBytes(target.toPath()).length);
    }
}
