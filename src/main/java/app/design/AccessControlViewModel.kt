/*
 * Access control screen design: three bar actions send SelectAll, SelectNone or SelectInvert, and
 * the list adapter shares the selected set. patchApps loads the installed apps into the adapter's
 * overrides list. select reads that same list back and applies the request to the listed packages
 * only, then redraws.
 */
package app.design

import android.content.Context
import app.events.OverridePropertyReference
import app.events.PackageNameProperty
import app.functions.AppUtils
import app.model.AppInfo
import app.ui.group.ProxyProviderConfig
import com.github.kr328.clash.R
import kotlin.reflect.KMutableProperty0

/**
 * The access control screen: the installed apps, each ticked when its package is in [selected],
 * with actions to tick all, none or the others.
 */
class AccessControlViewModel(context: Context, selected: Set<String>) : AdvancedDesign<AccessControlViewModel.Request>(context) {
    enum class Request { SelectAll, SelectNone, SelectInvert }

    /**
     * A mutable copy, so ticking apps never alters the caller's set; the adapter is given this
     * same instance.
     */
    val selected: MutableSet<String> = selected.toMutableSet()

    val adapter = ProxyProviderConfig(context, this.selected)

    init {
        action(R.string.adv_select_all, Request.SelectAll)
        action(R.string.adv_select_none, Request.SelectNone)
        action(R.string.adv_select_invert, Request.SelectInvert)
        showList(adapter)
    }

    /**
     * Hands the adapter, its overrides property and the new apps to AppUtils.syncProfiles, with
     * each app's package name as its key.
     */
    @Suppress("UNCHECKED_CAST")
    suspend fun patchApps(apps: List<AppInfo>) = AppUtils.syncProfiles(
        adapter,
        OverridePropertyReference(0, 0, ProxyProviderConfig::class.java, adapter, "overrides", "getOverrides()Ljava/util/List;")
            as KMutableProperty0<List<AppInfo>>,
        apps,
    ) { it.packageName }

    /** Applies a selection request to every listed app. */
    fun select(request: Request) {
        // Reads the apps currently shown; packages not listed are left as they are in selected.
        val listed = OverridePropertyReference(0, 1, ProxyProviderConfig::class.java, adapter, "overrides", "getOverrides()Ljava/util/List;")
            .get() as List<*>
        val packages = listed.map(PackageNameProperty).map { it as String }
        when (request) {
            Request.SelectAll -> selected.addAll(packages)
            Request.SelectNone -> selected.removeAll(packages.toSet())
            // remove returns false when the package was not ticked, and only then is it added:
            // selected {a} over listed [a, b] becomes {b}.
            Request.SelectInvert -> packages.forEach { if (!selected.remove(it)) selected.add(it) }
        }
        // Any row's tick may have changed, so the whole list is redrawn.
        adapter.notifyDataSetChanged()
    }
}
