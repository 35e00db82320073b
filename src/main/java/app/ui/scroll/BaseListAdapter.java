package app.ui.scroll;

import androidx.recyclerview.widget.AsyncListDiffer;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

/** A list adapter whose rows come from {@link #differ}: submitted lists are diffed off the main thread. */
public abstract class BaseListAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    public final AsyncListDiffer differ;

    @SuppressWarnings("unchecked")
    public BaseListAdapter(DiffUtil.ItemCallback diffCallback) {
        this.differ = new AsyncListDiffer(this, diffCallback);
    }

    @Override
    public int getItemCount() {
        return differ.getCurrentList().size();
    }
}
