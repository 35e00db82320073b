package app.adapter;

import K0.v0_2;

import android.view.View;

/**
 * Keeps no view references because the row has nothing to bind.
 */
public final class EmptyViewHolder extends v0_2 {
    public EmptyViewHolder(View view) {
        super(view);
    }
}
