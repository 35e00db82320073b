/*
 * Stores tag data on a view under one fixed resource key.
 */
package app.common;

import android.view.View;

import app.tags.TagData;

public abstract class ViewTags {
    public static final void setTagSafely(View view, TagData tagData) {
        view.setTag(2131297088, tagData);
    }
}
