/*
 * Matches the stored value against an array of choices, marks that choice selected, shows its
 * title as the summary and installs the option's click listener.
 */
package app.plan

import kotlin.reflect.KMutableProperty0
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SelectOptionJob(
    private val option: OptionSetting,
    private val enumTypes: Array<Any?>,
    private val enumValues: KMutableProperty0<Any?>,
    private val listener: ClickCallback,
    private val success: Array<Int?>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // indexOf compares with equals. A value found at index 2 selects choice 2, and a value
        // absent from the array yields -1.
        val selected = enumTypes.indexOf(withContext(Dispatchers.IO, ValueFetchJob(enumValues)))
        option.selected = selected
        // titles is indexed by the same position, so it must line up with enumTypes.
        val title: CharSequence = option.owner.activity.getText(option.titles[selected])
        option.titleView.setSummary(title)
        option.setOnItemClick(
            OptionClickListener(
                listener,
                option,
                enumValues,
                success,
                enumTypes
            )
        )
    }
}
