package app.api

import app.analytics.AuthTokenHelper
import app.analytics.SessionStore
import java.util.regex.Pattern
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject

/**
 * Subscription URL resolver and fetcher.
 */
object SubscribeUrlResolver {

    /**
     * Mark subscription update needed.
     */
    @JvmStatic
    fun markSubscriptionUpdateNeeded() {
        // This does nothing when preferences is null.
        SessionStore.preferences?.edit()
            ?.putBoolean("need_update_sub", true)
            ?.apply()
    }

    /**
     * If cached subscribe_url differs, update it in place and save.
     * Returns the final URL (possibly updated).
     */
    @JvmStatic
    @Throws(JSONException::class)
    fun updateSubscribeUrl(cachedInfo: JSONObject?, currentUrl: String): String {
        val updated = appendFlag(currentUrl)

        if (cachedInfo != null) {
            val storedUrl = cachedInfo.optString("subscribe_url")
            // A missing key reads as "", so a cache without subscribe_url is also rewritten; an
            // equal URL skips the save.
            if (storedUrl != updated) {
                // Edits a parsed copy, so the caller's cachedInfo stays unchanged, and saves only
                // that copy.
                val updatedInfo = JSONObject(cachedInfo.toString())
                updatedInfo.put("subscribe_url", updated)
                val timestamp = UserRepository.getUserSnapshot().updatedAt
                    ?: System.currentTimeMillis()
                UserRepository.saveUserInfo(updatedInfo, timestamp)
            }
        }
        return updated
    }

    /**
     * Append flag=clashmetaforandroid to URL.
     * If flag param already exists, replace it. Otherwise append correctly.
     */
    @JvmStatic
    fun appendFlag(url: String): String {
        // Removes every space, including any inside the query.
        val clean = url.replace(" ", "")
        // The match needs a leading ? or &, so a parameter such as "subflag=" does not count as a
        // flag.
        val flagMatcher = Pattern.compile("([?&])flag=").matcher(clean)
        val hasFlag = flagMatcher.find()

        return if (hasFlag) {
            // Every flag value is replaced and its separator is kept, e.g. "a?x=1&flag=old"
            // becomes "a?x=1&flag=clashmetaforandroid".
            Pattern.compile("([?&])flag=[^&]*")
                .matcher(clean)
                .replaceAll("$1flag=clashmetaforandroid")
        } else {
            val hasQuestion = clean.contains("?")
            // "a?x=1" becomes "a?x=1&flag=clashmetaforandroid"; "a" becomes
            // "a?flag=clashmetaforandroid".
            if (hasQuestion) "$clean&flag=clashmetaforandroid"
            else "$clean?flag=clashmetaforandroid"
        }
    }

    /**
     * Fetch subscription content by URL on the IO dispatcher.
     */
    @JvmStatic
    @JvmName("fetchByUrl")
    suspend fun fetchByUrl(subscribeUrl: String): Result<String> {
        val processedUrl = appendFlag(subscribeUrl)
        return UserRepository.unbox(
            withContext(Dispatchers.IO, FetchSubscriptionContentTask(processedUrl, null) as suspend CoroutineScope.() -> Any?)
        )
    }

    /**
     * Resolve subscription URL.
     *
     * Order:
     *   1. Cached subscribe_url from the stored user info.
     *   2. Auth token -> FetchSubscriptionUrlTask.
     *   3. Fallback: subscribe URL built from the auth token, with flag appended.
     *   4. Exception("Unable to resolve subscription token") when all else fails.
     */
    @JvmStatic
    suspend fun resolveSubscribeUrl(): String? {
        // Step 1: check cached config
        val cachedInfo = UserRepository.getUserInfo()
        val cachedUrl = cachedInfo?.optString("subscribe_url").orEmpty()
        if (cachedUrl.isNotEmpty()) {
            // A cached URL still passes through updateSubscribeUrl, so it gains the flag and is
            // saved if it changed.
            return updateSubscribeUrl(cachedInfo, cachedUrl)
        }

        // Step 2: retrieve auth token and fetch subscription URL
        val authToken = AuthTokenHelper.fetchAuthToken()
        if (authToken != null) {
            val fetchedUrl = withContext(Dispatchers.IO, FetchSubscriptionUrlTask(authToken, null) as suspend CoroutineScope.() -> String?)
            if (fetchedUrl != null) {
                return updateSubscribeUrl(cachedInfo, fetchedUrl)
            }
        }

        // Step 3: build fallback URL from auth token
        val clean = authToken
            ?.replace("Bearer", "", ignoreCase = true)
            ?.replace(" ", "")
            ?.trim()
        // This step also runs when the task returns null. For example, "Bearer abc" becomes "abc".
        if (!clean.isNullOrEmpty()) {
            return appendFlag("https://subscribe.example/api/v1/client/subscribe?token=$clean")
        }

        throw Exception("Unable to resolve subscription token")
    }

    /**
     * Fetch subscription content.
     * Returns Result failure when no url resolved or fetch fails.
     */
    @JvmStatic
    @JvmName("fetchSubscription")
    suspend fun fetchSubscription(subscribeUrl: String?): Result<String> {
        // An exception thrown by resolveSubscribeUrl reaches the caller and is not wrapped in a
        // Result.
        val url = subscribeUrl
            ?: resolveSubscribeUrl()
            ?: return Result.failure(Exception("Unable to resolve subscription url"))
        return fetchByUrl(url)
    }

    @JvmField
    @Volatile
    var lock: Any? = emptyList<Any>()
}
