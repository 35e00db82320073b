/*
 * Request event carrying the Profile to duplicate, as a ProfileRequest subtype.
 */
package app.events

import com.github.kr328.clash.service.model.Profile

data class Duplicate(val profile: Profile) : ProfileRequest()
