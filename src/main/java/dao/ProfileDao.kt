/*
 * Reads and writes the pending and imported profile tables with raw SQL on the Room database,
 * turning rows into Pending and CacheEntry. Both tables use the same ten columns in the order of
 * columns, and every insert and read relies on that order, so a value's place in the SQL is its
 * cursor index. Writes go through the open helper's writable database and reads through
 * RoomDatabase.query, and each cursor is closed by use.
 */
package dao

import android.database.Cursor
import app.database.Pending
import com.github.kr328.clash.service.model.Profile
import java.util.UUID
import androidx.room.RoomDatabase

/**
 * The pending and imported tables. Not on the main thread.
 */
class ProfileDao(@JvmField val database: RoomDatabase) {
    /**
     * Fixed order: cursor index 0 is uuid, 2 the type ordinal, and 4 to 9 the six numbers.
     */
    private val columns = "uuid, name, type, source, interval, upload, download, total, expire, createdAt"

    fun savePending(p: Pending) = replace("pending", p.uuid, p.name, p.type, p.source, p.interval, p.upload, p.download, p.total, p.expire, p.createdAt)

    fun queryPending(uuid: UUID): Pending? = queryOne("pending", uuid) {
        // The uuid comes from the argument, not column 0. The type is read back from its stored
        // ordinal, so reordering Profile.Type changes what existing rows mean.
        Pending(uuid, it.getString(1), Profile.Type.values()[it.getInt(2)], it.getString(3), it.getLong(4),
            it.getLong(5), it.getLong(6), it.getLong(7), it.getLong(8), it.getLong(9))
    }

    fun deletePending(uuid: UUID) = delete("pending", uuid)

    fun saveImported(e: CacheEntry) = replace("imported", e.uuid, e.name, e.type, e.source, e.interval, e.upload, e.download, e.total, e.expire, e.createdAt)

    fun queryImported(uuid: UUID): CacheEntry? = queryOne("imported", uuid, ::imported)

    fun deleteImported(uuid: UUID) = delete("imported", uuid)

    /**
     * ProfileManager stamps createdAt at each commit, so this lists the oldest commit first. The
     * sequence ends when moveToNext returns false.
     */
    fun queryAllImported(): List<CacheEntry> = database.query("SELECT $columns FROM imported ORDER BY createdAt", null).use { c ->
        generateSequence { if (c.moveToNext()) imported(c) else null }.toList()
    }

    fun queryAllPendingUUIDs(): List<UUID> = database.query("SELECT uuid FROM pending", null).use { c ->
        generateSequence { if (c.moveToNext()) UUID.fromString(c.getString(0)) else null }.toList()
    }

    private fun imported(c: Cursor) = CacheEntry(UUID.fromString(c.getString(0)), c.getString(1), Profile.Type.values()[c.getInt(2)],
        c.getString(3), c.getLong(4), c.getLong(5), c.getLong(6), c.getLong(7), c.getLong(8), c.getLong(9))

    /**
     * numbers are interval, upload, download, total, expire and createdAt, in that order, and fill
     * placeholders five to ten. Under SQLite's INSERT OR REPLACE, a row that clashes on a unique
     * key is replaced instead of added.
     */
    private fun replace(table: String, uuid: UUID, name: String, type: Profile.Type, source: String, vararg numbers: Long) {
        database.openHelper.writableDatabase.execSQL(
            "INSERT OR REPLACE INTO $table ($columns) VALUES (?,?,?,?,?,?,?,?,?,?)",
            arrayOf<Any>(uuid.toString(), name, type.ordinal, source, *numbers.toTypedArray()),
        )
    }

    private fun delete(table: String, uuid: UUID) =
        database.openHelper.writableDatabase.execSQL("DELETE FROM $table WHERE uuid = ?", arrayOf<Any>(uuid.toString()))

    /**
     * Reads only the first matching row and returns null when none matches.
     */
    private fun <T> queryOne(table: String, uuid: UUID, read: (Cursor) -> T): T? =
        database.query("SELECT $columns FROM $table WHERE uuid = ?", arrayOf<Any>(uuid.toString())).use { c ->
            if (c.moveToFirst()) read(c) else null
        }
}
