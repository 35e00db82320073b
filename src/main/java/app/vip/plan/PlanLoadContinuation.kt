package app.vip.plan

import app.api.UserRepository
import app.model.EmptyResult
import app.model.ErrorResult
import app.model.Loading
import app.model.StaleResult
import app.model.SuccessResult
import com.github.kr328.clash.R
import com.github.kr328.clash.feature.vip.VipPlansActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONArray

// Loads the plan list and updates the plan cards, the error bar and the refresh spinner.
class PlanLoadContinuation(private val activity: VipPlansActivity) {

    suspend fun CoroutineScope.run() = with(activity) {
        // Started before the plans are awaited, so it runs alongside the fetch.
        launch { markUiInteractive() }
        try {
            val result = UserRepository.instance.fetchPlansCached()
            when (result) {
                is SuccessResult -> {
                    // The cast throws if the data is not a JSONArray; the finally block still
                    // stops the spinner.
                    planCardBinder.bindPlans(result.data as JSONArray)
                    networkErrorBar.hide()
                }
                is StaleResult -> {
                    planCardBinder.bindPlans(result.data as JSONArray)
                    networkErrorBar.show(R.string.currently_shown_outdated_information)
                }
                is EmptyResult -> {
                    // An empty array clears any previously bound cards instead of leaving them on
                    // screen.
                    planCardBinder.bindPlans(org.json.JSONArray())
                    networkErrorBar.hide()
                }
                is ErrorResult -> {
                    // Cards are not rebound here, so what was shown before stays, hence the
                    // outdated-information message.
                    networkErrorBar.show(R.string.currently_shown_outdated_information)
                }
                // Loading changes nothing here.
                Loading -> {}
            }
        } finally {
            // Always runs, so the refresh spinner stops even when loading fails.
            currentPlanCardBinder.bindPlan()
            swipeRefresh.setRefreshing(false)
        }
    }
}
