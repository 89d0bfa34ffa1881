package cn.alletia.nga.shell.util;

import android.text.TextUtils;

import java.io.File;
import java.util.Iterator;

public class PathBuilder implements Iterable<String> {
    public static final String SCHEME_SEPARATOR = "://";
    public static final int EXTRA_CAPACITY = 16;
    public char separator = File.separatorChar;
    /**
     * Holds only the path part, without the scheme. When it is non-empty it begins with the
     * separator, because every segment is written after one.
     */
    public StringBuilder builder;
    public String scheme = null;
    /**
     * Index into toString() where the most recently appended segment begins; it stays 0 until a
     * segment is added.
     */
    public int pathStart = 0;

    public PathBuilder() {
        builder = new StringBuilder();
    }

    public PathBuilder(String basePath) {
        this();
        if (!TextUtils.isEmpty(basePath)) {
            builder = new StringBuilder(basePath.length() + EXTRA_CAPACITY);
            append(basePath);
        }
    }

    private int indexOfScheme(String path) {
        final int len = path.length();
        for (int i = 0; i < len; i++) {
            char ch = path.charAt(i);
            if (((ch < 'a') || (ch > 'z')) && ((ch < 'A') || (ch > 'Z')) && matchesAt(path, i,
                    SCHEME_SEPARATOR)) {
                return i;
            }
        }
        return -1;
    }

    private boolean matchesAt(String text, int offset, String prefix) {
        boolean retVal = false;
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(prefix)) {
            return retVal;
        }
        final int end = offset + prefix.length();
        if (text.length() >= offset && text.length() >= end) {
            final char prefixes[] = prefix.toCharArray();
            retVal = true;
            for (int i = 0; offset < end; offset++) {
                if (text.charAt(offset) != prefixes[i++]) {
                    retVal = false;
                    break;
                }
            }
        }
        return retVal;
    }

    /**
     * pathStart is counted in toString() coordinates, so the scheme length is added to the buffer
     * length after the separator is written.
     */
    private void markPathStart() {
        builder.append(separator);
        int schemeLength = scheme.length();
        pathStart = builder.length() + schemeLength;
    }

    public PathBuilder copy() {
        return new PathBuilder(this.toString());
    }

    public String getPath() {
        return builder.toString();
    }

    /**
     * With separator '/', a builder holding "/a/b" has pathStart 3. The base text is "/a/", which
     * the new builder normalizes to "/a", while getPathPart returns "b".
     */
    public PathBuilder getBase() {
        String path = toString();
        return new PathBuilder(path.substring(0, pathStart));
    }

    public String getPathPart() {
        String path = toString();
        return path.substring(pathStart, path.length());
    }

    @Override
    public String toString() {
        return scheme + builder.toString();
    }

    @Override
    public Iterator<String> iterator() {
        return new PathBuilder.SegmentIterator(this);
    }

    private void appendSegment(String seg) {
        markPathStart();
        builder.append(seg);
    }

    /**
     * Trims separators and spaces from both ends and collapses each run of separators into one, so
     * " //a//b/ " becomes "a/b". Spaces inside the path are kept, and an empty or all-separator
     * input gives "".
     */
    private String normalize(String path) {
        int pathLen = path.length() - 1;
        if (pathLen < 0) {
            return "";
        }
        int start = 0;
        while (start <= pathLen) {
            char ch = path.charAt(start);
            if ((ch != separator) && (ch != ' ')) {
                break;
            }
            start++;
        }

        int end = pathLen;
        while (end >= start) {
            char ch = path.charAt(end);
            if ((ch != separator) && (ch != ' ')) {
                break;
            }
            end--;
        }

        int len = end - start + 1;
        final StringBuilder sb = new StringBuilder(len);

        int last = start;
        while (start <= end) {
            char ch = path.charAt(start);
            if (ch != separator) {
                if (last != start) {
                    sb.append(separator);
                }
                sb.append(ch);
                start++;
                last = start;
            } else {
                start++;
            }
        }
        return sb.toString();
    }

    private String extractScheme(String path) {
        String scheme = "";
        if (!TextUtils.isEmpty(path)) {
            int idx = indexOfScheme(path);
            if (idx >= 0) {
                scheme = path.substring(0, idx) + SCHEME_SEPARATOR;
            }
        }
        return scheme;
    }

    /**
     * Only the first call, while scheme is still null, looks for a scheme; later arguments are
     * taken as plain path text, "://" included.
     */
    public PathBuilder append(String basePath) {
        if (scheme == null) {
            scheme = extractScheme(basePath);
            basePath = basePath.substring(scheme.length(), basePath.length());
        }
        if (basePath != null && basePath.length() > 0) {
            String splitter = String.valueOf(separator);
            // Splitting "" yields one empty segment, so an argument made only of separators adds a
            // lone separator.
            String[] segments = normalize(basePath).split(splitter);
            for (final String seg : segments) {
                appendSegment(seg);
            }
        }
        return this;
    }

    public String getScheme() {
        return scheme;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    private class SegmentIterator implements Iterator<String> {
        String[] segments = new String[]{};

        /**
         * Element 0 of the split is the empty text before the buffer's leading separator, so
         * "/a/b" splits to "", "a", "b" and yields a then b. An empty buffer splits to one
         * element, so hasNext is false at once.
         */
        int index = 1;

        SegmentIterator(PathBuilder builder) {
            // segments index form 1
            if (builder != null) {
                segments = getBuffer(builder).toString().split(String.valueOf(getSeparator
                        (PathBuilder.this)));
            }
        }

        String nextSegment() {
            return this.segments[this.index++];
        }

        @Override
        public boolean hasNext() {
            return this.index < this.segments.length;
        }

        @Override
        public String next() {
            return nextSegment();
        }

        @Override
        public void remove() {

        }
    }

    private static char getSeparator(PathBuilder pathBuilder) {
        return pathBuilder.separator;
    }

    private static StringBuilder getBuffer(PathBuilder pathBuilder) {
        return pathBuilder.builder;
    }
}
