/*
 * Caches the two text views of a section header row, found once when the holder is built so
 * binding code can set them without searching the view tree again.
 */
package app.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class HeaderViewHolder extends RecyclerView.ViewHolder {

    public final TextView titleView;

    public final TextView subtitleView;

    public HeaderViewHolder(View view) {
        super(view);
        this.titleView = (TextView) view.findViewById(2131297053);
        this.subtitleView = (TextView) view.findViewById(2131297052);
    }
}
