package app.runner

import com.github.kr328.clash.design.view.ActivityBarLayout

/**
 * Whether the content under an activity bar has scrolled away from its top; the bar is raised
 * (given an elevation) while it has, and flat again at the top.
 */
class BooleanPreference(@JvmField val target: ActivityBarLayout) {
    private var elevated = false

    fun setScrolled(scrolled: Boolean) = setElevated(scrolled)

    fun setElevated(elevated: Boolean) {
        if (this.elevated == elevated) return
        this.elevated = elevated
        target.elevation = if (elevated) target.resources.displayMetrics.density * 4 else 0f
    }
}
