package app.plan

/**
 * The listeners of a settings switch row: [closeListener] runs once a flip has been stored,
 * [selectionChangedListener] when the selection behind the row changes.
 */
class ToggleSettings {
    var closeListener: CloseListener? = null
    var selectionChangedListener: (() -> Unit)? = null

    fun interface CloseListener {
        fun onClose()
    }
}
