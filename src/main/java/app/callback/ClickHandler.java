package app.callback;

import android.view.View;

/**
 * A view's click listener that hands the click to its binding under the given source id.
 */
public final class ClickHandler implements View.OnClickListener {
    public final ClickCallbackHandler listener;
    public final int sourceId;

    public ClickHandler(ClickCallbackHandler listener, int sourceId) {
        this.listener = listener;
        this.sourceId = sourceId;
    }

    @Override
    public void onClick(View view) {
        listener._internalCallbackOnClick(sourceId);
    }
}
