package app.events

import app.home.HomeState

/**
 * The view model behind a tabbed screen's floating action button (TabbedFabBinding): the button
 * runs [performAction], a page event for the page shown runs [notifyCurrentPage], and
 * app.functions.ClickHandler's last kind shows the popup menu that [homeState] holds.
 */
abstract class FabActionViewModel(@JvmField val homeState: Lazy<HomeState>) {
    abstract fun performAction()

    abstract fun notifyCurrentPage()
}
