package profiles

import com.github.kr328.clash.service.data.Database
import dao.CacheEntry

/**
 * The profiles that update themselves: imported ones with an interval.
 */
class ProfileStore {
    fun autoUpdating(): List<CacheEntry> = Database.getDatabase().profileDao().queryAllImported().filter { it.interval > 0 }
}
