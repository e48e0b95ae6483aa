/*
 * Hosts SettingFragment: inflates activity_setting, then adds the fragment into its frame in one
 * committed transaction, with no back-stack entry.
 */
package com.alrelix.chatgpt

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.alrelix.fragment.SettingFragment

class SettingActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        val ft = supportFragmentManager.beginTransaction()
        ft.add(R.id.activity_settings_fl, SettingFragment())
        ft.commit()
    }
}
