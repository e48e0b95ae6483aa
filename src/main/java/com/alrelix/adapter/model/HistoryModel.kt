/*
 * A title and response paired with a database record, which by default is DatabaseUtil's empty
 * model.
 */
package com.alrelix.adapter.model

import com.alrelix.database.model.DatabaseModel
import com.alrelix.database.util.DatabaseUtil

data class HistoryModel(
    val mTitle: String = "",
    val mResponse: String = "",
    val mDatabaseModel: DatabaseModel = DatabaseUtil.getEmptyDatabaseModel()
)
