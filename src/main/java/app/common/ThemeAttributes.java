/*
 * Reads one attribute from the platform Animation_Activity style and returns its resource id, or
 * -1 when it is not set.
 */
package app.common;

import android.content.Context;
import android.content.res.TypedArray;

public abstract class ThemeAttributes {
    public static int getThemeResourceId(Context context, int i) {
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(android.R.style.Animation_Activity, new int[] { i });
        int resourceId = obtainStyledAttributes.getResourceId(0, -1);
        // The TypedArray is recycled only after the id has been read from it.
        obtainStyledAttributes.recycle();
        return resourceId;
    }
}
