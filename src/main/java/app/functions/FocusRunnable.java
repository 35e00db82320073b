/*
 * Focuses a view and then raises the soft keyboard for it, in two steps run through the view's
 * message queue.
 */
package app.functions;

import androidx.core.content.ContextCompat;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class FocusRunnable implements Runnable {

    public final int kind;
    public final View view;

    public FocusRunnable(View view, int i) {
        this.kind = i;
        this.view = view;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            // Kind 0 requests focus now and schedules a kind 1 runnable for the same view 300 ms
            // later, so the keyboard request runs after focus has been taken.
            case 0: {
                View view = this.view;
                view.requestFocus();
                view.postDelayed(new FocusRunnable(view, 1), 300);
                return;
            }
            // Any kind other than 0 shows the keyboard with no flags; if the system returns no
            // input method service, it does nothing.
            default: {
                View view = this.view;
                InputMethodManager inputMethodManager =
                        (InputMethodManager)
                                ContextCompat.getSystemService(
                                        view.getContext(), InputMethodManager.class);
                if (inputMethodManager != null) {
                    inputMethodManager.showSoftInput(view, 0);
                }
                return;
            }
        }
    }
}
