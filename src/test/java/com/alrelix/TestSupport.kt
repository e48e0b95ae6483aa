package com.alrelix

import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.alrelix.api.ChatgptAPI
import com.alrelix.stubs.ChatServer
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Runs what the main looper has due after ms more milliseconds. */
fun idleMain(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

/** Lets background work and the main looper run until the condition holds (at most 10 s). */
fun waitFor(what: String, condition: () -> Boolean) {
    repeat(200) {
        idleMain(100)
        if (condition()) return
        Thread.sleep(50)
    }
    fail("timed out waiting for $what")
}

/** Starts the chat stand-in and points the app's setting at it. */
fun startChatServer(): ChatServer =
    ChatServer().also { System.setProperty(ChatgptAPI.PROPERTY_URL, it.url) }

/** Lays out a RecyclerView so that its rows exist, and returns the row at position. */
fun RecyclerView.row(position: Int): View {
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
    layout(0, 0, 1080, 4000)
    return findViewHolderForAdapterPosition(position)!!.itemView
}
