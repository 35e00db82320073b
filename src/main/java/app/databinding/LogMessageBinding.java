/*
 * Abstract base holding the LogMessage that LogItemBinding reads in executeBindings. It forwards
 * its constructor arguments unchanged.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.github.kr328.clash.core.model.LogMessage;

public abstract class LogMessageBinding extends ViewDataBinding {

    public LogMessageBinding(Object sync, View root, int localFieldCount) {
        super(sync, root, localFieldCount);
    }

    public LogMessage message;
}
