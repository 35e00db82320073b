package app.events

import android.content.Context
import app.home.HomeState

/**
 * The design behind a tabbed screen's floating action button (TabbedFabBinding): the button runs
 * [performAction], a page event for the page shown runs [notifyCurrentPage], and
 * app.functions.ClickHandler's last kind shows the popup menu that [homeState] holds.
 */
abstract class FabActionViewModel(
    context: Context,
    @JvmField val homeState: Lazy<HomeState>,
) : OverviewViewModel<Any?>(context) {
    abstract fun performAction()

    abstract fun notifyCurrentPage()
}
