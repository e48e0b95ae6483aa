/*
 * One chat entry: a message, two flags and an animate flag that starts false.
 */
package com.alrelix.adapter.model

data class ChatModel(
    val mUserType: Boolean,
    val mMessage: String,
    val mShowLimit: Boolean,
    var animate: Boolean = false
)
