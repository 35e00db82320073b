/*
 * Reports, each time scrolling comes to rest, whether a grid list has been scrolled to its last
 * item, passing the stored RecyclerView and that flag to a callback.
 */
package app.functions;

import app.text.ItemVisibilityCallback;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class LastItemScrollListener extends RecyclerView.OnScrollListener {

    public final ItemVisibilityCallback onLastItemVisible;
    public final RecyclerView recyclerView;

    public LastItemScrollListener(ItemVisibilityCallback callback, RecyclerView recyclerView) {
        this.onLastItemVisible = callback;
        this.recyclerView = recyclerView;
    }

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        RecyclerView.LayoutManager layoutManager;

        // State 0 is idle; drag and fling states are ignored.
        if (newState == 0) {
            layoutManager = recyclerView.getLayoutManager();

            if (layoutManager instanceof GridLayoutManager) {
                GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                // True only when the first visible position is not 0 and the last visible is the
                // final adapter index: with 20 items showing 12 to 19 it is true, while a list
                // that fits whole on screen from 0 gives false.
                boolean lastItemVisible = gridLayoutManager.findFirstVisibleItemPosition() != 0
                        && gridLayoutManager.findLastVisibleItemPosition() == recyclerView.getAdapter().getItemCount() - 1;

                this.onLastItemVisible.invoke(this.recyclerView, lastItemVisible);

            } else {
                // Any layout manager that is not a GridLayoutManager or subclass throws at the
                // first idle state.
                throw new UnsupportedOperationException("unsupported layout manager");
            }
        }
    }
}
