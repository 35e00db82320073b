/*
 * Keeps one Room database cached behind a soft reference. getDatabase() returns the cached
 * instance while the garbage collector keeps it, and otherwise builds a new one named "profiles"
 * on the application context. @Synchronized makes concurrent first calls share a single build.
 */
package com.github.kr328.clash.service.data

import androidx.room.Room
import androidx.room.RoomDatabase
import app.main.AppScope
import dao.ProfileDao
import dao.SelectionDao
import java.lang.ref.SoftReference

/**
 * The service's database: the pending and imported profiles and the saved selections.
 * Database_Impl is its implementation.
 */
abstract class Database : RoomDatabase() {
    abstract fun selectionDao(): SelectionDao

    abstract fun profileDao(): ProfileDao

    companion object {
        @JvmField
        var instanceRef = SoftReference<Database>(null)

        @JvmStatic
        @Synchronized
        fun getDatabase(): Database {
            instanceRef.get()?.let { return it }
            val database = Room.databaseBuilder(AppScope.application, Database::class.java, "profiles").build()
            instanceRef = SoftReference(database)
            return database
        }
    }
}
