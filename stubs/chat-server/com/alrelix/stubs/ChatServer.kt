/*
 * Stand-in for the chat-completions server: a language model is not rebuilt here. A small HTTP
 * server on a loopback port; each POST to /v1/chat/completions is answered in the chat-completion
 * JSON shape with a reply computed from the request's messages (the last user message and how
 * many messages came with it). Other paths get the server's plain 404 page. Tests and the README's
 * start run it, and point the app's chatgpt.api.url setting at url.
 */
package com.alrelix.stubs

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList

class ChatServer : AutoCloseable {

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    /** The message lists of every request received, oldest first, as role: content lines. */
    val received = CopyOnWriteArrayList<List<String>>()

    val url: String
        get() = "http://${server.address.address.hostAddress}:${server.address.port}/v1/chat/completions"

    init {
        server.createContext("/v1/chat/completions") { exchange ->
            val request = Gson().fromJson(exchange.requestBody.reader().readText(), JsonObject::class.java)
            val messages = request.getAsJsonArray("messages").map { it.asJsonObject }
            received.add(messages.map { "${it["role"].asString}: ${it["content"].asString}" })
            val question = messages.last { it["role"].asString == "user" }["content"].asString
            val reply = "Reply to \"$question\" (${messages.size} messages)"

            val message = JsonObject().apply { addProperty("role", "assistant"); addProperty("content", reply) }
            val choice = JsonObject().apply { addProperty("index", 0); add("message", message); addProperty("finish_reason", "stop") }
            val body = JsonObject().apply {
                addProperty("id", "chatcmpl-${received.size}")
                addProperty("object", "chat.completion")
                addProperty("model", request["model"].asString)
                add("choices", Gson().toJsonTree(listOf(choice)))
            }
            val bytes = body.toString().toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json")
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
    }

    override fun close() = server.stop(0)
}
