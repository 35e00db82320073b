/*
 * Gives access to the selections table, which maps each select group of a profile to its chosen
 * member. Reads run through RoomDatabase.query. Inserting and deleting use two
 * SharedSQLiteStatement subclasses that Room can reuse on the same database. Each uuid is passed
 * to SQL as its string form. If two rows share a group name, the map keeps the last one read.
 */
package dao

import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement
import java.util.UUID

/**
 * The selections table: the member chosen in each select group of a profile.
 */
class SelectionDao(@JvmField val database: RoomDatabase) {
    /**
     * Turns a profile uuid into the text stored in the uuid column.
     */
    @JvmField
    val uuidConverter: (UUID) -> String = UUID::toString

    /**
     * Built from this dao, so it binds to the dao's database.
     */
    @JvmField
    val insertAdapter: SharedSQLiteStatement = SelectionInsertAdapter(this)

    @JvmField
    val deleteStatement: SharedSQLiteStatement = SelectionDeleteStatement(database)

    /**
     * Group name to chosen member, for one profile.
     */
    fun querySelections(uuid: UUID): Map<String, String> =
        database.query("SELECT proxy, selected FROM selections WHERE uuid = ?", arrayOf<Any>(uuidConverter(uuid))).use { c ->
            generateSequence { if (c.moveToNext()) c.getString(0) to c.getString(1) else null }.toMap()
        }
}

/**
 * Reusable insert that replaces any row clashing on a unique key.
 */
class SelectionInsertAdapter(@JvmField val dao: SelectionDao) : SharedSQLiteStatement(dao.database) {
    /**
     * Binds uuid, group name and chosen member, in that order.
     */
    override fun createQuery() = "INSERT OR REPLACE INTO selections (uuid, proxy, selected) VALUES (?, ?, ?)"
}

class SelectionDeleteStatement(database: RoomDatabase) : SharedSQLiteStatement(database) {
    /**
     * Removes one group's choice for one profile, not the whole profile.
     */
    override fun createQuery() = "DELETE FROM selections WHERE uuid = ? AND proxy = ?"
}
