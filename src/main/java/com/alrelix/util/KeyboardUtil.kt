package com.alrelix.util

import android.app.Activity
import android.content.Context
import android.view.inputmethod.InputMethodManager

class KeyboardUtil {
    companion object {
        /**
         * Hides the soft keyboard from the focused view of the given activity, if there is one.
         */
        fun hideKeyboard(context: Context?) {
            val view = (context as? Activity)?.currentFocus ?: return
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }
}
