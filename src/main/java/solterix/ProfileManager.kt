/*
 * Manages profiles in two stages, kept as ProfileDao rows plus one directory per uuid.
 * createProfile and editProfile write only the pending row. fetchProfile fills the pending
 * configuration and has ClashCore check it. commitProfile moves the directory into imported and
 * swaps the rows. ServiceStore holds the active uuid, and a broadcast asks for a reload. One
 * Mutex, shared by every instance, runs fetch, commit and delete one at a time. All database and
 * file work runs on Dispatchers.IO.
 */
package solterix

import android.content.Context
import android.content.Intent
import android.net.Uri
import app.broadcast.ClashActions
import app.database.Pending
import app.remote.FetchObserver
import com.github.kr328.clash.core.model.FetchStatus
import com.github.kr328.clash.service.data.Database
import com.github.kr328.clash.service.model.Profile
import core.ClashCore
import dao.CacheEntry
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import store.ServiceStore

/**
 * The profiles behind app.remote.ProfileManager. A new or edited profile is pending until it is
 * fetched, checked by the core and committed; committed profiles are imported, one of them active.
 * Files: files/pending/<uuid>/config.yaml and files/imported/<uuid>/config.yaml.
 */
class ProfileManager(private val context: Context) : app.remote.ProfileManager {
    /**
     * Holds the active profile's uuid, which all methods here read and write.
     */
    private val store = ServiceStore(context)
    /**
     * A getter, so the database is looked up on each use.
     */
    private val dao get() = Database.getDatabase().profileDao()

    /**
     * Only the row and an empty directory are created. Nothing is fetched until fetchProfile.
     */
    override suspend fun createProfile(type: Profile.Type, name: String, url: String): UUID = io {
        val uuid = UUID.randomUUID()
        dao.savePending(Pending(uuid, name, type, url, 0))
        pendingDir(uuid).mkdirs()
        uuid
    }

    override suspend fun editProfile(uuid: UUID, name: String, url: String, interval: Long) = io {
        // Editing an imported profile starts a pending copy of it. The imported one stays in use
        // until commit.
        val base = pendingOf(uuid)
        dao.savePending(base.copy(name = name, source = url, interval = interval))
    }

    /**
     * Downloads (Url) or copies (File) the source into the pending directory, keeps the
     * subscription-userinfo numbers and has the core check it; progress goes to [observer].
     */
    override suspend fun fetchProfile(uuid: UUID, observer: FetchObserver?) = io {
        // Keeps a commit from moving the directory while this writes into it.
        lock.withLock {
            val pending = pendingOf(uuid)
            val dir = pendingDir(uuid).apply { mkdirs() }
            val config = File(dir, "config.yaml")
            // Reports step 0 of 1 before any download.
            observer?.onFetchStatus(FetchStatus(FetchStatus.Action.FetchConfiguration, listOf(pending.name), 0, 1))
            var info = pending
            when (pending.type) {
                // Only Url profiles update the usage numbers, which come from the response header.
                Profile.Type.Url -> info = download(pending, config)
                Profile.Type.File -> open(pending.source).use { input -> config.outputStream().use { input.copyTo(it) } }
                // External profiles must already have their configuration in the pending
                // directory.
                Profile.Type.External -> if (!config.exists()) throw IOException("external profile has no configuration")
            }
            // If the check throws, savePending is skipped, but the written file stays in the
            // pending directory.
            ClashCore.fetchAndValid(config) { observer?.onFetchStatus(it) }
            dao.savePending(info)
        }
    }

    /**
     * Moves the pending profile into the imported ones, fetching it first when it has no
     * configuration yet. A running service reloads it when it is the active one.
     */
    override suspend fun commitProfile(uuid: UUID) {
        // Runs before taking the lock, because fetchProfile takes it itself and a kotlinx Mutex is
        // not reentrant.
        if (!File(pendingDir(uuid), "config.yaml").exists()) fetchProfile(uuid, null)
        io {
            lock.withLock {
                val p = dao.queryPending(uuid) ?: throw IllegalArgumentException("profile $uuid not pending")
                val target = importedDir(uuid)
                // Clears the old imported copy, so the rename has no existing target.
                target.deleteRecursively()
                // The imported parent directory may not exist before the first commit.
                target.parentFile!!.mkdirs()
                if (!pendingDir(uuid).renameTo(target)) throw IOException("commit $uuid: cannot move files")
                // createdAt is set to the commit time, so queryAllImported orders by last commit.
                dao.saveImported(CacheEntry(uuid, p.name, p.type, p.source, p.interval, p.upload, p.download, p.total, p.expire, System.currentTimeMillis()))
                // Removed after the imported row is saved. If a step fails in between, both rows
                // remain, and profile() shows the pending one.
                dao.deletePending(uuid)
            }
        }
        // Runs after the lock is released. Only the active profile needs a reload.
        if (store.activeProfile == uuid) reloadActive()
    }

    /**
     * Fetches and commits; the committed profile, or null when either step failed.
     */
    override suspend fun activateProfile(uuid: UUID): Profile? = try {
        // Once this fetch succeeds, the configuration exists, so commitProfile does not fetch
        // again.
        fetchProfile(uuid, null)
        commitProfile(uuid)
        queryByUuid(uuid)
    } catch (e: Exception) {
        // Logs any failure from either step and returns null, not the exception.
        android.util.Log.w("ClashMetaForAndroid", "Activate profile $uuid: $e", e)
        null
    }

    /**
     * Fetches an imported profile again from its source and commits it.
     */
    override suspend fun updateProfile(uuid: UUID) {
        // Makes sure a pending row exists, copied from the imported one, before fetching.
        pendingOf(uuid).let { io { dao.savePending(it) } }
        try {
            fetchProfile(uuid, null)
            commitProfile(uuid)
        } catch (e: Exception) {
            // On failure, drops the pending copy so the imported profile stays as it was. It then
            // broadcasts ACTION_3 and rethrows.
            io { dao.deletePending(uuid); pendingDir(uuid).deleteRecursively() }
            context.sendBroadcast(Intent(ClashActions.ACTION_3).setPackage(context.packageName))
            throw e
        }
    }

    override suspend fun deleteProfile(uuid: UUID) = io {
        lock.withLock {
            dao.deletePending(uuid)
            dao.deleteImported(uuid)
            // The profile's group selections are removed too.
            Database.getDatabase().openHelper.writableDatabase.execSQL("DELETE FROM selections WHERE uuid = ?", arrayOf<Any>(uuid.toString()))
            pendingDir(uuid).deleteRecursively()
            importedDir(uuid).deleteRecursively()
            // Deleting the active profile leaves no profile active.
            if (store.activeProfile == uuid) store.activeProfile = null
        }
    }

    /**
     * Makes the imported profile the active one; a running service loads it.
     */
    override suspend fun importProfile(profile: Profile) {
        // Pending-only profiles cannot be activated. A null here throws before the active profile
        // changes.
        io { readEntries(profile.uuid) } ?: throw IllegalArgumentException("profile ${profile.uuid} not imported")
        store.activeProfile = profile.uuid
        reloadActive()
    }

    override suspend fun queryProfiles(): List<Profile> = io {
        val imported = dao.queryAllImported()
        // Uuids pending but never committed, such as a profile that was created but not yet
        // committed.
        val pendingOnly = dao.queryAllPendingUUIDs() - imported.map { it.uuid }.toSet()
        // Imported profiles come first, oldest commit first, followed by those never committed.
        imported.mapNotNull { profile(it.uuid, it) } + pendingOnly.mapNotNull { queryByUuid(it) }
    }

    override suspend fun queryProfileDetail(uuid: UUID): Profile? = queryByUuid(uuid)

    override suspend fun queryActiveProfile(): Profile? = store.activeProfile?.let { queryByUuid(it) }

    suspend fun queryByUuid(uuid: UUID?): Profile? = io {
        // A null uuid gives null. A profile with no imported row is built from its pending row
        // alone.
        uuid?.let { profile(it, readEntries(it)) }
    }

    /**
     * The imported entry of a profile, or null.
     */
    suspend fun readEntries(uuid: UUID?): CacheEntry? = io { uuid?.let { dao.queryImported(it) } }

    private fun profile(uuid: UUID, imported: CacheEntry?): Profile? {
        // The pending row takes priority, so edits in progress are shown. The last flag marks it
        // as pending.
        val pending = dao.queryPending(uuid)
        return when {
            // createdAt is 0, and the imported flag false, when the profile was never committed.
            pending != null -> Profile(uuid, pending.name, pending.type, pending.source, uuid == store.activeProfile, pending.interval,
                pending.upload, pending.download, pending.total, pending.expire, imported?.createdAt ?: 0, imported != null, true)
            imported != null -> Profile(uuid, imported.name, imported.type, imported.source, uuid == store.activeProfile, imported.interval,
                imported.upload, imported.download, imported.total, imported.expire, imported.createdAt, true, false)
            else -> null
        }
    }

    // The pending row, made from the imported one when there is none yet.
    private suspend fun pendingOf(uuid: UUID): Pending = io {
        // Falls back to a pending copy of the imported row. createdAt is left out here.
        dao.queryPending(uuid) ?: dao.queryImported(uuid)?.let {
            Pending(it.uuid, it.name, it.type, it.source, it.interval, it.upload, it.download, it.total, it.expire)
        } ?: throw IllegalArgumentException("profile $uuid not found")
    }

    private fun download(pending: Pending, to: File): Pending {
        val connection = URL(pending.source).openConnection() as HttpURLConnection
        connection.connectTimeout = 15000
        connection.readTimeout = 15000
        connection.setRequestProperty("User-Agent", "ClashMetaForAndroid")
        try {
            // Throws for any status outside 200 to 299 before writing, so the existing file is
            // untouched.
            if (connection.responseCode !in 200..299) throw IOException("${pending.source}: HTTP ${connection.responseCode}")
            to.writeBytes(connection.inputStream.use { it.readBytes() })
            // subscription-userinfo: upload=<bytes>; download=<bytes>; total=<bytes>; expire=<epoch s>
            val info = connection.getHeaderField("subscription-userinfo")?.split(";")?.mapNotNull {
                // For example, "upload=10; total=500" gives upload 10 and total 500. Parts without
                // "=", or with a value that is not a number, are dropped.
                val (key, value) = it.split("=", limit = 2).map(String::trim).takeIf { kv -> kv.size == 2 } ?: return@mapNotNull null
                value.toLongOrNull()?.let { number -> key to number }
            }?.toMap() ?: return pending
            return pending.copy(
                upload = info["upload"] ?: pending.upload,
                download = info["download"] ?: pending.download,
                total = info["total"] ?: pending.total,
                expire = info["expire"]?.times(1000) ?: pending.expire,
            )
        } finally {
            // Runs on both success and failure, so the connection is always released.
            connection.disconnect()
        }
    }

    /**
     * content: and file: URIs are opened through the ContentResolver. Any other source is read as
     * a file path.
     */
    private fun open(source: String) =
        if (source.startsWith("content:") || source.startsWith("file:")) context.contentResolver.openInputStream(Uri.parse(source))
            ?: throw IOException("cannot open $source")
        else File(source).inputStream()

    // Tells the app, and a running service, which loads it again.
    private fun reloadActive() = context.sendBroadcast(Intent(ClashActions.ACTION_2).setPackage(context.packageName))

    /**
     * The directory for a profile's pending configuration.
     */
    private fun pendingDir(uuid: UUID) = File(context.filesDir, "pending/$uuid")

    private fun importedDir(uuid: UUID) = File(context.filesDir, "imported/$uuid")

    /**
     * Runs block on the IO dispatcher and returns its result.
     */
    private suspend fun <T> io(block: suspend () -> T): T = withContext(Dispatchers.IO) { block() }

    companion object {
        /**
         * Kept in the companion so every instance shares the same lock.
         */
        private val lock = Mutex()

        /**
         * The configuration file of an imported profile.
         */
        fun configOf(context: Context, uuid: UUID) = File(context.filesDir, "imported/$uuid/config.yaml")
    }
}
