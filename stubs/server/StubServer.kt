// Stand-in for the shop's server: answers every route of data/ws/json/Api.kt on 127.0.0.1 (JDK HTTP server),
// in the envelope BaseResponse reads, and serves the card-payment page (a stand-in for the card gateway) and the
// dish pictures (a stand-in for the shop's image host: one placeholder picture, dish.png (an orange circle), at images/ of its own address).
package com.norneno.stub

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder

/**
 * Hands dataFile to Shop and serves its answers over HTTP. The constructor only binds the socket;
 * start adds the handler and begins listening.
 */
class StubServer private constructor(private val dataFile: File, port: Int) : Shop(dataFile) {
    /**
     * Binds to loopback only. Port 0 lets the system pick a free port, which the port getter then
     * reports.
     */
    private val http = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0)
    private val gson = Gson()

    val port: Int get() = http.address.port
    val baseUrl: String get() = "http://127.0.0.1:$port/api/main/v16/"

    /**
     * Id 7 gives .../v16/payment/form/?payment_id=7, which handle serves as paymentPage(7).
     */
    fun paymentPageUrl(paymentId: Int) = "${baseUrl}payment/form/?payment_id=$paymentId"

    @Synchronized
    fun paymentReturnUrl(paymentId: Int): String? {
        val urlBack = urlBack(paymentId) ?: return null
        // Only a recorded, paid payment picks "success". Any other payment picks "fail", and a
        // missing urlBack gives null.
        return urlBack.str(if (payments[paymentId]?.paid == true) "success" else "fail")
    }

    fun stop() = http.stop(0)

    private class Call(val method: String, val route: String, val query: Map<String, String>, val headers: Map<String, String>, val body: ByteArray) {
        val action get() = query["action"]
        // A session_id query parameter wins over a session-id header, which wins over a session
        // header.
        val session get() = query["session_id"] ?: headers["session-id"] ?: headers["session"]
        fun int(key: String) = query[key]?.toIntOrNull()
        // A blank body reads as {}. Malformed or non-object JSON throws past route, which catches
        // only ApiError.
        fun json(): JsonObject = JsonParser.parseString(String(body, Charsets.UTF_8).ifBlank { "{}" }).asJsonObject
    }

    private fun handle(exchange: HttpExchange) {
        val uri = exchange.requestURI
        // /api/main/v16/firm/locations/ gives firm/locations. Without /v16/, only the leading
        // slashes are dropped, so /images/x.png gives images/x.png.
        val path = uri.rawPath.substringAfter("/v16/", uri.rawPath.trimStart('/')).trimEnd('/')
        // No query gives an empty map, and a key without = maps to "". For a repeated key the last
        // value wins, so a=1&a=2 keeps a=2.
        val query = uri.rawQuery.orEmpty().split("&").filter { it.isNotEmpty() }.associate {
            URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("=", ""), "UTF-8")
        }
        val headers = exchange.requestHeaders.entries.associate { it.key.lowercase() to it.value.first() }
        val call = Call(exchange.requestMethod, path, query, headers, exchange.requestBody.readBytes())
        val (status, type, bytes) = synchronized(this) {
            // Every images/ path gets the same dish.png from beside the data file. When dataFile
            // has no parent, dish.png is read from the working directory.
            if (call.route.startsWith("images/")) Triple(200, "image/png", File(dataFile.parentFile, "dish.png").readBytes())
            else if (call.route == "payment/form") Triple(200, "text/html", paymentPage(call.int("payment_id") ?: 0).toByteArray(Charsets.UTF_8))
            else route(call)?.let { Triple(200, "application/json", it.replace("http://stub-host/", "http://127.0.0.1:$port/").toByteArray(Charsets.UTF_8)) }
                ?: Triple(404, "text/plain", "no route ${call.method} $path".toByteArray(Charsets.UTF_8))
        }
        exchange.responseHeaders.add("Content-Type", if (type == "image/png") type else "$type; charset=utf-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun route(call: Call): String? {
        val reply = try {
            reply(call) ?: return null
        } catch (e: ApiError) {
            // An ApiError answers with a copy of its extra fields plus error.code and a timestamp,
            // and sends no data.
            return gson.toJson(e.extra.deepCopy().apply {
                add("error", JsonObject().apply { addProperty("code", e.code) })
                addProperty("timestamp", "${tick()}")
            })
        }
        // With reply.stamp 42, a request with timestamp=42 gets
        // {"system":"cache","timestamp":"42"} and no data. A missing, zero or different timestamp
        // gets the data.
        val timestamp = call.query["timestamp"]?.toLongOrNull() ?: 0
        val envelope = JsonObject()
        if (timestamp > 0 && timestamp == reply.stamp) envelope.addProperty("system", "cache")
        else envelope.add("data", reply.data)
        // A stamp of 0 or less falls back to tick().
        envelope.addProperty("timestamp", "${if (reply.stamp > 0) reply.stamp else tick()}")
        return gson.toJson(envelope)
    }

    /**
     * Dispatches on "METHOD route", then on the action parameter. An unmatched pair or action
     * gives null.
     */
    private fun reply(call: Call): Reply? = when ("${call.method} ${call.route}") {
        "GET firm/locations" -> static("locations")
        "GET firm/branch" -> static("branch")
        "GET firm/about" -> static("about")
        "GET firm/special_offers" -> static("special_offers")
        "GET firm/notifications" -> notifications(call.int("limit"), call.query["last_receive_id"])
        "GET firm/feedback" -> when (call.action) {
            "orders" -> orderFeedbacks(call.session)
            "new" -> sendFeedback(call.session, call.query["text"], call.query["status"], call.query["order_id"], null, null)
            else -> feedbackList(call.session, call.query["type"], call.int("limit"), call.query["last_receive_id"])
        }
        "POST firm/feedback" -> multipart(call)["image"].let {
            // With no image part, the file name and bytes are both null, as on the GET action=new
            // path.
            sendFeedback(call.session, call.query["text"], call.query["status"], call.query["order_id"], it?.first, it?.second)
        }
        "POST firm/order" -> order(call.session, call.json())
        "POST payment" -> payment(call.session, call.json())
        "GET application" -> when (call.action) {
            "registration", "unregistration" -> register(call.action!!, call.query["token"])
            "translate" -> static("translations")
            "version" -> version(call.query["current_version_app"])
            "settings" -> static("settings")
            else -> null
        }
        "POST client" -> if (call.action == "sign_out") signOut(call.session) else call.json().let {
            // sign_out comes from the query action, but update comes from the action field of the
            // JSON body. Any other body signs in.
            if (it.str("action") == "update") updateClient(call.session, it) else signIn(it)
        }
        "GET client" -> when (call.action) {
            "info" -> clientInfo(call.session)
            "bonuses" -> bonuses(call.session, call.int("limit"), call.query["last_receive_id"])
            else -> null
        }
        "GET client/history_orders" -> history(call.session, call.int("limit"), call.query["last_receive_id"])
        "GET client/addresses" -> addresses(call.session, call.int("city_id"))
        "POST client/address" ->
            if (call.action == "delete") deleteAddress(call.session, call.int("address_id")) else saveAddress(call.session, call.json())
        "GET client/favorite_items" -> favorites(call.session)
        "POST client/favorite_items" -> updateFavorites(call.session, call.json())
        else -> null
    }

    private fun multipart(call: Call): Map<String, Pair<String?, ByteArray>> {
        val boundary = call.headers["content-type"]?.substringAfter("boundary=", "")?.trim('"') ?: return emptyMap()
        // ISO-8859-1 maps each byte to one char and back, so binary file parts survive the round
        // trip.
        val text = String(call.body, Charsets.ISO_8859_1)
        return text.split("--$boundary").mapNotNull { part ->
            val head = part.substringBefore("\r\n\r\n", "")
            val name = Regex("name=\"([^\"]*)\"").find(head)?.groupValues?.get(1) ?: return@mapNotNull null
            val fileName = Regex("filename=\"([^\"]*)\"").find(head)?.groupValues?.get(1)
            // A repeated field name keeps its last part. Each part loses its trailing CRLF.
            name to (fileName to part.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1))
        }.toMap()
    }

    private fun paymentPage(paymentId: Int): String {
        val url = paymentReturnUrl(paymentId) ?: return "<html><body>Unknown payment $paymentId</body></html>"
        // A zero-second refresh sends the browser straight to the return URL.
        return "<html><head><meta http-equiv=\"refresh\" content=\"0;url=$url\"></head>" +
            "<body>Card payment $paymentId: <a href=\"$url\">back to the shop</a></body></html>"
    }

    companion object {
        /**
         * Port 0 takes any free port. The data file comes from the stub.shop property, or else
         * stubs/server/shop.json.
         */
        fun start(port: Int = 0, dataFile: File = File(System.getProperty("stub.shop", "stubs/server/shop.json"))): StubServer =
            StubServer(dataFile, port).also {
                it.http.createContext("/") { exchange -> it.handle(exchange) }
                it.http.start()
            }

        @JvmStatic
        fun main(args: Array<String>) {
            // The port defaults to 8089. main passes the file itself, so the stub.shop property is
            // not read here.
            val server = start(args.getOrNull(0)?.toInt() ?: 8089, File(args.getOrNull(1) ?: "stubs/server/shop.json"))
            println("[stub server] shop's server stand-in at ${server.baseUrl}")
        }
    }
}
