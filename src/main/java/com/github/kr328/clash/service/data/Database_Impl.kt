/*
 * Supplies Room's schema by hand. createOpenHelper wraps a version 1 RoomOpenHelper delegate that
 * creates the tables, and each DAO is created lazily, once, on its first request. The same three
 * table names appear in creation, dropping, the invalidation tracker and clearAllTables, so a new
 * table must be added in all four places.
 */
package com.github.kr328.clash.service.data

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomOpenHelper
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import dao.ProfileDao
import dao.SelectionDao

/**
 * Database written the way Room's compiler would (there is no annotation processor in this
 * build): the schema, its creation and the DAOs.
 */
class Database_Impl : Database() {
    private val selections by lazy { SelectionDao(this) }
    private val profiles by lazy { ProfileDao(this) }

    override fun selectionDao() = selections

    override fun profileDao() = profiles

    override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
        val callback = RoomOpenHelper(config, object : RoomOpenHelper.Delegate(1) {
            override fun createAllTables(db: SupportSQLiteDatabase) {
                // pending and imported share one column layout keyed by uuid, with times and byte
                // counts stored as INTEGER.
                for (table in listOf("pending", "imported")) {
                    db.execSQL(
                        "CREATE TABLE IF NOT EXISTS `$table` (`uuid` TEXT NOT NULL, `name` TEXT NOT NULL, `type` INTEGER NOT NULL, " +
                            "`source` TEXT NOT NULL, `interval` INTEGER NOT NULL, `upload` INTEGER NOT NULL, `download` INTEGER NOT NULL, " +
                            "`total` INTEGER NOT NULL, `expire` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, PRIMARY KEY(`uuid`))"
                    )
                }
                // Holds one saved choice per group of a profile. The (uuid, proxy) key makes a
                // second choice for the same group conflict with the first instead of adding a
                // row.
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `selections` (`uuid` TEXT NOT NULL, `proxy` TEXT NOT NULL, `selected` TEXT NOT NULL, " +
                        "PRIMARY KEY(`uuid`, `proxy`))"
                )
            }

            override fun dropAllTables(db: SupportSQLiteDatabase) {
                listOf("pending", "imported", "selections").forEach { db.execSQL("DROP TABLE IF EXISTS `$it`") }
            }

            override fun onCreate(db: SupportSQLiteDatabase) = Unit

            // Opening starts Room's invalidation tracking for the three tables.
            override fun onOpen(db: SupportSQLiteDatabase) = internalInitInvalidationTracker(db)

            // Any schema found in the file is accepted as valid.
            override fun onValidateSchema(db: SupportSQLiteDatabase) = RoomOpenHelper.ValidationResult(true, null)
        }, "core-profiles-1")
        return config.sqliteOpenHelperFactory.create(
            SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(callback).build()
        )
    }

    override fun createInvalidationTracker() = InvalidationTracker(this, "pending", "imported", "selections")

    override fun clearAllTables() {
        val db = openHelper.writableDatabase
        // DELETE keeps the tables and removes only their rows.
        listOf("pending", "imported", "selections").forEach { db.execSQL("DELETE FROM `$it`") }
    }
}
