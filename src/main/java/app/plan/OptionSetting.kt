package app.plan

/** A settings row with one of several values; the summary shows the title of the [selected] one. */
class OptionSetting(
    @JvmField val owner: ClickCallback,
    title: Int,
    @JvmField val titles: IntArray,
) : ClickableSetting(owner, title) {
    @JvmField
    var selected: Int = -1
}
