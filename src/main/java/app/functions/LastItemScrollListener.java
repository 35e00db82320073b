package app.functions;

import K0.f0_2;
import K0.i0_2;

import app.text.ItemVisibilityCallback;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class LastItemScrollListener extends i0_2 {

    public final ItemVisibilityCallback onLastItemVisible;
    public final RecyclerView recyclerView;

    public LastItemScrollListener(ItemVisibilityCallback callback, RecyclerView recyclerView) {
        this.onLastItemVisible = callback;
        this.recyclerView = recyclerView;
    }

    @Override
    public final void a(RecyclerView recyclerView, int newState) {
        f0_2 layoutManager;

        if (newState == 0) {
            layoutManager = recyclerView.getLayoutManager();

            if (layoutManager instanceof GridLayoutManager) {
                GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                // The second check compares against the last adapter position, count - 1. An empty
                // adapter gives -1.
                boolean lastItemVisible = gridLayoutManager.J0() != 0
                        && gridLayoutManager.K0() == recyclerView.getAdapter().c() - 1;

                this.onLastItemVisible.invoke(this.recyclerView, lastItemVisible);

            } else {
                // Only GridLayoutManager is handled. Any other layout manager throws here.
                throw new UnsupportedOperationException("unsupported layout manager");
            }
        }
    }
}
