/*
 * Draws the current country header pinned over the top of a RecyclerView fed by
 * ProviderListAdapter. Each draw pass locates the section header that owns the first visible row
 * and renders it through a cached off-screen holder, binding and measuring only when the header
 * position changes. When a following header's top overlaps the pinned one, the pinned header is
 * shifted up by the overlap. The cached view, holder and position persist across frames on the
 * decoration instance.
 */
package app.adapter;

import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.proxy.CountryHeader;
import app.proxy.ListItem;

import java.util.ArrayList;

public final class StickyHeaderDecoration extends RecyclerView.ItemDecoration {

    public final ProviderListAdapter adapter;

    /**
     * Adapter position of the header cached in headerView; -1 until the first bind, so the first
     * draw always binds.
     */
    public int headerPosition;

    public View headerView;

    /**
     * Created once through the adapter with view type 1, rebound for each new header position, and
     * never added to the RecyclerView.
     */
    public RecyclerView.ViewHolder headerHolder;

    public StickyHeaderDecoration(ProviderListAdapter providerListAdapter) {
        this.adapter = providerListAdapter;
        this.headerPosition = -1;
    }

    @Override // RecyclerView.ItemDecoration
    public final void onDrawOver(Canvas canvas, RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        boolean isLinear = layoutManager instanceof LinearLayoutManager;
        View nextHeader = null;
        LinearLayoutManager linearLayoutManager;
        if (isLinear) {
            linearLayoutManager = (LinearLayoutManager) layoutManager;
        } else {
            linearLayoutManager = null;
        }
        // Only linear layout managers are handled; with any other manager nothing is drawn.
        if (linearLayoutManager == null) {
            return;
        }
        int position = linearLayoutManager.findFirstVisibleItemPosition();
        if (position == -1) {
            return;
        }
        ProviderListAdapter providerListAdapter;
        Integer headerIndex;
        // Walk back from the first visible item to the nearest country header
        while (true) {
            providerListAdapter = this.adapter;
            // Once position falls below 0 no header precedes the first visible item, so nothing is
            // drawn.
            if (-1 >= position) {
                headerIndex = null;
                break;
            }
            ArrayList items = providerListAdapter.items;
            ListItem listItem = (ListItem) (position >= 0 && position < items.size() ? items.get(position) : null);
            if (listItem != null && listItem instanceof CountryHeader) {
                headerIndex = position;
                break;
            }
            position--;
        }
        if (headerIndex == null) {
            return;
        }
        int headerPos = headerIndex;
        View header = this.headerView;
        int offset = 0;
        // The cached view is rebound only when the header position changes, so scrolling within
        // one section reuses it without measuring again.
        if (header == null || this.headerPosition != headerPos) {
            RecyclerView.ViewHolder holder = this.headerHolder;
            if (holder == null) {
                holder = providerListAdapter.onCreateViewHolder(recyclerView, 1);
                this.headerHolder = holder;
            }
            providerListAdapter.onBindViewHolder(holder, headerPos);
            // Width is forced to the RecyclerView's width (EXACTLY) and height capped at its
            // height (AT_MOST), each reduced by that axis's padding through getChildMeasureSpec.
            int widthSpec = View.MeasureSpec.makeMeasureSpec(recyclerView.getWidth(), 1073741824);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(recyclerView.getHeight(), Integer.MIN_VALUE);
            int paddingLeft = recyclerView.getPaddingLeft();
            int horizontalPadding = recyclerView.getPaddingRight() + paddingLeft;
            header = holder.itemView;
            int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec, horizontalPadding, header.getLayoutParams().width);
            int paddingTop = recyclerView.getPaddingTop();
            header.measure(childWidthSpec, ViewGroup.getChildMeasureSpec(heightSpec, recyclerView.getPaddingBottom() + paddingTop, header.getLayoutParams().height));
            // Laid out at the origin, so it draws at the top left of the canvas; only the vertical
            // offset below moves it.
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
            this.headerView = header;
            this.headerPosition = headerPos;
        }
        // Find the next country header on screen, which pushes the sticky one up
        int childCount = recyclerView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = recyclerView.getChildAt(i);
            RecyclerView.ViewHolder childHolder = recyclerView.getChildViewHolder(childAt);
            int childPosition;
            if (childHolder != null) {
                childPosition = childHolder.getAbsoluteAdapterPosition();
            } else {
                childPosition = -1;
            }
            // Only children positioned after the pinned header can push it.
            if (childPosition > headerPos) {
                ArrayList items = providerListAdapter.items;
                ListItem listItem = (ListItem) (childPosition >= 0 && childPosition < items.size() ? items.get(childPosition) : null);
                if (listItem != null && listItem instanceof CountryHeader) {
                    nextHeader = childAt;
                    break;
                }
            }
        }
        if (nextHeader != null) {
            int top = nextHeader.getTop();
            // Example: header height 48 and next header top 30 give offset -18, lifting the pinned
            // header so its bottom meets the next one; a top below 0 or past 48 leaves the offset
            // at 0.
            if (top >= 0 && top <= header.getHeight()) {
                offset = top - header.getHeight();
            }
        }
        canvas.save();
        canvas.translate(0.0f, offset);
        header.draw(canvas);
        canvas.restore();
    }
}
