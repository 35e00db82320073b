/*
 * Caches the TextView with id 2131296879 from a list row, so binding code avoids repeated
 * findViewById lookups.
 */
package app.ui.account;

import androidx.recyclerview.widget.RecyclerView;

import android.view.View;
import android.widget.TextView;

public final class LabelViewHolder extends RecyclerView.ViewHolder {

    public final TextView labelView;

    public LabelViewHolder(View view) {
        super(view);
        this.labelView = (TextView) view.findViewById(2131296879);
    }
}
