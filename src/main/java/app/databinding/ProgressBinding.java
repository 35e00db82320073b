/*
 * View binding for the progress dialog's body; it holds no child references, only the inflated
 * root that getRoot returns.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;

import com.github.kr328.clash.R;

/** The progress dialog's body (R.layout.dialog_progress). */
public final class ProgressBinding implements ViewBinding {
    private final View root;

    private ProgressBinding(View root) {
        this.root = root;
    }

    public static ProgressBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // When attachToParent is true, LayoutInflater returns parent rather than the new layout,
        // so root is then the parent.
        return new ProgressBinding(inflater.inflate(R.layout.dialog_progress, parent, attachToParent));
    }

    @Override
    public View getRoot() {
        return root;
    }
}
