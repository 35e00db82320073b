package app.events

import app.model.OverviewState

/** The view model of a recycler-list screen's binding (RecyclerListBinding): the insets state it pads by. */
class RecyclerViewModel {
    @JvmField
    val state = OverviewState()
}
