package app.events

import android.content.Context
import app.home.HomeState
import app.model.OverviewState

/**
 * The design behind a tabbed screen's floating action button (TabbedFabBinding): the button runs
 * [performAction], a page event for the page shown runs [notifyCurrentPage], and
 * app.functions.ClickHandler's last kind shows the popup menu that [homeState] holds.
 */
abstract class FabActionViewModel(
    context: Context,
    @JvmField val homeState: Lazy<HomeState>,
) : OverviewViewModel<Any?>(context) {
    /** The insets state TabbedFabBinding pads the bar, root and frame by. */
    @JvmField
    val overview = OverviewState()

    abstract fun performAction()

    abstract fun notifyCurrentPage()
}
