package com.alrelix.database.model

/**
 * One saved chat: its id, title (first question), snip (first answer) and every message.
 */
data class DatabaseModel(
    var id: String = "",
    var titile: String = "",
    var snip: String = "",
    var choices: MutableList<Choice> = ArrayList()
)
