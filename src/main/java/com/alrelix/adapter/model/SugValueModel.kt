/*
 * A mutable title and value pair; the value is what the search screen receives.
 */
package com.alrelix.adapter.model

data class SugValueModel(
    var mTitle: String,
    var mValues: String
)
