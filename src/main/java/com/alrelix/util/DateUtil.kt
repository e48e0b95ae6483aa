package com.alrelix.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class DateUtil {
    companion object {
        /**
         * Today's date as text, such as "2026-12-17".
         */
        fun getCurrentDate(): String = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())
    }
}
