package app.events

/** What [reload] reloads: [load] does the work, [finishReload] runs after it whatever happens. */
interface ConfigStore {
    suspend fun load()

    suspend fun finishReload()
}
