/*
 * Mutable holder of a RecyclerView's scroll offset, range, extent and drag flag, with no logic.
 */
package app.ui.scroll;

import androidx.recyclerview.widget.RecyclerView;

public final class ScrollInfo {

     public boolean dragging;
     public int offset;
     public int range;
     public int extent;
     public RecyclerView recyclerView;
}
