/*
 * Shows one LogMessage as three text views: its level name, its formatted time and its text. The
 * constructor maps four views, clears their tags and calls invalidateAll. executeBindings then
 * reads the message field inherited from LogMessageBinding and writes all three texts whenever a
 * bit in mask 3 is set. Nothing is observed, so a new message needs an explicit rebind.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import androidx.databinding.adapters.TextViewBindingAdapter;
import app.functions.StringSplitter;

import com.github.kr328.clash.core.model.LogMessage;

import java.util.Date;

public final class LogItemBinding extends LogMessageBinding {

    public long dirtyFlags;
    public final TextView levelText;    // level (binding)
    public final TextView timeText;     // time (binding)
    public final TextView messageText;  // message (binding)

    public LogItemBinding(View root) {
        super(null, root, 0);
        Object[] ids = ViewDataBinding.mapBindings(null, root, 4, null, null);
        // Replaced by the single rebind bit 2 when invalidateAll runs at the end of the
        // constructor.
        dirtyFlags = -1L;
        ((LinearLayout) ids[0]).setTag(null);
        this.levelText = (TextView) ids[1];
        this.levelText.setTag(null);
        this.timeText = (TextView) ids[2];
        this.timeText.setTag(null);
        this.messageText = (TextView) ids[3];
        this.messageText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variable is bound by id.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object sender, int fieldId) {
        // No local fields were reserved (the count passed up is 0), so field changes never dirty
        // this binding.
        return false;
    }

    @Override
    public void executeBindings() {
        LogMessage msg;
        String level;
        String time;
        String text;
        long dirty;
        synchronized (this) {
            dirty = dirtyFlags;
            dirtyFlags = 0;
        }
        msg = this.message;

        // Bit 2 from invalidateAll falls inside mask 3, so every full rebind recomputes the three
        // strings.
        long bits = dirty & 3L;
        level = null;
        time = null;
        text = null;
        if (bits != 0) {
            LogMessage.Level lvl = null;
            Date ts = null;
            // A null message leaves level and text null, which clears those two views.
            if (msg != null) {
                LogMessage.Level l = msg.getLevel();
                ts = msg.getTime();
                String content = msg.getMessage();
                lvl = l;
                text = content;
            }
            if (lvl != null) {
                level = lvl.name();
            }
            // This call sits outside the null check, so it also receives a null date when no
            // message is set.
            time = StringSplitter.formatDate(ts, getRoot().getContext(), false);
        }

        if ((dirty & 3L) != 0) {
            TextViewBindingAdapter.setText(this.levelText, level);
            TextViewBindingAdapter.setText(this.timeText, time);
            TextViewBindingAdapter.setText(this.messageText, text);
        }
    }
}
