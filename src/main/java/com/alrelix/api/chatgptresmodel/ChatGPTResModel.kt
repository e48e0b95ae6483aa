package com.alrelix.api.chatgptresmodel

import com.alrelix.database.model.Choice

/**
 * The part of a chat-completions reply that the app reads.
 */
data class ChatGPTResModel(
    var choices: List<Choice> = ArrayList()
)
