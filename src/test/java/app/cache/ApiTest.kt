/*
 * Tests HttpRequests: how request URLs are built with and without panel.url, and how
 * requestWithFallback walks domains and token variants. A local HttpServer answers by path. It
 * records the path and Authorization header of every request, so the test can check which attempts
 * were made. The statuses 400 and 422 are passed as fatal and end the walk at once.
 */
package app.cache

import app.events.QueryEncoder
import app.result.KotlinResult
import async.ResponseParser
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.ServerSocket
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test

class ApiTest {
    @After
    fun tearDown() {
        // Without this, the default domains would stay replaced for later tests.
        System.clearProperty("panel.url")
    }

    @Test
    fun panelUrlReplacesTheDomains() {
        assertEquals(
            listOf("https://primary.example/x", "https://secondary.example/x", "https://tertiary.example/x"),
            HttpRequests.buildDomainUrls("/x"),
        )
        System.setProperty("panel.url", "http://127.0.0.1:8080/")
        // The trailing slash of panel.url and the missing leading slash of the path are joined
        // into a single slash.
        assertEquals(listOf("http://127.0.0.1:8080/api/v1/user/info"), HttpRequests.buildDomainUrls("api/v1/user/info"))
    }

    @Test
    fun fallbackOverDomainsAndTokensAndErrorMessages() {
        val calls = mutableListOf<String>()
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            val auth = exchange.requestHeaders.getFirst("Authorization")
            calls += "${exchange.requestURI.path} $auth"
            val (code, body) = when (exchange.requestURI.path) {
                "/ok" -> if (auth == "Bearer t") 200 to """{"data":1}""" else 401 to """{"message":"unauthorized"}"""
                "/bad" -> 422 to """{"message":"bad input"}"""
                "/bare" -> 400 to "{}"
                else -> 500 to "oops"
            }
            val bytes = body.toByteArray()
            exchange.sendResponseHeaders(code, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
        try {
            val live = "http://127.0.0.1:${server.address.port}"
            // The port is bound and released at once, so nothing listens there and the first URL
            // always fails to connect.
            val dead = "http://127.0.0.1:${ServerSocket(0).use { it.localPort }}"
            fun call(path: String): Any = HttpRequests.requestWithFallback(
                listOf("$dead$path", "$live$path"), HttpRequests.bearerList("t"), "GET", "ua", null,
                "application/json", 2000, 2000, emptyMap<String, String>(), null, setOf(400, 422),
                ResponseParser(19), "all failed", QueryEncoder(4),
            )
            fun error(path: String) = KotlinResult.exceptionOrNull(call(path))!!.message

            // A refused domain and a refused token variant are passed over.
            assertEquals(1, (call("/ok") as JSONObject).getInt("data"))
            // The dead URL leaves no entry; the bare token got 401 and the "Bearer " form then
            // succeeded.
            assertEquals(listOf("/ok t", "/ok Bearer t"), calls)
            // A fatal status stops at once with the body's message, or the request's own text.
            calls.clear()
            assertEquals("bad input", error("/bad"))
            // A fatal status is not retried with the other token variant or domain.
            assertEquals(1, calls.size)
            assertEquals("Failed to send reply", error("/bare"))
            // Any other status moves on and ends with the last answer's HTTP code.
            assertEquals("HTTP 500", error("/other"))
        } finally {
            // The server is stopped even when an assertion fails.
            server.stop(0)
        }
    }
}
