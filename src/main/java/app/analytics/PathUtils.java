/*
 * Splits a file path into a root prefix and the names after it. rootLength decides how many
 * leading characters form the root, covering single-separator, double-separator network and
 * drive-colon forms. splitPath cuts the path there and splits the rest on the platform separator.
 */
package app.analytics;

import app.text.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.io.FilePathComponents;

public abstract class PathUtils {
    /**
     * Returns the root's length, or 0 for a relative path; with '/' as separator, "/a/b" gives 1
     * and "//host/share/dir" gives 13, the root being "//host/share/".
     */
    public static final int rootLength(String str) {
        char separator = File.separatorChar;
        int indexOfChar = StringUtils.indexOfChar(str, separator, 0, 4);
        if (indexOfChar == 0) {
            // A double leading separator makes the root run through the host and share names; it
            // covers the whole string when no separator follows the share, and is 1 when none
            // follows the host.
            if (str.length() > 1 && str.charAt(1) == separator) {
                int indexOfChar2 = StringUtils.indexOfChar(str, separator, 2, 4);
                if (indexOfChar2 >= 0) {
                    int indexOfChar3 = StringUtils.indexOfChar(str, separator, indexOfChar2 + 1, 4);
                    if (indexOfChar3 >= 0) {
                        return indexOfChar3 + 1;
                    }
                    return str.length();
                }
            }
            return 1;
        }
        // A separator right after a colon, as in "C:\dir", makes drive plus separator the root,
        // length 3.
        if (indexOfChar > 0 && str.charAt(indexOfChar - 1) == ':') {
            return indexOfChar + 1;
        }
        // A colon with no separator anywhere, such as "C:", makes the whole string the root.
        if (indexOfChar == -1 && StringUtils.containsChar(str, ':')) {
            return str.length();
        }
        return 0;
    }

    public static final FilePathComponents splitPath(File file) {
        String path = file.getPath();
        int rootLength = rootLength(path);
        String substring = path.substring(0, rootLength);
        String substring2 = path.substring(rootLength);
        List list;
        // Only the part after the root is split, so "/usr/lib" yields root "/" and segments usr
        // and lib, and an empty remainder gives no segments.
        if (substring2.length() == 0) {
            list = EmptyList.INSTANCE;
        } else {
            Iterable split = StringUtils.split(substring2, new char[]{File.separatorChar});
            ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(split, 10));
            Iterator it = split.iterator();
            while (it.hasNext()) {
                arrayList.add(new File((String) it.next()));
            }
            list = arrayList;
        }
        return new FilePathComponents(new File(substring), list);
    }
}
