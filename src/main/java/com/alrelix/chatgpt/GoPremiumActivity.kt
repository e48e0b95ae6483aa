/*
 * Hosts GoPremiumFragment: inflates activity_go_premium, then adds the fragment into its frame in
 * one committed transaction, with no back-stack entry.
 */
package com.alrelix.chatgpt

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.alrelix.fragment.GoPremiumFragment

class GoPremiumActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_go_premium)
        val ft = supportFragmentManager.beginTransaction()
        ft.add(R.id.activity_go_premium_fl, GoPremiumFragment())
        ft.commit()
    }
}
