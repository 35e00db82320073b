package app.plan

import android.view.View

/** A settings row with a list value: the summary shows the entries, [message] while there are none. */
class DialogBuilder(scope: ClashScope, title: Int) : ClickableSetting(scope, title) {
    var message: CharSequence? = null
    var items: List<Any?>? = null
        private set

    fun showMessage(items: List<Any?>?) {
        this.items = items
        titleView.setSummary(if (items.isNullOrEmpty()) message else items.joinToString(", "))
    }

    fun addAction(listener: View.OnClickListener) = setOnItemClick(listener)
}
