/*
 * One suggestion title whose selection flag is mutable and starts unselected.
 */
package com.alrelix.adapter.model

data class SugTitleModel(
    val mTitle: String = "",
    var mIsSelected: Boolean = false
)
