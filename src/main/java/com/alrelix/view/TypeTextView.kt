/*
 * One Runnable reveals the text one character longer each time it runs and reposts itself on the
 * view until the index reaches the text's length.
 */
package com.alrelix.view

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.textview.MaterialTextView

/**
 * Types its text out one character every characterDelay ms, ending with all of it shown.
 */
class TypeTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : MaterialTextView(context, attrs) {

    var characterDelay: Long = 10

    private var mText: CharSequence = ""
    private var mIndex = 0

    private val mCharacterAdder: Runnable = object : Runnable {
        override fun run() {
            mIndex++
            text = mText.subSequence(0, mIndex)
            if (mIndex < mText.length) {
                postDelayed(this, characterDelay)
            }
        }
    }

    fun animateText(text: CharSequence) {
        mText = text
        mIndex = 0
        setText("")
        // Cancels a pending step, so an earlier animation stops instead of mixing with the new
        // text.
        removeCallbacks(mCharacterAdder)
        // Empty text posts nothing, since the first step would ask for subSequence(0, 1).
        if (text.isNotEmpty()) {
            postDelayed(mCharacterAdder, characterDelay)
        }
    }
}
