package app.plan

import android.view.ViewGroup
import app.background.BaseClashActivity

/**
 * A settings screen that rows are built on: [activity] opens their dialogs and runs their work,
 * and the rows go into the container.
 */
class ClickCallback(
    @JvmField val activity: BaseClashActivity<*>,
    container: ViewGroup,
) : ClashScope(activity, container, activity)
