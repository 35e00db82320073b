/*
 * Declares two abstract hooks: getting a View for an int argument, and a content flag.
 */
package app.common;

import android.view.View;

public abstract class ViewAccessor {
    public abstract View getViewAt(int i);

    public abstract boolean hasContent();
}
