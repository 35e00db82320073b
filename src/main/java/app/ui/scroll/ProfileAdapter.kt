package app.ui.scroll

import androidx.recyclerview.widget.RecyclerView

/** The lists AppUtils fills and diffs are plain RecyclerView adapters. */
typealias ProfileAdapter = RecyclerView.Adapter<*>
