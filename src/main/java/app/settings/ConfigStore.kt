package app.settings

import android.content.Context
import java.io.File

/**
 * The app's evictable data: what lies in its cache directories (internal and external), which
 * the system or the user may clear without losing settings, profiles or the session.
 */
class ConfigStore(private val context: Context) {
    fun calculateEvictableDataSize(): Long =
        cacheDirs(context).sumOf { dir -> dir.walkBottomUp().filter { it.isFile }.sumOf { it.length() } }
}

/** Deletes the contents of the cache directories; the directories themselves stay. */
fun clearCache(context: Context) {
    cacheDirs(context).forEach { dir -> dir.listFiles()?.forEach { it.deleteRecursively() } }
}

private fun cacheDirs(context: Context): List<File> = listOfNotNull(context.cacheDir, context.externalCacheDir)
