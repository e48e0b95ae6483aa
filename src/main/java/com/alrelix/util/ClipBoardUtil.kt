/*
 * Puts text on the system clipboard as plain text labelled "message"; a null context or a missing
 * clipboard service does nothing.
 */
package com.alrelix.util

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

class ClipBoardUtil {
    companion object {
        fun copyToClipBoard(context: Context?, text: String) {
            val clipboard = context?.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
            clipboard?.setPrimaryClip(ClipData.newPlainText("message", text))
        }
    }
}
