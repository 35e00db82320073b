package app.plan

/**
 * Turns a setting's stored value into the text its row shows and edits: [kind] 0 stores the
 * entered text as a number, the other kinds store the text itself.
 */
open class ValueConverter(@JvmField val kind: Int) {
    fun format(value: Any?): String? = value?.toString()
}

/** The converter of a list setting's entries, which are text. */
object ListItemFormatter : ValueConverter(1)
