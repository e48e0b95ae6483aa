/*
 * Launches MainActivity on a fixed 360 by 640 dp screen, with a chat server running and the
 * endpoint property pointed at it. It then checks the home tab's first state against the app's
 * resources. The log lines and the image add nothing to pass or fail; only the assertions decide.
 */
package com.alrelix.chatgpt

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.alrelix.adapter.SugTitleAdapter
import com.alrelix.adapter.SugValueAdapter
import com.alrelix.fragment.HomeFragment2
import com.alrelix.idleMain
import com.alrelix.startChatServer
import com.alrelix.util.DateUtil
import com.alrelix.util.SharePrefUtil
import com.google.android.material.appbar.MaterialToolbar
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The app's start: MainActivity's home screen, printed and saved as target/home.png. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartAppTest {

    @Test
    fun startShowsHomeScreen() = startChatServer().use { server ->
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idleMain(100)
        val home = activity.supportFragmentManager.findFragmentById(R.id.activity_main_fl) as HomeFragment2
        val view = home.requireView()
        val titles = (home.mSugTitleAdapter as SugTitleAdapter).mSugTitleList
        val suggestions = (home.mSugValueAdapter as SugValueAdapter).mSugValueList

        val title = view.findViewById<MaterialToolbar>(R.id.fragment_home_toolbar).title
        assertEquals("GPTChat", title)
        assertEquals(activity.resources.getStringArray(R.array.categories).toList(), titles.map { it.mTitle })
        // Eight categories, with only the first selected: one true followed by seven false.
        assertEquals(listOf(true) + List(7) { false }, titles.map { it.mIsSelected })
        assertEquals(activity.resources.getStringArray(R.array.sug_values_fun_values).toList(), suggestions.map { it.mValues })
        // No chats are saved in a fresh test, so the history section stays hidden.
        assertEquals(View.GONE, view.findViewById<View>(R.id.fragment_home_history_layout).visibility)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.fragment_home_premium_card).visibility)
        assertEquals(DateUtil.getCurrentDate(), SharePrefUtil.getDate(activity))
        // The first launch finds no stored date, counts it as a new day, and sets the allowance to
        // 5.
        assertEquals(5, SharePrefUtil.getMessageLimit(activity))

        println("Home screen: toolbar \"$title\", chat server ${server.url}")
        println("  categories: ${titles.joinToString { if (it.mIsSelected) "[${it.mTitle}]" else it.mTitle }}")
        suggestions.forEach { println("  suggestion: ${it.mTitle} -> ${it.mValues}") }
        println("  history row hidden, premium card shown, ${SharePrefUtil.getMessageLimit(activity)} messages left today")

        val root = activity.window.decorView
        // Setup has laid out the decor view, so its width and height give the bitmap size; native
        // graphics mode makes the draw produce real pixels.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val png = File("target/home.png")
        // Quality 100 is ignored for PNG, which is lossless; the relative path resolves against
        // the working directory, whose target folder must already exist.
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("  screenshot: ${png.absolutePath}")
    }
}
