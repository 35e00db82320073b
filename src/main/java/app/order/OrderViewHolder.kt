package app.order

/**
 * The order row that app.adapter.ClickHandler (action 3) hands the tapped order to.
 */
typealias OrderViewHolder = app.order.ui.PlanViewHolder
