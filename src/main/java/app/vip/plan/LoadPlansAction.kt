/*
 * Fetches plans through the repository's cached call and maps each kind of result onto the plans
 * screen. Each branch decides whether to hide the loading indicator, what to bind as cards, which
 * page-open tag to record, and whether to show the network error bar. Stale data is shown with the
 * error bar visible.
 */
package app.vip.plan

import app.model.EmptyResult
import app.model.ErrorResult
import app.model.Loading
import app.model.StaleResult
import app.model.SuccessResult
import app.api.UserRepository
import com.github.kr328.clash.R
import com.github.kr328.clash.feature.vip.VipPlansActivity
import org.json.JSONArray

suspend fun loadPlansAction(activity: VipPlansActivity, plansJson: JSONArray?) {
    when (val r = UserRepository.instance.fetchPlansCached()) {
        is SuccessResult -> {
            activity.setLoadingVisible(false)
            activity.planCardBinder.bindPlans(r.data as JSONArray)
            activity.trackPageOpen("remote_success")
            activity.networkErrorBar.hide()
        }
        is StaleResult -> {
            activity.setLoadingVisible(false)
            activity.planCardBinder.bindPlans(r.data as JSONArray)
            activity.trackPageOpen("remote_stale_success")
            activity.networkErrorBar.show(R.string.network_error)
        }
        is EmptyResult -> {
            activity.setLoadingVisible(false)
            activity.planCardBinder.bindPlans(JSONArray())
            activity.trackPageOpen("remote_empty")
            activity.networkErrorBar.hide()
        }
        is ErrorResult -> {
            // On error, cards from a non-empty plansJson are left as they are. Only a null or
            // empty plansJson leads to binding an empty array, which goes through the binder's
            // empty handling. The error bar shows in both cases.
            if (plansJson == null || plansJson.length() == 0) {
                activity.setLoadingVisible(false)
                activity.planCardBinder.bindPlans(JSONArray())
                activity.trackPageOpen("remote_error")
            }
            activity.networkErrorBar.show(R.string.network_error)
        }
        is Loading -> Unit
    }
}
