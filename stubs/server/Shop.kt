// Stand-in for the shop's server: the shop's data (stubs/server/shop.json) and what the server keeps in memory
// (clients, sessions, SMS codes, orders, payments, feedback, addresses, favourite items, bonuses).
package com.norneno.stub

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Random
import java.util.TimeZone
import java.util.UUID

class ApiError(val code: Int, val extra: JsonObject = JsonObject()) : Exception("server error $code")

class Reply(val data: JsonElement?, val stamp: Long = 0)

class Client(val phone: String, var name: String, var birthday: String?, var balance: Double) {
    val addresses = mutableListOf<JsonObject>()
    val favorites = linkedSetOf<Int>()
    val bonuses = mutableListOf<JsonObject>()
    var stamp = 0L
}

class StoredOrder(val id: String, val number: String, val client: Client?, val request: JsonObject, val json: JsonObject) {
    var paymentId: Int? = null
    var paid = false
    var accrual = 0.0
}

class Feedback(val id: String, val client: Client, val text: String, val status: String, val orderId: String,
               val imageName: String?, val image: ByteArray?, val json: JsonObject)

open class Shop(dataFile: File) {
    private val data: JsonObject = JsonParser.parseString(dataFile.readText()).asJsonObject
    private var clock = 0L
    private var loaded = tick()
    private val random = Random()

    private val clients = linkedMapOf<String, Client>()
    private val sessions = mutableMapOf<String, Client>()
    private val sentCodes = mutableMapOf<String, String>()
    private val pendingCodes = mutableMapOf<String, String>()
    private val pendingSignUps = mutableMapOf<String, JsonObject>()
    val orders = mutableListOf<StoredOrder>()
    val payments = linkedMapOf<Int, StoredOrder>()
    val feedbacks = mutableListOf<Feedback>()
    val pushTokens = mutableListOf<String>()
    val registrations = mutableListOf<String>()
    val stock = mutableMapOf<Int, Int>()
    private val guestFavorites = linkedSetOf<Int>()
    private var guestStamp = loaded
    private var feedbackStamp = loaded

    private val branch = data.obj("branch")
    private val parameters = mutableMapOf<Int, Pair<JsonObject, JsonObject>>()
    private val modifierGroups = branch.list("modifiers_groups").associateBy { it.int("id") }
    private val publicFeedbacks = data.list("feedbacks").toMutableList()
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").apply {
        cities().firstOrNull()?.str("time_zone")?.let { timeZone = TimeZone.getTimeZone(it) }
    }

    init {
        for (food in branch.list("items"))
            for (parameter in food.list("parameters")) parameters[parameter.int("parameter_id")] = food to parameter
        data.obj("stock").entrySet().forEach { stock[it.key.toInt()] = it.value.asInt }
        for (c in data.list("clients")) {
            val client = Client(c.str("phone")!!, c.str("name") ?: "", c.str("date_of_birth"), c.num("balance"))
            c.list("bonuses").forEach { client.bonuses.add(it) }
            client.stamp = loaded
            clients[digits(client.phone)] = client
        }
    }

    fun tick(): Long {
        clock = maxOf(System.currentTimeMillis(), clock + 1)
        return clock
    }

    fun lastSmsCode(phone: String): String? = sentCodes[digits(phone)]

    fun client(phone: String): Client? = clients[digits(phone)]

    @Synchronized
    fun markPaid(paymentId: Int) {
        val order = payments[paymentId]!!
        if (!order.paid) settle(order)
        order.paid = true
    }

    @Synchronized
    fun setStatus(orderId: String, status: String) = orders.first { it.id == orderId }.json.addProperty("status", status)

    /** Changes the shop's data in place, as an update on the server would: its replies get a new timestamp. */
    @Synchronized
    fun edit(change: (JsonObject) -> Unit) {
        change(data)
        loaded = tick()
    }

    fun static(key: String) = Reply(data.get(key), loaded)

    private fun paged(list: List<JsonObject>, limit: Int?, lastId: String?): JsonArray {
        val start = if (lastId.isNullOrEmpty()) 0 else list.indexOfFirst { it.str("id") == lastId } + 1
        val page = if (start == 0 && !lastId.isNullOrEmpty()) emptyList()
        else list.drop(start).take(if (limit == null || limit <= 0) list.size else limit)
        return JsonArray().apply { page.forEach { add(it) } }
    }

    fun notifications(limit: Int?, lastId: String?) = Reply(paged(data.list("notifications"), limit, lastId), loaded)

    fun version(current: String?): Reply {
        val latest = data.str("app_version")!!
        val newer = compareVersions(latest, current ?: "0") > 0
        return Reply(JsonObject().apply { addProperty("new_version", if (newer) latest else "no") })
    }

    fun register(action: String, token: String?): Reply {
        registrations.add(action)
        if (action == "registration" && token != null) pushTokens.add(token)
        return success()
    }

    fun signIn(body: JsonObject): Reply {
        val phone = digits(body.str("phone"))
        if (phone.length < 10) throw ApiError(32)
        val code = body.str("sms_code")
        if (code == null) {
            if (clients[phone] == null && body.str("name").isNullOrBlank()) throw ApiError(37)
            pendingSignUps[phone] = body
            val sms = "%04d".format(random.nextInt(10000))
            sentCodes[phone] = sms
            pendingCodes[phone] = sms
            println("[stub server] SMS to +$phone: your code is $sms")
            return Reply(authSession(null))
        }
        if (code != pendingCodes[phone]) throw ApiError(20)
        pendingCodes.remove(phone)
        val signUp = pendingSignUps.remove(phone)
        val client = clients.getOrPut(phone) {
            Client(body.str("phone")!!, body.str("name") ?: signUp?.str("name") ?: "",
                body.str("date_of_birth") ?: signUp?.str("date_of_birth"), 0.0).also { it.stamp = tick() }
        }
        val session = UUID.randomUUID().toString().replace("-", "")
        sessions[session] = client
        return Reply(authSession(session))
    }

    private fun authSession(session: String?) = JsonObject().apply {
        addProperty("session_id", session)
        addProperty("is_sms_send", session == null)
        addProperty("success", session != null)
    }

    fun signOut(session: String?): Reply {
        val client = sessionClient(session)
        sessions.remove(session)
        return Reply(clientJson(client))
    }

    private fun sessionClient(session: String?): Client =
        sessions[session] ?: throw ApiError(19)

    fun clientInfo(session: String?) = sessionClient(session).let { Reply(clientJson(it), it.stamp) }

    fun updateClient(session: String?, body: JsonObject): Reply {
        val client = sessionClient(session)
        val birthday = body.str("date_of_birth")
        if (birthday != null && client.birthday != null && birthday != client.birthday) throw ApiError(38)
        body.str("name")?.let { client.name = it }
        if (birthday != null) client.birthday = birthday
        client.stamp = tick()
        return Reply(clientJson(client))
    }

    private fun clientJson(client: Client) = JsonObject().apply {
        addProperty("name", client.name)
        addProperty("phone", client.phone)
        addProperty("date_of_birth", client.birthday)
        addProperty("balance", client.balance)
    }

    fun bonuses(session: String?, limit: Int?, lastId: String?) =
        sessionClient(session).let { Reply(paged(it.bonuses.reversed(), limit, lastId), it.stamp) }

    fun addresses(session: String?, cityId: Int?): Reply {
        val client = sessionClient(session)
        val districts = city(cityId)?.list("districts")?.map { it.int("id") }
        val list = client.addresses.filter { districts == null || it.int("district_id") in districts }
        return Reply(JsonArray().apply { list.forEach { add(it) } }, client.stamp)
    }

    fun saveAddress(session: String?, address: JsonObject): Reply {
        val client = sessionClient(session)
        val id = address.get("id")?.takeIf { it.isJsonPrimitive }?.asInt
        val index = client.addresses.indexOfFirst { it.int("id") == id }
        district(address.int("district_id"))?.let { address.addProperty("district_name", it.str("name")) }
        if (index >= 0) client.addresses[index] = address
        else {
            address.addProperty("id", (client.addresses.maxOfOrNull { it.int("id") } ?: 0) + 1)
            client.addresses.add(address)
        }
        client.stamp = tick()
        return success()
    }

    fun deleteAddress(session: String?, id: Int?): Reply {
        val client = sessionClient(session)
        client.addresses.removeAll { it.int("id") == id }
        client.stamp = tick()
        return success()
    }

    /** Off: the favourites list is answered without its data list (a test sets it). */
    var favoritesListed = true

    fun favorites(session: String?): Reply {
        val client = sessions[session]
        return Reply(JsonArray().apply { (client?.favorites ?: guestFavorites).forEach { add(it) } }.takeIf { favoritesListed }, client?.stamp ?: guestStamp)
    }

    fun updateFavorites(session: String?, body: JsonObject): Reply {
        val client = sessions[session]
        val set = client?.favorites ?: guestFavorites
        val items = body.obj("items")
        val foods = branch.list("items").map { it.int("id") }
        items.get("add")?.asJsonArray?.map { it.asInt }?.filter { it in foods }?.let { set.addAll(it) }
        items.get("delete")?.asJsonArray?.map { it.asInt }?.let { set.removeAll(it.toSet()) }
        if (client != null) client.stamp = tick() else guestStamp = tick()
        return favorites(session)
    }

    fun feedbackList(session: String?, type: String?, limit: Int?, lastId: String?): Reply {
        val own = feedbacks.reversed()
        val list = if (type == "client") sessionClient(session).let { c -> own.filter { it.client == c }.map { it.json } }
        else own.map { it.json } + publicFeedbacks
        return Reply(paged(list.sortedByDescending { it.str("date") }, limit, lastId), feedbackStamp)
    }

    fun sendFeedback(session: String?, text: String?, status: String?, orderId: String?, imageName: String?, image: ByteArray?): Reply {
        val client = sessionClient(session)
        val id = "${feedbacks.size + publicFeedbacks.size + 1}"
        val json = JsonObject().apply {
            addProperty("id", id)
            addProperty("name", client.name)
            addProperty("text", text)
            addProperty("status", status)
            addProperty("order_id", orderId)
            addProperty("date", dateFormat.format(Date()))
        }
        feedbacks.add(Feedback(id, client, text ?: "", status ?: "", orderId ?: "", imageName, image, json))
        feedbackStamp = tick()
        return success()
    }

    fun orderFeedbacks(session: String?): Reply {
        val client = sessions[session]
        val list = orders.filter { client != null && it.client == client && (it.paymentId == null || it.paid) }.reversed()
        return Reply(JsonArray().apply {
            list.forEach { o -> add(JsonObject().apply { addProperty("id", o.id); addProperty("number", o.number); add("date", o.json.get("date")) }) }
        })
    }

    fun history(session: String?, limit: Int?, lastId: String?): Reply {
        val client = sessionClient(session)
        val list = orders.filter { it.client == client && (it.paymentId == null || it.paid) }.reversed().map { it.json }
        return Reply(paged(list, limit, lastId))
    }

    fun order(session: String?, body: JsonObject): Reply {
        val order = placeOrder(session, body)
        settle(order)
        return Reply(JsonObject().apply { add("message_settings", messageSettings(order)) })
    }

    fun payment(session: String?, body: JsonObject): Reply {
        val order = placeOrder(session, body)
        val id = payments.size + 1
        order.paymentId = id
        payments[id] = order
        return Reply(JsonObject().apply {
            addProperty("id", id)
            add("message_settings", messageSettings(order))
            addProperty("completed", false)
        })
    }

    fun urlBack(paymentId: Int): JsonObject? {
        val order = payments[paymentId] ?: return null
        val payment = order.request.obj("info").str("payment_id")
        return branch.obj("regional_settings").list("payments").firstOrNull { it.str("id") == payment }?.obj("url_back")
    }

    private fun messageSettings(order: StoredOrder) = data.obj("message_settings").deepCopy().apply {
        addProperty("permanent_client", order.client != null && orders.count { it.client == order.client } > 1)
    }

    private fun placeOrder(session: String?, body: JsonObject): StoredOrder {
        val cart = body.get("cart")
        if (cart == null || !cart.isJsonArray) throw ApiError(7)
        val info = body.obj("info")
        val district = district(info.int("district_id")) ?: throw ApiError(4)
        val city = cities().first { c -> c.list("districts").any { it === district } }
        val pickup = info.get("pickup_address_id")?.asInt?.let { id ->
            city.list("pickup_addresses").firstOrNull { it.int("id") == id } ?: throw ApiError(14)
        }
        val need = linkedMapOf<Int, Int>()
        val items = JsonArray()
        var accrual = 0.0
        for (element in cart.asJsonArray) {
            val item = element.asJsonObject
            val id = item.int("id")
            val count = item.int("count")
            val (food, parameter) = parameters[id] ?: throw ApiError(13, extra("name", "#$id"))
            val groups = food.get("modifiers_groups_id")?.asJsonArray?.mapNotNull { modifierGroups[it.asInt] }.orEmpty()
            val modifiers = JsonArray()
            for (m in item.list("modifiers")) {
                val modifier = groups.flatMap { it.list("modifiers") }.firstOrNull { it.int("id") == m.int("id") }
                    ?: throw ApiError(13, extra("name", food.str("name")))
                modifiers.add(modifier.deepCopy().apply { addProperty("count", m.int("count")) })
            }
            need[id] = (need[id] ?: 0) + count
            accrual += parameter.num("bonuses") * count
            items.add(JsonObject().apply {
                addProperty("id", id)
                addProperty("name", food.str("name"))
                addProperty("count", count)
                add("modifiers", modifiers)
            })
        }
        for ((id, count) in need) {
            val left = stock[id] ?: continue
            if (left < count) throw ApiError(25, extra("name", parameters[id]!!.first.str("name")).apply {
                addProperty("stock_count", left)
                addProperty("need_count", count)
            })
        }
        need.forEach { (id, count) -> stock[id]?.let { stock[id] = it - count } }

        val client = sessions[session]
        val id = "${orders.size + 1}"
        val number = "${1000 + orders.size + 1}"
        val now = Date()
        val json = JsonObject().apply {
            addProperty("id", id)
            addProperty("number", number)
            addProperty("status", "not_processed")
            addProperty("date", dateFormat.format(now))
            info.str("date_preorder")?.let { addProperty("date_pre_order", it) }
            addProperty("timestamp_countdown", "${now.time / 1000}")
            val minutes = pickup?.int("preparation_time") ?: district.obj("delivery_info").int("time_delivery")
            addProperty("minutes_to_done", "$minutes")
            add("cart_order", JsonObject().apply { add("items", items) })
            if (pickup != null) add("pickup_address", pickup) else addProperty("district_name", district.str("name"))
            for ((key, value) in body.obj("fields").entrySet()) {
                addProperty(when (key) { "sender_name" -> "name"; "sender_phone" -> "phone"; else -> key }, value.asString)
            }
        }
        return StoredOrder(id, number, client, body, json).also {
            it.accrual = accrual
            orders.add(it)
        }
    }

    private fun settle(order: StoredOrder) {
        val client = order.client ?: return
        val withdraw = minOf(order.request.obj("info").num("bonuses"), client.balance)
        if (withdraw > 0) bonus(client, "ITEMS", -withdraw, order.number)
        if (order.accrual > 0) bonus(client, "ITEMS", order.accrual, order.number)
    }

    private fun bonus(client: Client, type: String, amount: Double, orderNumber: String) {
        client.balance += amount
        client.bonuses.add(JsonObject().apply {
            addProperty("id", "${client.bonuses.size + 1}")
            addProperty("type", type)
            addProperty("amount", amount)
            addProperty("order_number", orderNumber)
            addProperty("date", dateFormat.format(Date()))
        })
        client.stamp = tick()
    }

    private fun cities() = data.list("locations").flatMap { it.list("city_list") }

    private fun city(id: Int?) = cities().firstOrNull { it.int("id") == id }

    private fun district(id: Int?) = cities().flatMap { it.list("districts") }.firstOrNull { it.int("id") == id }

    private fun success() = Reply(JsonObject().apply { addProperty("status", "success") })

    private fun extra(key: String, value: String?) = JsonObject().apply { addProperty(key, value) }

    private fun digits(phone: String?) = phone.orEmpty().filter { it.isDigit() }

    private fun compareVersions(a: String, b: String): Int {
        val x = a.split(".").map { it.toIntOrNull() ?: 0 }
        val y = b.split(".").map { it.toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(x.size, y.size)) {
            val c = (x.getOrElse(i) { 0 }).compareTo(y.getOrElse(i) { 0 })
            if (c != 0) return c
        }
        return 0
    }
}

internal fun JsonObject?.obj(key: String): JsonObject = this?.get(key)?.takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()

internal fun JsonObject?.list(key: String): List<JsonObject> =
    this?.get(key)?.takeIf { it.isJsonArray }?.asJsonArray?.filter { it.isJsonObject }?.map { it.asJsonObject }.orEmpty()

internal fun JsonObject?.str(key: String): String? = this?.get(key)?.takeIf { it.isJsonPrimitive }?.asString

internal fun JsonObject?.int(key: String): Int = this?.get(key)?.takeIf { it.isJsonPrimitive }?.asInt ?: 0

internal fun JsonObject?.num(key: String): Double = this?.get(key)?.takeIf { it.isJsonPrimitive }?.asDouble ?: 0.0
