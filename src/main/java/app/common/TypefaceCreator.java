/*
 * A base for building Typeface objects. Subclasses supply creation from font info, while shared
 * helpers pick the closest font for a style and load fonts from a stream or a resource. Both
 * loaders first copy the font into a temporary file.
 */
package app.common;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;

import app.fonts.FontSpec;

import java.io.File;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public abstract class TypefaceCreator {
    public TypefaceCreator() {
        new ConcurrentHashMap();
    }

    public abstract Typeface createFromFontInfo(Context context, j0.e_2 entry, Resources resources, int i);

    public abstract Typeface createFromFontInfoList(Context context, FontSpec[] fontSpecArr, int i);

    // Picks the font closest to the requested weight, preferring a matching italic flag.
    public FontSpec findBestFont(FontSpec[] fontsSpecs, int style) {
        // Style bit 1 asks for weight 700 instead of 400 and bit 2 for italic, the same bits as
        // Typeface.BOLD and Typeface.ITALIC.
        int targetWeight = (style & 1) == 0 ? 400 : 700;
        boolean targetItalic = (style & 2) != 0;
        FontSpec best = null;
        int bestScore = Integer.MAX_VALUE;
        for (FontSpec spec : fontsSpecs) {
            // Weight counts double and an italic mismatch adds only 1, so weight wins: for bold
            // italic, a 700 upright font scores 1 and beats a 600 italic one at 200. Ties keep the
            // earlier font, and an empty array gives null.
            int score = Math.abs(spec.weight - targetWeight) * 2 + (spec.italic == targetItalic ? 0 : 1);
            if (best == null || bestScore > score) {
                best = spec;
                bestScore = score;
            }
        }
        return best;
    }

    public Typeface createFromInputStream(Context context, InputStream inputStream) {
        File tempFile = FontFileUtil.tempFile(context);
        if (tempFile == null) {
            return null;
        }
        try {
            // A failed copy gives null without trying to load the file.
            if (FontFileUtil.copyStreamToFile(tempFile, inputStream)) {
                return Typeface.createFromFile(tempFile.getPath());
            }
            return null;
        } catch (RuntimeException unused) {
            return null;
        } finally {
            // Runs on every path once a temp file exists, including after a successful load and
            // after a caught failure.
            tempFile.delete();
        }
    }

    public Typeface createFromFontInfoWithFallback(Context context, List list, int i) {
        // The base version always throws, so this call needs an override to succeed.
        throw new IllegalStateException("createFromFontInfoWithFallback must only be called on API 29+");
    }

    /**
     * Same temp-file steps as createFromInputStream, but the file is filled from the resource with
     * id i.
     */
    public Typeface createFromResources(Context context, Resources resources, int i, String str, int i7) {
        File tempFile = FontFileUtil.tempFile(context);
        if (tempFile == null) {
            return null;
        }
        try {
            if (FontFileUtil.resourceToFile(tempFile, resources, i)) {
                return Typeface.createFromFile(tempFile.getPath());
            }
            return null;
        } catch (RuntimeException unused) {
            return null;
        } finally {
            tempFile.delete();
        }
    }
}
