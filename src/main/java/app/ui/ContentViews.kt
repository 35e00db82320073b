package app.ui

import android.app.Activity
import android.content.Context
import android.view.ViewGroup

/** The content container of the activity this context is, or null for another context. */
val Context.contentView: ViewGroup?
    get() = (this as? Activity)?.findViewById(android.R.id.content)
