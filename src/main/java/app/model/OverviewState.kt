package app.model

import androidx.databinding.BaseObservable

/**
 * A screen's observable layout state: the spacing its bound views pad themselves by.
 */
class OverviewState : BaseObservable() {
    @JvmField
    var spacing: ProfileSpacing = ProfileSpacing(0, 0, 0, 0)
}
