package com.melvaza.sharedutils100.io;

import com.melvaza.sharedutils100.util.StringUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Provides static utility functions to operate on file system.
 * <p>This utility extends {@link org.apache.commons.io.FileUtils}. Any common file operation function is inherited
 * from Apache commons. Methods in this class can be considered as supplements of Apache commons methods. 
 * Whenever possible, Apache code should be used instead.
 * 
 */
public class FileUtils extends org.apache.commons.io.FileUtils {
 
    /**
     * {@link org.apache.commons.logging.Log} instance for logging
     */
    private static final Log LOGGER = LogFactory.getLog(FileUtils.class);
    
    /**
     * A byte that represents Carriage Return &lt;CR>
     */
    public static final byte BYTE_CR = (byte) '\r';

    /**
     * A byte that represents Line Feed &lt;LF>
     */
    public static final byte BYTE_LF = (byte) '\n';
    
    /**
     * A threshold for bytes to tail. If the number of bytes to tail is larger than this threshold,
     * RuntimeException will be raised. This is to avoid memory allocation problem when calling
     * tailBytes with a huge number. 
     */
    public static final int TAIL_BYTES_THRESHOLD = 1048576;
    
    /**
     * A threshold for lines to tail. If the number of lines to tail is larger than this threshold,
     * RuntimeException will be raised. This is to avoid memory allocation problem when calling
     * tailLines with a huge number. 
     */
    public static final int TAIL_LINES_THRESHOLD = 5000;
    
    /**
     * The number of bytes to read to construct lines in <code>tailLines</code> method
     */
    public static final int TAIL_LINES_BUFFER_SIZE = TAIL_BYTES_THRESHOLD / 16;
    
    /**
     * The maximum number of chunks a file can be read in <code>tailLines</code> method
     */
    public static final int TAIL_LINES_MAX_NUMBER_OF_CHUNKS = 17;
        
    /**
     * Private constructor to prevent instantiation.
     */
    private FileUtils() {
    }
    
    /**
     * Returns the tailing <code>numBytes</code> bytes of a file
     * 
     * @param f
     *            a file
     * @param numBytes
     *            the number of bytes to tail
     * @return the tailing bytes of a file as a byte array. If numBytes > file size, all bytes are returned. The array
     *         returned is never <code>null</code>
     * @throws IOException
     */
    public static byte[] tailBytes(File f, long numBytes) throws IOException{
        // Delegates with the threshold check on, so requests over TAIL_BYTES_THRESHOLD that
        // survive clamping throw.
        return tailBytes(f, numBytes, true);
    }

    /**
     * Returns the tailing <code>numBytes</code> bytes of a file.
     * <p>
     * If the number of bytes to read is larger than {@link #TAIL_BYTES_THRESHOLD}, a runtime exception is raised.
     * 
     * @param f
     *            a file
     * @param numBytes
     *            the number of bytes to tail
     * @param thresholdCheck
     *            if true, the number of bytes is checked against a certain threshold. Any number larger than this
     *            threshold exception is thrown to avoid out of memory exception. Basically, setting this parameter to
     *            <code>true</code> is always safe and recommended.
     * @return the tailing bytes of a file as a byte array. If numBytes > file size, all bytes are returned. The array
     *         returned is never <code>null</code>
     * @exception TailExceededThresholdException
     *                when numBytes is larger than the threshold set by {@link #TAIL_BYTES_THRESHOLD}.
     * @throws IOException
     * @see #TAIL_BYTES_THRESHOLD
     */
    public static byte[] tailBytes(File f, long numBytes, boolean thresholdCheck) throws IOException {
        byte[] result = null;
        // A negative count returns an empty array before the file is opened, so a missing file is
        // not reported in that case.
        if (numBytes < 0) {
            return new byte[0];
        }
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(f, "r");
            long fileSize = raf.length();
            // adjust numBytes to be no bigger than file size
            numBytes = numBytes > fileSize ? fileSize : numBytes;
            // avoid too large numBytes
            if (thresholdCheck && numBytes > TAIL_BYTES_THRESHOLD) {
                // The check runs after clamping to the file size, so a huge request on a small
                // file still succeeds; for example 10,000,000 bytes on a 2,048-byte file reads all
                // 2,048 bytes.
                throw new TailExceededThresholdException("calling tailBytes with numBytes = " + numBytes
                        + " which is larger than the threshold of " + TAIL_BYTES_THRESHOLD);
            }
            // Start of the tail; for example a 5,000-byte file with numBytes 100 seeks to 4,900.
            long readPointer = fileSize - numBytes;
            raf.seek(readPointer);
            result = new byte[(int) numBytes];
            raf.read(result);
        } finally {
            // Runs on every path, including the threshold exception, so the file handle is always
            // released.
            closeQuietly(raf);
        }
        return result;
    }
    
    /**
     * Returns the tailing <code>numLines</code> lines of a file.
     * <p>
     * If the number of lines to read is larger than {@link #TAIL_LINES_THRESHOLD}, a runtime exception is raised.
     * 
     * @param f
     *            a file
     * @param numLines
     *            the number of lines to tail
     * @return the tailing lines of a file as a list of string. If numLines > file lines, all lines are returned. 
     *            In other words, the list returned is basically as long as the file has lines.
     *            The list is never <code>null</code>
     * @exception TailExceededThresholdException
     *                when numLines is larger than the threshold set by {@link #TAIL_LINES_THRESHOLD}.
     * @throws IOException
     * @see #TAIL_LINES_THRESHOLD
     */
    public static List<String> tailLines(File f, int numLines) throws IOException {
        // Negative counts give an empty list without touching the file.
        if (numLines < 0) {
            return new LinkedList<String>();
        }
        // avoid too large numLines
        if (numLines > TAIL_LINES_THRESHOLD) {
            // Checked before the file is opened, so an oversized request fails even for a missing
            // file.
            throw new TailExceededThresholdException("calling tailLines with numLines = " + numLines
                    + " which is larger than the threshold of " + TAIL_LINES_THRESHOLD);
        }
        RandomAccessFile raf = null;
        List<String> result = new LinkedList<String>();
        try {
            raf = new RandomAccessFile(f, "r");
            long fileSize = raf.length();
            long endIndex = fileSize;
            int numChunks = 0;
            // In each loop iteration, tailLinesToList method is invoked to read in a chunk.
            // The value of endIndex is updated, so that each tailLinesToList invocation starts at a different
            // location.
            // Note that the lines read in tailLinesToList need to joined with lines read in previous and next
            // invocations.
            // A chunk starts mid-line, so its first line is whole only once one more line is read.
            while (result.size() <= numLines && endIndex > TAIL_LINES_BUFFER_SIZE) {
                // avoid reading the same file with too many chunks
                if (numChunks > TAIL_LINES_MAX_NUMBER_OF_CHUNKS) {
                    // Thrown on the nineteenth attempt, after 18 full chunks (1,179,648 bytes) did
                    // not yield enough lines.
                    throw new TailExceededThresholdException("Maximum number of bytes read is reached, but number of"
                            + " lines to tail is not met. tailLines method aborts to avoid excessive memory allocation.");
                }
                List<String> lines = tailLinesToList(raf, endIndex);
                // The last line of the new chunk may be the first part of the first line already
                // collected, so the two are concatenated rather than appended.
                joinConnectingLists(lines, result);
                endIndex -= TAIL_LINES_BUFFER_SIZE;
                numChunks++;
            }
            // Reads the leading remainder; endIndex is 0 here only for an empty file.
            if (result.size() <= numLines && endIndex > 0) {
                List<String> lines = tailLinesToList(raf, endIndex);
                joinConnectingLists(lines, result);
            }
        } finally {
            closeQuietly(raf);
        }
        // if we read in more lines than requested, we strip some lines from the beginning to make the result
        // consistent
        int resultSize = result.size();
        // Each chunk contributes all its lines, so more than numLines may be collected; for
        // example 12 collected and 5 requested gives fromIndex 7.
        int fromIndex = resultSize - numLines;
        fromIndex = fromIndex < 0 ? 0 : fromIndex;
        // subList returns a view backed by result, not a separate list.
        return result.subList(fromIndex, resultSize);
    }

    /**
     * Returns the tailing lines of the file starting at <code>endIndex</code> with the size of minimum of
     * {@link #TAIL_LINES_BUFFER_SIZE} and endIndex
     * @param f      the file to be read
     * @param endIndex    the end index in the file from which the tailing lines to be found.
     * @return the lines between endIndex-TAIL_LINES_BUFFER_SIZE and endIndex (or 0 and endIndex if 
     *                       <code>endIndex < TAIL_LINES_BUFFER_SIZE</code>). A list of string is always returned.
     * @throws IOException
     */
    private static List<String> tailLinesToList(RandomAccessFile f, long endIndex) throws IOException {
        long fileSize = f.length();
        // endIndex must lie within the file; callers also keep it above 0, since a zero length
        // would make bytes[len - 1] fail below.
        if (endIndex < 0 || endIndex > fileSize) {
            throw new IOException("endIndex " + endIndex + " is negative or larger than the file size " + fileSize);
        }
        long startIndex = 0;
        int len = 0;
        // Only the chunk nearest the file start can be shorter than the buffer; it is read from
        // offset 0.
        if (endIndex < TAIL_LINES_BUFFER_SIZE) {
            startIndex = 0;
            len = (int) endIndex;
        } else {
            startIndex = endIndex - TAIL_LINES_BUFFER_SIZE;
            len = TAIL_LINES_BUFFER_SIZE;
        }
        byte[] bytes = new byte[len];
        f.seek(startIndex);
        f.read(bytes);
        List<String> result = StringUtils.bytesToLines(bytes);
        // BufferedReader drops an empty final line, so a chunk ending in LF would lose its line
        // break. Adding "" makes the join with the following chunk start a new line: "ab\n" then
        // "cd" gives ["ab", "cd"] instead of ["abcd"]. At the real file end no empty line is
        // added.
        if (endIndex < fileSize && bytes[len - 1] == BYTE_LF) {
            result.add("");
        }
        return result;
    } 
    
    /**
     * Joins <code>list1</code> with <code>list2</code>.
     * <p>
     * A slight different to <code>list1.addAll(list2)</code>. The last element of list1 and first element of list2
     * are joined to be contiguous to handle the cases of line reading across chunks. Suppose a two-line file with the
     * first line reading "abc" and the second line "e". Further more, assume chunk buffer size is 2. list1 and list2
     * should be ["ab", "c"] and ["e"] respectively. The joining process should be ["ab", "ce"].
     * 
     * @param list1
     *            the first list (head) of lines
     * @param list2
     *            the second list (tail) of lines
     */
    private static void joinConnectingLists(List<String> list1, List<String> list2) {
        // list1 comes from a non-empty chunk, and any non-empty chunk yields at least one line, so
        // list1 has a last element here.
        if (list2.size() > 0) {
            int size1 = list1.size();
            String joinedLine = list1.get(size1 - 1) + list2.get(0);
            list2.set(0, joinedLine);
            list1.remove(size1 - 1);
        }
        // The merged result is built in list2; list1 loses its last element in the process.
        list2.addAll(0, list1);
    }
    
    /**
     * Returns a list of lines from a text file between line numbers (0-based).
     *
     * <p>If the file has fewer than <code>from</code> lines, an empty list will be returned.</p>
     *
     * @param f    the file to be read
     * @param from the first line of text to read (inclusive), 0-based. Must be &gt;= 0.
     * @param to   the end of the range (non-inclusive). Must be &gt;= <code>from</code>.
     * @return     a list of {@link String}. A list of string is always returned.
     * @throws IOException in case of an I/O error
     */
    public static List<String> readLines(File f, int from, int to) throws IOException {
        // Both bounds are checked before the file is opened.
        if (from < 0) {
            throw new IOException("readLines from index is negative. " + from);
        }
        if (to < from) {
            throw new IOException("readLines to index " + to 
                    + " is less than from index " + from + ".");
        }
        List<String> lines = new ArrayList<String>();
        boolean eof = false;
        // FileReader decodes with the platform default encoding. It is opened before the try, so a
        // failure here leaves nothing to close.
        BufferedReader reader = new BufferedReader(new FileReader(f));
        try {
            int i;
            // Skips the first from lines; a file shorter than that gives an empty list. When to
            // equals from, the result is empty too.
            for (i = 0; i < from; i++) {
                if (reader.readLine() == null) {
                    eof = true;
                    break;
                }
            }
            if (!eof) {
                for (i = from; i < to; i++) {
                    String line = reader.readLine();
                    if (line == null) {
                        break;
                    } else {
                        lines.add(line);
                    }
                }
            }
        } finally {
            IOUtils.closeQuietly(reader);
        }
        return lines;
    }
    
    /**
     * Unconditionally close a <code>RandomAccessFile</code>.
     * <p>
     * Equivalent to {@link java.io.RandomAccessFile#close()}, except any exceptions will be ignored. This is typically
     * used in finally blocks.
     * 
     * @param f
     *            the random access file to close
     */
    public static void closeQuietly(RandomAccessFile f) {
        // Null is accepted so the method can run in finally blocks where the constructor failed
        // before assignment.
        if (f != null) {
            try {
                f.close();
            } catch (IOException ex) {
                // Close failures are swallowed and logged only at debug level.
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug(ex);
                }
            }
        }
    }
}
