/*
 * Wraps one Message, the shape both saved chats and replies use.
 */
package com.alrelix.database.model

data class Choice(
    var message: Message = Message()
)
