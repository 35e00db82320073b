package dao

import com.github.kr328.clash.service.model.Profile
import java.util.UUID

/**
 * A row of the imported table: a committed profile. [createdAt] is when it was last committed.
 */
data class CacheEntry(
    val uuid: UUID,
    val name: String,
    val type: Profile.Type,
    val source: String,
    val interval: Long,
    val upload: Long,
    val download: Long,
    val total: Long,
    val expire: Long,
    val createdAt: Long,
)
