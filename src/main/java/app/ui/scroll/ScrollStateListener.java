/*
 * Calls the wrapped listener's h once for each scroll that actually moved, at the moment scrolling
 * returns to idle: b records any nonzero dx or dy, and a clears the flag before calling h when the
 * new state is idle.
 */
package app.ui.scroll;

import androidx.recyclerview.widget.RecyclerView;

import K0.Q_2;
import K0.i0_2;

public final class ScrollStateListener extends i0_2 {

    public final Q_2 listener;
    public boolean scrollPending;


    public ScrollStateListener(Q_2 listener) {
        this.listener = listener;
        this.scrollPending = false;
    }

    @Override
    public final void a(RecyclerView recyclerView, int newState) {
        // Reaching idle without any recorded movement calls nothing.
        if (newState == RecyclerView.SCROLL_STATE_IDLE && this.scrollPending) {
            this.scrollPending = false;
            this.listener.h();
        }

    }

    @Override
    public final void b(RecyclerView recyclerView, int dx, int dy) {
        if (dx != 0 || dy != 0) {
            this.scrollPending = true;
        }

    }
}
