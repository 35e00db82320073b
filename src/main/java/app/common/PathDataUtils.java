/*
 * Parses path data strings into PathSegment arrays and builds an android.graphics.Path from them;
 * each segment is a command character with its float parameters. parsePathData cuts the string
 * before each command letter found by nextCommandEnd and passes each piece to parsePathParams.
 * That method cuts numbers at the ends found by nextParamEnd and shrinks its buffer with
 * resizeFloats. createPath runs the parse and appends the result to a new Path.
 */
package app.common;

import android.graphics.Path;

import app.path.PathSegment;
import app.runner.ReflectHelper;

import java.util.ArrayList;
import java.util.List;

public abstract class PathDataUtils {
    /**
     * Compares structure only: the same number of segments and, index by index, the same command
     * and parameter count. Values are ignored, so "M0,0L1,1" and "M5,5L9,9" match; a null on
     * either side gives false.
     */
    public static boolean areSameShape(PathSegment[] a, PathSegment[] b) {
        if (a == null || b == null) {
            return false;
        }
        if (a.length != b.length) {
            return false;
        }
        for (int i = 0; i < a.length; i++) {
            PathSegment aItem = a[i];
            PathSegment bItem = b[i];
            if (aItem.type != bItem.type || aItem.params.length != bItem.params.length) {
                return false;
            }
        }
        return true;
    }

    /**
     * Copies the first min(old, new) values and leaves any extra slots at 0, so [1,2,3] resized to
     * 2 is [1,2] and resized to 5 is [1,2,3,0,0].
     */
    public static float[] resizeFloats(float[] array, int newLength) {
        if (newLength < 0) {
            throw new IllegalArgumentException();
        }
        int oldLength = array.length;
        if (oldLength < 0) {
            throw new ArrayIndexOutOfBoundsException();
        }
        int copyLength = Math.min(newLength, oldLength);
        float[] newArray = new float[newLength];
        System.arraycopy(array, 0, newArray, 0, copyLength);
        return newArray;
    }

    public static PathSegment[] parsePathData(String pathData) {
        List<PathSegment> segments = new ArrayList<>();
        int prevEnd = 0;
        // The search starts at 1 so the command letter that opens the string is not taken as the
        // end of its own segment.
        int cmdEnd = 1;
        while (cmdEnd < pathData.length()) {
            cmdEnd = nextCommandEnd(pathData, cmdEnd);
            String segmentStr = pathData.substring(prevEnd, cmdEnd).trim();
            if (!segmentStr.isEmpty()) {
                float[] params;
                // close commands carry no parameters
                if (segmentStr.charAt(0) != 'z' && segmentStr.charAt(0) != 'Z') {
                    params = parsePathParams(segmentStr);
                } else {
                    params = new float[0];
                }
                char cmd = segmentStr.charAt(0);
                segments.add(new PathSegment(cmd, params));
            }
            prevEnd = cmdEnd;
            // Steps past the letter just found; without this the next search would stop on that
            // same letter at once.
            cmdEnd++;
        }
        // The loop leaves a final single-letter segment unread. For "M1,2L3,4z" it reads "M1,2"
        // and "L3,4" and stops with prevEnd 8 and cmdEnd 9, and this check adds the "z". An empty
        // string gives no segments.
        if (cmdEnd - prevEnd == 1 && prevEnd < pathData.length()) {
            char cmd = pathData.charAt(prevEnd);
            segments.add(new PathSegment(cmd, new float[0]));
        }
        return segments.toArray(new PathSegment[0]);
    }

    public static PathSegment[] copyPathData(PathSegment[] source) {
        PathSegment[] copy = new PathSegment[source.length];
        for (int i = 0; i < source.length; i++) {
            // Each element goes through PathSegment's copy constructor, so the new array holds new
            // segment objects.
            copy[i] = new PathSegment(source[i]);
        }
        return copy;
    }

    public static Path createPath(String pathData) {
        Path path = new Path();
        PathSegment[] segments = parsePathData(pathData);
        // Only errors from appendTo are rewrapped with the whole path string; parse errors surface
        // from parsePathParams carrying the segment text instead.
        try {
            PathSegment.appendTo(segments, path);
            return path;
        } catch (RuntimeException e) {
            throw new RuntimeException("Error in parsing " + pathData, e);
        }
    }

    static float[] parsePathParams(String segmentStr) {
        float[] result;
        try {
            // One float per character bounds how many numbers the segment can hold; resizeFloats
            // trims the buffer to paramCount at the end.
            float[] buffer = new float[segmentStr.length()];
            int paramCount = 0;
            int cmdIndex = 1;
            int strLen = segmentStr.length();
            while (cmdIndex < strLen) {
                int paramEnd = nextParamEnd(segmentStr, cmdIndex);
                int start = cmdIndex;
                int end = paramEnd;
                // Adjacent separators such as ", " give an empty range, which is skipped.
                if (start < end) {
                    String substr = segmentStr.substring(start, end);
                    float value = Float.parseFloat(substr);
                    buffer[paramCount++] = value;
                }
                // a '-' or a second '.' ends this number and also begins the next one
                boolean startsNext = end < strLen && (segmentStr.charAt(end) == '-' || segmentStr.charAt(end) == '.');
                // For "L3-4.5.6" this yields 3, -4.5 and .6, because the '-' and the second '.'
                // are read again as the start of the next number.
                cmdIndex = startsNext ? paramEnd : paramEnd + 1;
            }
            result = resizeFloats(buffer, paramCount);
        } catch (NumberFormatException e) {
            throw new RuntimeException(ReflectHelper.concat("error in parsing \"", segmentStr, "\""), e);
        }
        return result;
    }

    // Finds the next command letter; 'e' and 'E' belong to exponents and are skipped.
    private static int nextCommandEnd(String pathData, int start) {
        int pos = start;
        while (pos < pathData.length()) {
            char ch = pathData.charAt(pos);
            // Each product is zero or negative exactly when ch lies between its two bounds
            // inclusive, so each test is a range check. If nothing matches, the loop runs to the
            // end and the string length is returned.
            if ((((ch - 90) * (ch - 65) <= 0) || ((ch - 122) * (ch - 97) <= 0)) && ch != 'e' && ch != 'E') {
                break;
            }
            pos++;
        }
        return pos;
    }

    // Returns the index of the separator that ends the number starting at start.
    private static int nextParamEnd(String str, int start) {
        boolean seps = false;
        boolean hasDot = false;
        boolean hasExp = false;
        int pos = start;
        while (pos < str.length()) {
            char ch = str.charAt(pos);
            switch (ch) {
                case '-':
                    // a minus sign that is not part of an exponent starts a new number
                    if (pos != start && !hasExp) {
                        seps = true;
                    }
                    hasExp = false;
                    break;
                case '.':
                    if (!hasDot) {
                        hasDot = true;
                    } else {
                        seps = true;
                    }
                    hasExp = false;
                    break;
                case ',':
                    seps = true;
                    hasExp = false;
                    break;
                case 'E':
                case 'e':
                    hasExp = true;
                    break;
                case ' ':
                    seps = true;
                    hasExp = false;
                    break;
                default:
                    hasExp = false;
            }
            if (seps) {
                break;
            }
            pos++;
        }
        return pos;
    }
}
