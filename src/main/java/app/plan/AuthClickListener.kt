package app.plan

/**
 * A settings row with a text value: the summary shows [value], [title] when it is empty and
 * [delayedTitle] when there is none.
 */
class AuthClickListener(scope: ClashScope, titleRes: Int) : ClickableSetting(scope, titleRes) {
    var value: String? = null
    var title: CharSequence? = null
    var delayedTitle: CharSequence? = null
}
