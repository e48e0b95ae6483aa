/*
 * Shows a single chat screen. It reads the prompt and chat id extras from the launching intent,
 * replaces null with an empty string, passes both to ChatFragment.newInstance and adds the result
 * to the layout's container.
 */
package com.alrelix.chatgpt

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.alrelix.fragment.ChatFragment

class SearchActivity : AppCompatActivity() {

    companion object {
        val CHAT_EXTRA = "CHAT_EXTRA"
        val CHAT_ID = "CHAT_ID"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        var chat_prompt = intent.getStringExtra(CHAT_EXTRA)
        var chat_id = intent.getStringExtra(CHAT_ID)
        val genericChatFragment = ChatFragment.newInstance(chat_prompt?:"", chat_id?:"")
        val ft = supportFragmentManager.beginTransaction()
        ft.add(R.id.activity_search_fl, genericChatFragment)
        ft.commit()
    }
}
