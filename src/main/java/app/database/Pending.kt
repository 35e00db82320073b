package app.database

import com.github.kr328.clash.service.model.Profile
import java.util.UUID

/**
 * A row of the pending table: a profile's uncommitted settings and fetched subscription data.
 */
data class Pending(
    val uuid: UUID,
    val name: String,
    val type: Profile.Type,
    val source: String,
    val interval: Long,
    val upload: Long = 0,
    val download: Long = 0,
    val total: Long = 0,
    val expire: Long = 0,
    val createdAt: Long = System.currentTimeMillis(),
)
