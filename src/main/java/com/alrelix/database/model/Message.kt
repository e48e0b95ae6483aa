/*
 * One chat message: a role such as user or assistant, and its text.
 */
package com.alrelix.database.model

data class Message(
    var role: String = "",
    var content: String = ""
)
