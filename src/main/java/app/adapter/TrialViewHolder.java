package app.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Looks up its four text views once, so binding a row needs no further lookups.
 */
public final class TrialViewHolder extends RecyclerView.ViewHolder {

    public final TextView primaryText;

    public final TextView secondaryText;

    public final TextView tertiaryText;

    public final TextView extraText;

    public TrialViewHolder(View view) {
        super(view);
        this.primaryText = (TextView) view.findViewById(2131297013);
        this.secondaryText = (TextView) view.findViewById(2131297014);
        this.tertiaryText = (TextView) view.findViewById(2131297015);
        this.extraText = (TextView) view.findViewById(2131297012);
    }
}
