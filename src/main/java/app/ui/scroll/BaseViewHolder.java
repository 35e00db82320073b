package app.ui.scroll;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** The row holder of the app's list adapters. */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder {
    public BaseViewHolder(View itemView) {
        super(itemView);
    }
}
