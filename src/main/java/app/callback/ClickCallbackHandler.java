package app.callback;

/**
 * A binding whose views report their clicks by a source id (the data-binding compiler's listener
 * interface).
 */
public interface ClickCallbackHandler {
    void _internalCallbackOnClick(int sourceId);
}
