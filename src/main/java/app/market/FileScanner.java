/*
 * Tests a text file for a line exactly equal to a given string, and scans a byte range of a file
 * for the UTF-8 bytes of a string, returning the absolute offset of each match. findOffsets drives
 * the range scan. It calls readBytes once per chunk, and readBytes opens the file afresh each time
 * and clips the read at end of file. indexOfBytes then finds the first match inside that chunk. No
 * state is shared between calls, and each method opens and closes the file itself.
 */
package app.market;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class FileScanner {
    public static final String CHARSET_NAME = "UTF-8";
    /**
     * Upper bound, in bytes, on each read made by findOffsets.
     */
    private static final int CHUNK_SIZE = 100 * 1024; // 100KB

    /**
     * 在文件中查找与给定字符串完全相同的行。
     *
     * @param line 要查找的字符串
     * @param filePath 文件路径
     * @return 如果文件中存在与该字符串相同的行，则返回true，否则返回false
     */
    public static boolean containsLine(String line, String filePath) {
        File file = new File(filePath);
        // A missing file counts as not containing the line, so that case needs no exception
        // handling.
        if (!file.exists()) {
            return false;
        }

        FileInputStream fis = null;
        InputStreamReader isr = null;
        BufferedReader br = null;
        try {
            fis = new FileInputStream(file);
            // The reader decodes with the platform default charset, and readLine strips \n, \r or
            // \r\n, so only line content is compared.
            isr = new InputStreamReader(fis);
            br = new BufferedReader(isr);
            String currentLine;
            while ((currentLine = br.readLine()) != null) {
                // An early return still runs the finally block, so the readers are closed before
                // true reaches the caller.
                if (line.equals(currentLine)) {
                    return true;
                }
            }
        } catch (IOException e) {
            // A read error is printed and the method falls through to false, the same result as an
            // absent line.
            e.printStackTrace();
        } finally {
            // Closing br also closes the streams it wraps, so the later close calls act on streams
            // that are already closed.
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (isr != null) {
                try {
                    isr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * 在指定文件的指定范围内查找所有出现给定字符串的位置。
     *
     * @param startOffset 开始偏移量
     * @param scanBytesCount 要扫描的字节总数
     * @param searchString 要查找的字符串
     * @param filePath 文件路径
     * @return 包含所有匹配项的偏移量列表
     */
    public static ArrayList<Long> findOffsets(long startOffset, long scanBytesCount, String searchString, String filePath) {
        ArrayList<Long> matchOffsets = new ArrayList<>();
        int searchStringLength;

        try {
            // Match length is counted in encoded bytes, not chars, so "é" counts as 2.
            searchStringLength = searchString.getBytes(CHARSET_NAME).length;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return matchOffsets;
        }

        long totalScanned = 0;
        // A request smaller than a chunk is read in one piece: a scanBytesCount of 40 gives
        // chunkSize 40, and 300KB gives 102400.
        int chunkSize = CHUNK_SIZE;
        if (scanBytesCount < CHUNK_SIZE) {
            chunkSize = (int) scanBytesCount;
        }

        // Each pass advances startOffset and totalScanned by the same step, so the loop stops once
        // that much progress is made or a read yields nothing.
        while (totalScanned < scanBytesCount) {
            byte[] dataChunk = readBytes(startOffset, chunkSize, filePath);
            // readBytes gives null at or past end of file or on an error, and either one ends the
            // scan.
            if (dataChunk == null || dataChunk.length <= 0) {
                break;
            }

            try {
                String dataBlock = new String(dataChunk, CHARSET_NAME);
                int matchIndex = indexOfBytes(dataChunk, searchString.getBytes(CHARSET_NAME));
                long bytesToSkip;

                // After a match the scan restarts just past it, so matches never overlap: a 3-byte
                // string found at index 10 advances 13 bytes.
                if (matchIndex >= 0) {
                    long matchPosition = (int) (startOffset + matchIndex);
                    matchOffsets.add(matchPosition);
                    bytesToSkip = Math.max(matchIndex + searchStringLength, 1);
                } else {
                    // With no match, the next chunk starts searchStringLength bytes before this
                    // one ends, so a string that crosses a chunk boundary is still found:
                    // chunkSize 102400 with length 5 advances 102395. Math.max keeps every step at
                    // least 1.
                    bytesToSkip = Math.max(chunkSize - searchStringLength, 1);
                }

                totalScanned += bytesToSkip;
                startOffset += bytesToSkip;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return matchOffsets;
    }

    /**
     * 从指定文件的指定位置读取字节。
     *
     * @param offset 读取的开始偏移量
     * @param length 要读取的字节长度
     * @param filePath 文件路径
     * @return 读取到的字节数组
     */
    public static byte[] readBytes(long offset, int length, String filePath) {
        RandomAccessFile raf = null;
        byte[] resultBytes = null;
        try {
            // The "r" mode fails when the file is absent.
            raf = new RandomAccessFile(filePath, "r");
            long fileSize = raf.length();
            long readLength = offset + length;
            // The request is clipped to the bytes left in the file: with size 1000, offset 950 and
            // length 100, length becomes 50.
            if (readLength >= fileSize) {
                length = (int) (fileSize - offset);
            }

            // A length of zero or less leaves resultBytes null, which findOffsets treats as no
            // more data.
            if (length > 0) {
                raf.seek(offset);
                resultBytes = new byte[length];
                raf.read(resultBytes, 0, length);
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
        return resultBytes;
    }

    /**
     * Searches left to right for the first index where target occurs in data and returns -1 if
     * there is none. When target is longer than data the loop never runs, and an empty target
     * matches at 0.
     */
    private static int indexOfBytes(byte[] data, byte[] target) {
        outer:
        for (int i = 0; i <= data.length - target.length; i++) {
            for (int j = 0; j < target.length; j++) {
                if (data[i + j] != target[j]) {
                    // The first mismatching byte abandons this start position and moves on to the
                    // next one.
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
