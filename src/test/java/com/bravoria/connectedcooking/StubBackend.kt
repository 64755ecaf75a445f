/*
 * Runs one backend server process shared by the whole test JVM and gives tests a small HTTP client
 * for it. start launches the Python server once and reads its port from the first line it prints.
 * It then points the app's host property at that server and resets the server's data. The helpers
 * read that data, queue failures and log users in, storing the tokens in the app's session
 * repository through Koin.
 */
package com.bravoria.connectedcooking

import android.os.Looper
import com.bravoria.connectedcooking.domain.session.UserSessionRepository
import org.json.JSONObject
import org.koin.core.context.KoinContextHandler
import org.robolectric.Shadows.shadowOf
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.TimeUnit

/**
 * The stand-in backend (stubs/backend/server.py), started once for all tests on a free port of
 * 127.0.0.1; the app's host setting points at it.
 */
object StubBackend {
    private var port = 0

    val url: String get() = "http://127.0.0.1:$port"

    /**
     * Synchronized, so two callers cannot launch two servers; later calls only set the host again
     * and reset the data.
     */
    @Synchronized
    fun start() {
        if (port == 0) {
            val dir = System.getProperty("stub.dir") ?: "stubs"
            // Port 0 lets the server choose a free port, which it reports on its first output line
            // after LISTENING.
            val process = ProcessBuilder("python3", "$dir/backend/server.py", "--port", "0")
                .redirectError(ProcessBuilder.Redirect.INHERIT).start()
            Runtime.getRuntime().addShutdownHook(Thread { process.destroy() })
            // Blocks until the server prints a line; if the stream closes first, the start fails.
            // Example: "LISTENING 53121" gives port 53121.
            val line = BufferedReader(InputStreamReader(process.inputStream)).readLine()
                ?: error("the stand-in backend did not start")
            port = line.removePrefix("LISTENING ").trim().toInt()
        }
        System.setProperty("connectedcooking.host", url)
        // Every call resets the server's data, so each test starts from the same state.
        request("POST", "/_stub/reset", "{}")
    }

    fun request(method: String, path: String, body: String? = null, token: String? = null): Pair<Int, String> {
        val connection = URL(url + path).openConnection() as HttpURLConnection
        connection.requestMethod = method
        token?.let { connection.setRequestProperty("Authorization", "Bearer $it") }
        if (body != null) {
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json")
            connection.outputStream.use { it.write(body.toByteArray()) }
        }
        val code = connection.responseCode
        // HttpURLConnection throws on inputStream for error codes, so 4xx and 5xx bodies come from
        // errorStream. That stream can be null, and then the body becomes an empty string.
        val stream = if (code < 400) connection.inputStream else connection.errorStream
        return code to (stream?.bufferedReader()?.readText() ?: "")
    }

    fun state(): JSONObject = JSONObject(request("GET", "/_stub/state").second)

    /** The next [times] requests whose path starts with [pathPrefix] answer [status]. */
    fun fail(pathPrefix: String, status: Int, times: Int = 1) {
        // Example: fail("/api/chambers", 500) makes the next request under that prefix get status
        // 500.
        request("POST", "/_stub/fail", JSONObject().put("path_prefix", pathPrefix).put("status", status).put("times", times).toString())
    }

    /** Logs [user] in at the backend, as the app would, and stores the session. */
    fun logIn(user: String, password: String = "secret") {
        val connection = URL("$url/oauth/token").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Authorization", "Basic " + java.util.Base64.getEncoder().encodeToString("YOUR_CLIENT_ID:YOUR_CLIENT_SECRET".toByteArray()))
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        connection.outputStream.use { it.write("grant_type=password&username=$user&password=$password".toByteArray()) }
        val json = JSONObject(connection.inputStream.bufferedReader().readText())
        // The tokens go into the app's repository, so the app starts with a session as if its own
        // login had run; expires_in is passed through unchanged.
        KoinContextHandler.get().get<UserSessionRepository>()
            .setUser(json.getString("access_token"), json.getLong("expires_in"), json.getString("refresh_token"))
    }
}

/**
 * Runs the main looper until [condition] holds: calls to the backend finish on other threads.
 */
fun waitUntil(timeoutSeconds: Long = 10, condition: () -> Boolean) {
    val end = System.nanoTime() + TimeUnit.SECONDS.toNanos(timeoutSeconds)
    while (true) {
        // Idling runs every task posted to the main thread, which is where results from other
        // threads arrive.
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        if (System.nanoTime() > end) throw AssertionError("condition not met in $timeoutSeconds s")
        Thread.sleep(20)
    }
}

/** The texts that [root] shows, a Snackbar's among them. */
fun shownTexts(root: android.view.View): List<String> = if (root.visibility != android.view.View.VISIBLE) emptyList() else when (root) {
    is android.widget.TextView -> listOf(root.text.toString())
    is android.view.ViewGroup -> (0 until root.childCount).flatMap { shownTexts(root.getChildAt(it)) }
    else -> emptyList()
}
