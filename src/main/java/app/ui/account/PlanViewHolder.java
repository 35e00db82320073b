/*
 * Holds a plan row's views, each looked up once by id in the constructor, together with the
 * UiActionHandler passed in. Binding code can then fill the name, price, period, status and expiry
 * texts and wire the action button without further lookups.
 */
package app.ui.account;

import app.functions.UiActionHandler;

import androidx.recyclerview.widget.RecyclerView;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public final class PlanViewHolder extends RecyclerView.ViewHolder {

    public final TextView nameView;
    public final TextView priceView;
    public final TextView periodView;
    public final TextView statusView;
    public final TextView expireView;
    public final Button actionButton;
    /**
     * Stored as given; nothing in this class calls it.
     */
    public final UiActionHandler adapter;


    public PlanViewHolder(View view, UiActionHandler uiActionHandler) {
        super(view);
        this.adapter = uiActionHandler;
        this.nameView = (TextView) view.findViewById(2131296482);
        this.priceView = (TextView) view.findViewById(2131296486);
        this.periodView = (TextView) view.findViewById(2131296487);
        this.statusView = (TextView) view.findViewById(2131296485);
        this.expireView = (TextView) view.findViewById(2131296481);
        this.actionButton = (Button) view.findViewById(2131296484);
    }
}
