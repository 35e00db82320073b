package app.events

import com.github.kr328.clash.core.model.Provider

/**
 * The user asks to update [provider], shown at [index] of the providers list.
 */
class ProviderUpdateRequest(val index: Int, val provider: Provider)
