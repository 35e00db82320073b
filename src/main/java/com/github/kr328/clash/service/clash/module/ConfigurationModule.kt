package com.github.kr328.clash.service.clash.module

import android.app.Service
import android.content.Intent
import app.broadcast.ClashActions
import app.database.DeleteSelectionsCallable
import com.github.kr328.clash.service.data.Database
import core.ClashCore
import java.util.UUID
import solterix.ProfileManager
import store.ServiceStore

/**
 * Loads the active profile into the core and applies its saved selections again.
 */
class ConfigurationModule(private val service: Service) {
    class LoadException(message: String) : Exception(message)

    /**
     * Returns the loaded profile; throws LoadException with the reason when it cannot be loaded.
     */
    fun load(): UUID {
        broadcast(ClashActions.ACTION_5)
        val uuid = ServiceStore(service).activeProfile ?: throw LoadException("No profile selected")
        val config = ProfileManager.configOf(service, uuid)
        if (!config.exists()) throw LoadException("Profile $uuid is not imported")
        try {
            ClashCore.load(config)
        } catch (e: IllegalArgumentException) {
            throw LoadException(e.message ?: e.toString())
        }
        // A saved choice the configuration no longer allows is dropped.
        val dao = Database.getDatabase().selectionDao()
        val refused = ArrayList<String>()
        dao.querySelections(uuid).forEach { (group, selected) ->
            if (!ClashCore.patchSelector(group, selected)) refused.add(group)
        }
        if (refused.isNotEmpty()) DeleteSelectionsCallable(dao, refused, uuid).call()
        broadcast(ClashActions.ACTION_7)
        return uuid
    }

    private fun broadcast(action: String) = service.sendBroadcast(Intent(action).setPackage(service.packageName))
}
