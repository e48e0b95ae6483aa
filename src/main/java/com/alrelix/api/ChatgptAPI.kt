package com.alrelix.api

import com.alrelix.database.model.Message
import com.google.gson.Gson
import java.net.HttpURLConnection
import java.net.URL

class ChatgptAPI {
    companion object {
        /** Settings: the endpoint and the key are read from these system properties. */
        const val PROPERTY_URL = "chatgpt.api.url"
        const val PROPERTY_KEY = "chatgpt.api.key"
        const val DEFAULT_URL = "https://api.openai.com/v1/chat/completions"
        const val MODEL = "gpt-3.5-turbo"

        /**
         * POSTs a chat-completions request and returns the response body. With both given, the
         * previous question and answer go first as context. Any exception is returned as its text.
         */
        fun getResponce(prevQuestion: String, prevAnswer: String, message: String): String {
            return try {
                val messages = ArrayList<Message>()
                if (prevQuestion.isNotEmpty() && prevAnswer.isNotEmpty()) {
                    messages.add(Message("user", prevQuestion))
                    messages.add(Message("assistant", prevAnswer))
                }
                messages.add(Message("user", message))
                val body = Gson().toJson(mapOf("model" to MODEL, "messages" to messages))

                val connection = URL(System.getProperty(PROPERTY_URL, DEFAULT_URL)).openConnection() as HttpURLConnection
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json")
                connection.setRequestProperty("Authorization", "Bearer ${System.getProperty(PROPERTY_KEY, "")}")
                connection.outputStream.use { it.write(body.toByteArray()) }
                connection.inputStream.bufferedReader().use { it.readText() }
            } catch (ex: Exception) {
                ex.toString()
            }
        }
    }
}
