package app.adapter;

import K0.v0_2;

import android.view.View;
import android.widget.TextView;

public final class HeaderViewHolder extends v0_2 {

    public final TextView titleView;

    public final TextView subtitleView;

    public HeaderViewHolder(View view) {
        super(view);
        this.titleView = (TextView) view.findViewById(2131297053);
        this.subtitleView = (TextView) view.findViewById(2131297052);
    }
}
