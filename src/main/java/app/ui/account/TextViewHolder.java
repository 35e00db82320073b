/*
 * Caches one TextView from a list row, found by the same id LabelViewHolder uses, for later
 * binding.
 */
package app.ui.account;

import androidx.recyclerview.widget.RecyclerView;

import android.view.View;
import android.widget.TextView;

public final class TextViewHolder extends RecyclerView.ViewHolder {

    public final TextView titleView;

    public TextViewHolder(View view) {
        super(view);
        this.titleView = (TextView) view.findViewById(2131296879);
    }
}
