/*
 * Builds SHA-256 fingerprints of crashes, either from a throwable's class and its top stack frames
 * or from a message with its changing numbers masked. Both kinds end in ":" plus the app version
 * code, so the same crash under a new version gives a new fingerprint. isReported and markReported
 * read and write the fingerprints already sent as one string set under the key reported in the
 * io.crashreport.dedup preferences, so a caller can skip repeats.
 */
package app.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

public abstract class CrashDedup {
    public static String fingerprint(int versionCode, Throwable th) throws IOException, NoSuchAlgorithmException {
        List<StackTraceElement> arrayList = new ArrayList();
        // Frames from classes whose names start with io.crashreport are left out, so only the
        // remaining frames feed the hash.
        for (Object obj : th.getStackTrace()) {
            StackTraceElement stackTraceElement = (StackTraceElement) obj;
            if (!StringsKt.startsWith(stackTraceElement.getClassName(), "io.crashreport", false)) {
                arrayList.add(stackTraceElement);
            }
        }
        // The hashed text is class:frames:version, with at most the first three kept frames
        // written as Class.method and joined by "|", e.g.
        // java.lang.IllegalStateException:a.B.run|a.C.go:42. Line numbers are not included, so the
        // same crash at shifted lines hashes the same.
        return sha256Hex(th.getClass().getName() + ":" + CollectionsKt.joinToString(
                CollectionsKt.take(arrayList, 3), "|", "", "", -1, "...",
                frame -> frame.getClassName() + "." + frame.getMethodName()) + ":" + versionCode);
    }

    public static String fingerprintMessage(int versionCode, String message) throws IOException, NoSuchAlgorithmException {
        // Addresses and thread/process ids are masked before hashing.
        Pattern compile = Pattern.compile("0x[0-9a-fA-F]+");
        Matcher matcher = compile.matcher(message);
        String replaceAll = matcher.replaceAll("<addr>");
        // Flag 66 is CASE_INSENSITIVE | UNICODE_CASE, so "TID 123" also becomes <id>; the \b
        // boundaries stop a tid or pid inside a longer word from matching.
        Pattern compile2 = Pattern.compile("\\b(tid|pid)\\s+\\d+\\b", 66);
        Matcher matcher2 = compile2.matcher(replaceAll);
        String replaceAll2 = matcher2.replaceAll("<id>");
        return sha256Hex(replaceAll2 + ":" + versionCode);
    }

    public static boolean isReported(Context context, String str) {
        Set<String> stringSet = context.getSharedPreferences("io.crashreport.dedup", 0).getStringSet("reported", SetsKt.emptySet());
        // Reads the same file and key that markReported writes. A missing key falls back to
        // an empty set.
        return stringSet != null && stringSet.contains(str);
    }

    public static void markReported(Context context, String str) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("io.crashreport.dedup", 0);
        Set stringSet = sharedPreferences.getStringSet("reported", SetsKt.emptySet());
        // The stored set is copied before it is changed, because the set that getStringSet returns
        // must not be modified.
        Set mutableSet = CollectionsKt.toMutableSet(stringSet);
        // At most 200 fingerprints are kept.
        if (mutableSet.size() >= 200) {
            // When the set is full, the first entry the copy's iterator yields is dropped, which
            // need not be the oldest. Re-adding a fingerprint that is already there at 200 still
            // drops one, leaving 199.
            mutableSet.remove(mutableSet.iterator().next());
        }
        mutableSet.add(str);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putStringSet("reported", mutableSet);
        // apply commits to memory at once and to disk later, so a following isReported in the same
        // process already sees the new entry.
        edit.apply();
    }

    public static String sha256Hex(String str) throws IOException, NoSuchAlgorithmException {
        MessageDigest instance = MessageDigest.getInstance("SHA-256");
        Charset charset = Charsets.UTF_8;
        byte[] bytes = str.getBytes(charset);
        // Each of the 32 digest bytes becomes two lowercase hex digits, for 64 characters in all;
        // %02x prints a negative byte in unsigned form, e.g. -1 gives ff.
        return ArraysKt.joinToString(instance.digest(bytes), "", "", "", -1, "...", b -> String.format("%02x", b));
    }
}
