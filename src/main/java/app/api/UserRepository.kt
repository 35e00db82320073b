package app.api

import android.content.Context
import app.analytics.ApiCache
import app.analytics.AuthTokenHelper
import app.analytics.PlanParser
import app.analytics.SessionStore
import app.analytics.TicketParser
import app.cache.CacheFreshness
import app.cache.HttpRequests
import app.common.BusinessCache
import app.common.DeviceIdProvider
import app.events.QueryEncoder
import app.model.CachedResource
import app.model.EmptyResult
import app.model.ErrorResult
import app.model.Notice
import app.model.Order
import app.model.OrderStatus
import app.model.PaymentMethodsResult
import app.model.StaleResult
import app.model.SuccessResult
import app.model.Ticket
import app.result.KotlinResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * The panel client. The session lives in SharedPreferences "xboard_prefs" (user_info,
 * auth_token), list answers are cached through ApiCache. Each call runs its request lambda on the
 * IO dispatcher and maps the answer to what the screens read. Kotlin mangles the JVM names of
 * suspend members that return a Result; @JvmName keeps the names the Java frames call.
 */
object UserRepository {
    private const val USER_INFO_UPDATED_AT = "user_info_updated_at"
    private const val SNAPSHOT_TTL_MS = 300_000L
    private const val DEVICE_LIST_TTL_MS = 300_000L
    private const val DEVICE_LIST_PATH = "/api/v1/user/device/list"
    private const val USER_AGENT = "Mozilla/5.0 (Linux; Android 10; K)"
    private val FATAL_CODES = setOf(400, 401, 403, 422)

    // Cache keys of the signed-in account; they go with the session.
    private val ACCOUNT_CACHE_KEYS = arrayOf(
        "device_list", "invite_info", "server_list", "server_fetch", "payment_methods", "notice_list"
    )

    @JvmStatic
    val instance: UserRepository
        get() = this

    /**
     * UserRepository(context) is the same repository; the stores it reads are opened by
     * CacheInitializer.initialize, which every screen runs in onCreate.
     */
    @Suppress("UNUSED_PARAMETER")
    operator fun invoke(context: Context): UserRepository = this

    // ---- session and stored user info -------------------------------------------------------

    @JvmStatic
    fun getUserInfo(): JSONObject? {
        val raw = SessionStore.preferences?.getString("user_info", null) ?: return null
        return runCatching { JSONObject(raw) }.getOrNull()
    }

    @JvmStatic
    fun saveUserInfo(info: JSONObject, updatedAt: Long) {
        SessionStore.preferences?.edit()
            ?.putString("user_info", info.toString())
            ?.putLong(USER_INFO_UPDATED_AT, updatedAt)
            ?.apply()
    }

    @JvmStatic
    fun hasUserInfo(): Boolean = getUserInfo() != null

    /**
     * The session token, or null when signed out.
     */
    @JvmStatic
    fun getSession(): String? = AuthTokenHelper.fetchAuthToken()

    /**
     * Signs out on this device: the token, the user info and the account's cached answers go.
     */
    @JvmStatic
    fun clearSession() {
        SessionStore.preferences?.edit()
            ?.remove("user_info")
            ?.remove("auth_token")
            ?.remove(USER_INFO_UPDATED_AT)
            ?.apply()
        ResponseCache.invalidate(*ACCOUNT_CACHE_KEYS)
        BusinessCache.prefs?.edit()?.apply {
            for (key in ACCOUNT_CACHE_KEYS) {
                remove(key).remove("${key}_updated_at").remove("${key}_version")
            }
        }?.apply()
    }

    /**
     * The stored user info as a cached resource; it is fresh for five minutes after it was saved.
     */
    @JvmStatic
    fun getUserSnapshot(): CachedResource {
        val info = getUserInfo() ?: return CachedResource()
        val updatedAt = SessionStore.preferences?.getLong(USER_INFO_UPDATED_AT, 0L) ?: 0L
        val fresh = updatedAt > 0L && System.currentTimeMillis() - updatedAt <= SNAPSHOT_TTL_MS
        return CachedResource(
            info,
            updatedAt.takeIf { it > 0L },
            if (fresh) CacheFreshness.FRESH else CacheFreshness.STALE,
            null,
            if (fresh) 2 else 3,
        )
    }

    @JvmStatic
    fun isSnapshotStale(): Boolean = getUserSnapshot().freshness != CacheFreshness.FRESH

    // ---- tier and VIP, computed from the stored user info -----------------------------------

    /**
     * The panel's "tier" when it names an AccountType; without one an active paid plan (isVip)
     * counts as BASIC, an unexpired trial_expires_at as TRIAL, anything else as FREE.
     */
    @JvmStatic
    fun parseTier(info: JSONObject?): AccountType {
        if (info == null) return AccountType.FREE
        val tier = info.optString("tier").trim()
        AccountType.values().firstOrNull { it.name.equals(tier, ignoreCase = true) }?.let { return it }
        if (info.optBoolean("isVip", false)) return AccountType.BASIC
        val trialEnd = info.optLong("trial_expires_at", 0L) * 1000L
        return if (trialEnd > System.currentTimeMillis()) AccountType.TRIAL else AccountType.FREE
    }

    @JvmStatic
    fun getUserTier(): AccountType = parseTier(getUserInfo())

    /**
     * A paid tier (BASIC, PREMIUM or PRO), whether or not it has expired since.
     */
    @JvmStatic
    fun isPaidPlan(info: JSONObject?): Boolean = parseTier(info) >= AccountType.BASIC

    /**
     * A paid plan that has not expired; a vipExpire of 0 means it never expires.
     */
    @JvmStatic
    @JvmOverloads
    fun isVip(info: JSONObject? = getUserInfo()): Boolean {
        if (info == null || !isPaidPlan(info)) return false
        val vipExpire = info.optLong("vipExpire", 0L)
        return vipExpire <= 0L || vipExpire > System.currentTimeMillis()
    }

    // ---- request plumbing -------------------------------------------------------------------

    /**
     * Turns what a request lambda returns (a KotlinResult box, or a bare value) into a Result.
     */
    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun <T> unbox(boxed: Any?): Result<T> {
        val value = if (boxed is KotlinResult) boxed.value else boxed
        val error = KotlinResult.exceptionOrNull(value)
        return if (error != null) Result.failure(error) else Result.success(value as T)
    }

    @Suppress("UNCHECKED_CAST")
    @JvmName("runTask")
    suspend fun <T> runTask(task: Any): Result<T> =
        unbox(withContext(Dispatchers.IO, task as suspend CoroutineScope.() -> Any?))

    private inline fun <T> withToken(block: (String) -> Result<T>): Result<T> {
        val token = getSession() ?: return Result.failure(Exception("Not logged in"))
        return block(token)
    }

    /**
     * A panel call that has no request lambda of its own: JSON body, JSON answer.
     */
    private suspend fun request(
        path: String,
        body: JSONObject?,
        token: String?,
        fallbackMessage: String,
        method: String = "POST",
        headers: Map<*, *> = emptyMap<String, String>(),
        userAgent: String = USER_AGENT,
    ): Result<JSONObject> = withContext(Dispatchers.IO) {
        unbox(
            HttpRequests.requestWithFallback(
                HttpRequests.buildDomainUrls(path),
                if (token != null) HttpRequests.bearerList(token) else emptyList<String>(),
                method,
                userAgent,
                if (body != null) "application/json" else null,
                "application/json",
                15000,
                15000,
                headers,
                body?.toString(),
                FATAL_CODES,
                null,
                fallbackMessage,
                QueryEncoder(4),
            )
        )
    }

    private fun jsonObjects(array: JSONArray?): List<JSONObject> =
        if (array == null) emptyList() else (0 until array.length()).mapNotNull { array.optJSONObject(it) }

    /**
     * Refreshes a cached list: the fresh answer is stored and returned; after a failure the cached
     * copy, of any age, is returned as stale.
     */
    private suspend fun cachedArray(key: String, fetch: suspend () -> Result<JSONArray>): PaymentMethodsResult =
        fetch().fold(
            onSuccess = { array ->
                val stored = ApiCache.storeArray(key, array, 1)
                if (array.length() == 0) EmptyResult() else SuccessResult(stored.data, stored.updatedAt)
            },
            onFailure = { error ->
                val cached = ApiCache.loadArray(key, 0L)
                if (cached.data != null) {
                    StaleResult(cached.data, cached.updatedAt)
                } else {
                    ErrorResult(error.message ?: "Request failed")
                }
            },
        )

    // ---- sign-in ----------------------------------------------------------------------------

    @JvmName("loginWithPassword")
    suspend fun loginWithPassword(
        email: String,
        password: String,
        headers: Map<*, *>,
        userAgent: String,
    ): Result<JSONObject> = signIn(
        "/api/v1/passport/auth/login",
        JSONObject().put("email", email).put("password", password),
        headers,
        userAgent,
        "Login failed",
    )

    @JvmName("loginWithEmailCode")
    suspend fun loginWithEmailCode(
        email: String,
        code: String,
        headers: Map<*, *>,
        userAgent: String,
    ): Result<JSONObject> = signIn(
        "/api/v1/passport/auth/loginWithCode",
        JSONObject().put("email", email).put("code", code),
        headers,
        userAgent,
        "Login failed",
    )

    /**
     * Registers; when the panel hands back no session the new account signs in with its
     * password.
     */
    @JvmName("registerAndLogin")
    suspend fun registerAndLogin(
        email: String,
        password: String,
        inviteCode: String?,
        emailCode: String?,
        skipEmailVerification: Boolean,
        headers: Map<*, *>,
        userAgent: String,
    ): Result<JSONObject> {
        val body = JSONObject()
            .put("email", email)
            .put("password", password)
            .put("skip_email_verification", skipEmailVerification)
        inviteCode?.takeIf { it.isNotBlank() }?.let { body.put("invite_code", it) }
        emailCode?.takeIf { it.isNotBlank() }?.let { body.put("email_code", it) }
        val registered = signIn("/api/v1/passport/auth/register", body, headers, userAgent, "Registration failed")
            .getOrElse { return Result.failure(it) }
        if (registered.optString("auth_token").isNotEmpty() || registered.optString("token").isNotEmpty()) {
            return Result.success(registered)
        }
        return loginWithPassword(email, password, headers, userAgent)
    }

    /**
     * Posts the credentials; a returned auth_token (else token) becomes the session and the user
     * info is loaded with it. The answer's data object is returned.
     */
    private suspend fun signIn(
        path: String,
        body: JSONObject,
        headers: Map<*, *>,
        userAgent: String,
        fallbackMessage: String,
    ): Result<JSONObject> {
        val answer = request(path, body, null, fallbackMessage, headers = headers, userAgent = userAgent)
            .getOrElse { return Result.failure(it) }
        val data = answer.optJSONObject("data") ?: answer
        val token = data.optString("auth_token").ifEmpty { data.optString("token") }
        if (token.isNotEmpty()) {
            // Whatever the last account left behind goes before the new token is stored.
            clearSession()
            SessionStore.preferences?.edit()?.putString("auth_token", token)?.apply()
            refreshUserSnapshot(token)
        }
        return Result.success(data)
    }

    /**
     * Sends the registration code.
     */
    suspend fun sendRegisterCode(email: String): Result<EmailVerifySendResult> =
        runTask(SendEmailVerify(email, null))

    /**
     * Sends an email code for signing in or for a password reset (scene "login").
     */
    suspend fun sendLoginCode(email: String): Result<Unit> =
        request(
            "/api/v1/passport/comm/sendEmailVerify",
            JSONObject().put("email", email).put("scene", "login"),
            null,
            "Failed to send verification email",
        ).map { }

    suspend fun resetPassword(email: String, code: String, password: String): Result<Unit> =
        request(
            "/api/v1/passport/auth/forget",
            JSONObject().put("email", email).put("email_code", code).put("password", password),
            null,
            "Password reset failed",
        ).map { }

    // ---- user -------------------------------------------------------------------------------

    /**
     * Loads /user/info with the given token (the session's when null) and stores it.
     */
    @JvmName("refreshUserSnapshot")
    suspend fun refreshUserSnapshot(token: String?): Result<JSONObject> {
        val sessionToken = token ?: getSession() ?: return Result.failure(Exception("Not logged in"))
        return runTask<JSONObject>(FetchUserInfoTask(sessionToken, null))
            .onSuccess { saveUserInfo(it, System.currentTimeMillis()) }
    }

    @JvmName("changePassword")
    suspend fun changePassword(currentPassword: String, newPassword: String): Result<Unit> =
        withToken { token -> runTask<Any?>(ChangePasswordRequest(token, currentPassword, newPassword, null)).map { } }

    /**
     * Redeems a gift card and returns the panel's message.
     */
    @JvmName("redeemGiftCard")
    suspend fun redeemGiftCard(code: String): Result<String> =
        withToken { token ->
            runTask<JSONObject>(RedeemGiftCardTask(token, code, null))
                .map { answer -> answer.optString("message").ifBlank { "Redeemed" } }
        }

    suspend fun getMyCoupons(): Result<List<JSONObject>> =
        withToken { token ->
            runTask<JSONObject>(FetchDataWithFallbackDomains("/api/v1/user/coupon/fetch", token, null))
                .map { answer -> jsonObjects(answer.optJSONArray("data")) }
        }

    // ---- support contact --------------------------------------------------------------------

    private suspend fun fetchCommConfig(): Result<JSONObject> =
        runTask(FetchDataWithFallbackDomains("/api/v1/guest/comm/config", getSession(), null))

    /**
     * The support entry {enabled, link}.
     */
    @Suppress("UNUSED_PARAMETER")
    suspend fun getTelegramConfig(context: Context): Result<JSONObject> =
        fetchCommConfig().map { data ->
            data.optJSONObject("support") ?: JSONObject().put("link", data.optString("telegram_discuss_link"))
        }

    suspend fun fetchSupportContact(): Result<SupportContactConfig> =
        fetchCommConfig().map { data ->
            SupportContactConfig(
                data.optString("telegram_customer_service"),
                data.optString("telegram_discuss_link"),
            )
        }

    // ---- plans and orders -------------------------------------------------------------------

    suspend fun fetchPlansCached(): PaymentMethodsResult =
        cachedArray("plan_list") { runTask(FetchPlansTask(2, null)) }

    /**
     * Creates the order; when the panel refuses because an unpaid order exists, that one is used.
     */
    @JvmName("checkPendingOrder")
    suspend fun checkPendingOrder(planId: Int, period: String): Result<PendingOrder> {
        return withToken { token ->
            val created = runTask<String>(SavePlanRequest(planId, token, period, null))
            val tradeNo = created.getOrNull()
            if (!tradeNo.isNullOrEmpty()) return Result.success(PendingOrder(tradeNo, false))
            val pending = runTask<JSONArray>(FetchOrder(token, null)).getOrNull()
                ?.let { orders -> jsonObjects(orders).map { PlanParser.parsePlan(it) } }
                ?.firstOrNull { it.status == OrderStatus.Pending }
            when {
                pending != null -> Result.success(PendingOrder(pending.tradeNo, true))
                created.isFailure -> Result.failure(created.exceptionOrNull()!!)
                else -> Result.failure(Exception("Invalid trade number"))
            }
        }
    }

    @JvmName("fetchOrderList")
    suspend fun fetchOrderList(): Result<List<Order>> =
        withToken { token ->
            runTask<JSONArray>(FetchOrder(token, null)).map { orders -> jsonObjects(orders).map { PlanParser.parsePlan(it) } }
        }

    @JvmName("getOrder")
    suspend fun getOrder(tradeNo: String): Result<Order> =
        withToken { token -> runTask<JSONObject>(FetchOrderDetail(tradeNo, token, null)).map { PlanParser.parsePlan(it) } }

    /**
     * The order's status code, -1 when the answer holds none.
     */
    @JvmName("fetchOrderStatus")
    suspend fun fetchOrderStatus(tradeNo: String): Result<Int> =
        withToken { token -> runTask(CheckOrderStatus(tradeNo, token, null)) }

    suspend fun getPaymentMethods(): PaymentMethodsResult =
        cachedArray("payment_methods") {
            withToken { token -> runTask(PaymentMethodRequest(token, null)) }
        }

    /**
     * Redirect(url) when the answer's data is a payment page, PaymentNoUrlResult when the order
     * was settled without one.
     */
    suspend fun checkout(methodId: Int, tradeNo: String): Result<Any> =
        withToken { token ->
            runTask<String>(CheckoutRequest(methodId, token, tradeNo, null)).mapCatching { body ->
                val url = (JSONObject(body).opt("data") as? String)?.trim().orEmpty()
                if (url.startsWith("http://", ignoreCase = true) || url.startsWith("https://", ignoreCase = true)) {
                    Redirect(url)
                } else {
                    PaymentNoUrlResult
                }
            }
        }

    @JvmName("cancelOrder")
    suspend fun cancelOrder(tradeNo: String): Result<Unit> =
        withToken { token ->
            request("/api/v1/user/order/cancel", JSONObject().put("trade_no", tradeNo), token, "Failed to cancel order")
                .map { }
        }

    // ---- tickets ----------------------------------------------------------------------------

    @JvmName("fetchTicketList")
    suspend fun fetchTicketList(): Result<List<Ticket>> =
        withToken { token ->
            runTask<JSONArray>(FetchTicketRequest(token, null)).map { tickets -> jsonObjects(tickets).map { TicketParser.parseTicket(it) } }
        }

    @JvmName("fetchTicketDetail")
    suspend fun fetchTicketDetail(ticketId: Int): Result<TicketDetail> =
        withToken { token ->
            runTask<JSONObject>(FetchTicket(ticketId, token, null)).mapCatching { answer ->
                val data = answer.optJSONObject("data") ?: throw Exception("Invalid ticket detail")
                TicketDetail(TicketParser.parseTicket(data), jsonObjects(data.optJSONArray("message")))
            }
        }

    /**
     * Opens a ticket and returns its id (0 when the answer holds none).
     */
    @JvmName("fetchTicketSave")
    suspend fun fetchTicketSave(level: Int, subject: String, message: String): Result<Int> =
        withToken { token ->
            runTask<JSONObject>(SaveTicket(token, subject, level, message, null)).map { answer ->
                when (val data = answer.opt("data")) {
                    is Number -> data.toInt()
                    is JSONObject -> data.optInt("id", 0)
                    else -> answer.optInt("id", 0)
                }
            }
        }

    /**
     * Replies to a ticket.
     */
    @JvmName("fetchTicketReply")
    suspend fun fetchTicketReply(ticketId: Int, text: String): Result<Boolean> =
        withToken { token -> runTask(ReplyTicketRequest(ticketId, token, text, null)) }

    /**
     * Closes a ticket.
     */
    @JvmName("fetchTicketClose")
    suspend fun fetchTicketClose(ticketId: Int): Result<Boolean> =
        withToken { token -> runTask(CloseTicket(ticketId, token, null)) }

    // ---- invite -----------------------------------------------------------------------------

    private fun parseInvite(data: JSONObject): InviteInfo = InviteInfo(
        inviteCode = data.optJSONArray("codes")?.optJSONObject(0)?.optString("code").orEmpty(),
        inviteCount = data.optInt("invite_count", 0),
        commissionRatePercent = data.optInt("commission_rate", 0),
        pendingCommissionCents = data.optLong("pending_commission", 0L),
        availableCommissionCents = data.optLong("available_commission", 0L),
        confirmedCommissionCents = data.optLong("confirmed_commission", 0L),
    )

    /**
     * Loads the invite info, asking the panel for a code first when the account has none, and
     * stores it.
     */
    @JvmName("getInviteCounts")
    suspend fun getInviteCounts(): Result<InviteInfo> {
        return withToken { token ->
            var data = runTask<JSONObject>(FetchInviteInfoTask(token, null)).getOrElse { return Result.failure(it) }
            if ((data.optJSONArray("codes")?.length() ?: 0) == 0 &&
                runTask<Any?>(GenerateInviteCodeTask(token, null)).isSuccess
            ) {
                data = runTask<JSONObject>(FetchInviteInfoTask(token, null)).getOrElse { return Result.failure(it) }
            }
            val now = System.currentTimeMillis()
            BusinessCache.writeArray("invite_info", data.toString(), now, 1)
            ResponseCache.store("invite_info", data, now, 1)
            Result.success(parseInvite(data))
        }
    }

    @JvmStatic
    fun getStoredInviteConfig(): InviteInfo? =
        (ApiCache.loadObject("invite_info", 0L).data as? JSONObject)?.let { parseInvite(it) }

    suspend fun fetchInviteInfoCached(): PaymentMethodsResult =
        getInviteCounts().fold(
            onSuccess = { SuccessResult(it, System.currentTimeMillis()) },
            onFailure = { error ->
                val cached = ApiCache.loadObject("invite_info", 0L)
                val data = cached.data as? JSONObject
                if (data != null) StaleResult(parseInvite(data), cached.updatedAt) else ErrorResult(error.message ?: "Request failed")
            },
        )

    // ---- notices ----------------------------------------------------------------------------

    private suspend fun fetchNoticeArray(): Result<JSONArray> =
        withToken { token ->
            runTask<JSONObject>(FetchDataWithFallbackDomains("/api/v1/user/notice/fetch", token, null))
                .map { answer -> answer.optJSONArray("data") ?: JSONArray() }
        }

    suspend fun fetchNotices(): Result<List<Notice>> =
        fetchNoticeArray().map { notices ->
            jsonObjects(notices).map { item ->
                Notice(
                    item.optInt("id"),
                    item.optString("title"),
                    item.optString("content"),
                    item.optString("tags").takeUnless { item.isNull("tags") || it.isEmpty() },
                    item.optString("img_url").takeUnless { item.isNull("img_url") || it.isEmpty() },
                    item.optLong("created_at", 0L),
                )
            }
        }

    suspend fun fetchNoticesCached(): PaymentMethodsResult = cachedArray("notice_list") { fetchNoticeArray() }

    // ---- devices ----------------------------------------------------------------------------

    @JvmName("fetchDeviceListCached")
    suspend fun fetchDeviceListCached(): Result<JSONArray> =
        withToken { token ->
            runTask<JSONArray>(FetchDeviceListTask(DEVICE_LIST_PATH, token, null))
                .onSuccess { ApiCache.storeArray("device_list", it, 1) }
        }

    /**
     * Signs the given devices out (device removal, else session removal) and returns how many
     * went; it fails only when none did.
     */
    suspend fun removeDevices(deviceIds: List<String>): Result<Int> =
        withToken { token ->
            var removed = 0
            var lastError: Throwable? = null
            for (id in deviceIds) {
                val result = runTask<Any?>(RemoveDeviceRequest(id, token, null))
                    .recoverCatching { runTask<Any?>(RemoveSessionRequest(token, id, null)).getOrThrow() }
                if (result.isSuccess) removed++ else lastError = result.exceptionOrNull()
            }
            ResponseCache.invalidate("device_list")
            if (removed == 0 && lastError != null) Result.failure(lastError) else Result.success(removed)
        }

    /**
     * Signs out every device of the account except this one (the entry whose device_id is this
     * device's X-Device-Id).
     */
    suspend fun logoutAll(): Result<Int> {
        val devices = fetchDeviceListCached().getOrElse { return Result.failure(it) }
        val ownId = SessionStore.appContext?.let { DeviceIdProvider.getOrCreateDeviceId(it) }
        val others = jsonObjects(devices)
            .filter { it.optString("device_id") != ownId }
            .map { device -> device.optString("id").ifEmpty { device.optString("device_id") } }
            .filter { it.isNotEmpty() }
        return if (others.isEmpty()) Result.success(0) else removeDevices(others)
    }

    /**
     * (devices in use, devices allowed): a paid plan allows deviceLimit (5 when unset), any other
     * account 1. The cached list is used unless forced or older than five minutes.
     */
    @JvmName("getDeviceCount")
    suspend fun getDeviceCount(force: Boolean): Result<Pair<Int, Int>> {
        val cached = ApiCache.loadArray("device_list", DEVICE_LIST_TTL_MS)
        val devices = if (!force && cached.freshness == CacheFreshness.FRESH && cached.data is JSONArray) {
            Result.success(cached.data as JSONArray)
        } else {
            fetchDeviceListCached()
        }
        val info = getUserInfo()
        val allowed = if (isPaidPlan(info)) info!!.optInt("deviceLimit", 5) else 1
        return devices.map { it.length() to allowed }
    }

    // ---- servers ----------------------------------------------------------------------------

    /**
     * Loads both server lists and stores them.
     */
    @JvmName("fetchServerLists")
    suspend fun fetchServerLists(): Result<ServerSnapshot> {
        return withToken { token ->
            val nodes = runTask<JSONArray>(FetchServerListTask(token, null)).getOrElse { return Result.failure(it) }
            val active = runTask<JSONArray>(FetchConnectableServersTask(token, null)).getOrElse { return Result.failure(it) }
            val stored = ApiCache.storeArray("server_list", nodes, 1)
            ApiCache.storeArray("server_fetch", active, 1)
            Result.success(ServerSnapshot(nodes, active, stored.updatedAt ?: System.currentTimeMillis()))
        }
    }

    @JvmStatic
    fun getServerListCache(): ServerSnapshot? {
        val nodes = ApiCache.loadArray("server_list", 0L)
        val nodeArray = nodes.data as? JSONArray ?: return null
        val active = ApiCache.loadArray("server_fetch", 0L).data as? JSONArray ?: JSONArray()
        return ServerSnapshot(nodeArray, active, nodes.updatedAt ?: 0L)
    }

    // ---- app update -------------------------------------------------------------------------

    @JvmName("fetchAppVersion")
    suspend fun fetchAppVersion(
        platform: String,
        channel: String,
        currentVersionName: String,
        currentVersionCode: Long,
        currentOsVersion: String,
        currentBrand: String,
        currentModel: String,
        deviceId: String,
    ): Result<JSONObject> {
        val query = HttpRequests.joinQuery(
            kotlin.Pair("platform", platform),
            kotlin.Pair("channel", channel),
            kotlin.Pair("version_name", currentVersionName),
            kotlin.Pair("version_code", currentVersionCode),
            kotlin.Pair("os_version", currentOsVersion),
            kotlin.Pair("brand", currentBrand),
            kotlin.Pair("model", currentModel),
            kotlin.Pair("device_id", deviceId),
        )
        return runTask(FetchDataWithFallbackDomains("/api/v1/app/version?$query", getSession(), null))
    }

    /**
     * Reports an update event.
     */
    suspend fun reportUpdateEvent(event: JSONObject): Result<Unit> =
        request("/api/v1/app/update-event", event, getSession(), "Failed to report update event").map { }
}
