package app.events

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import app.common.ConfirmDialogs
import app.databinding.ProfileEditBinding
import app.functions.AppUtils
import app.model.OverviewState
import com.github.kr328.clash.R
import com.github.kr328.clash.service.model.Profile
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope

/**
 * The properties screen: the profile being edited, shown by [ProfileEditBinding]; its fields are
 * asked for by EditNameAction, EditSourceAction and EditIntervalAction, and saving or deleting
 * it is requested as a [ProfileCommand].
 */
class ProfileEditViewModel(
    context: Context,
    scope: CoroutineScope,
    profile: Profile,
) : OverviewViewModel<ProfileCommand>(context), CoroutineScope by scope {
    val binding = ProfileEditBinding(LayoutInflater.from(context).inflate(R.layout.design_properties_adv1, null, false))

    @JvmField
    val overview = OverviewState()

    override val root: View
        get() = binding.getRoot()

    /** The profile with the user's edits, saved by [ProfileCommand.Save]. */
    var profile: Profile = profile
        set(value) {
            field = value
            binding.profile = value
            binding.invalidateAll()
        }

    init {
        binding.viewModel = this
        binding.profile = profile
        AppUtils.bindActivityBar(binding.activityBar, context)
        AppUtils.bindScrollListener(binding.scrollView, binding.activityBar)
    }

    suspend fun requestName() {
        val name = ConfirmDialogs.showInput(context, profile.name, context.getText(R.string.properties_name), null, null, null, validator(AppUtils.viewTypeTwo))
        profile = profile.copy(name = name)
    }

    suspend fun requestSource() {
        val source = ConfirmDialogs.showInput(context, profile.source, context.getText(R.string.properties_url), null, null, null, validator(AppUtils.viewTypeFour))
        profile = profile.copy(source = source)
    }

    /** The interval is asked for in minutes; empty turns the automatic update off. */
    suspend fun requestInterval() {
        val minutes = TimeUnit.MILLISECONDS.toMinutes(profile.interval)
        val text = ConfirmDialogs.showInput(context, if (minutes == 0L) "" else minutes.toString(), context.getText(R.string.properties_interval), null, null, null, validator(AppUtils.viewTypeFive))
        profile = profile.copy(interval = TimeUnit.MINUTES.toMillis(text.toLongOrNull() ?: 0L))
    }

    @Suppress("UNCHECKED_CAST")
    private fun validator(check: (Any?) -> Any?) = check as (String) -> Boolean
}
