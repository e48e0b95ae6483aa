/*
 * Calls five MaterialMotionUtils helpers and checks what each one leaves behind. There are
 * shared-axis and fade-through transitions on an activity window, the same two on plain fragments,
 * and an activity start. The activity helpers must set the platform transition classes and the
 * fragment helpers the AndroidX ones, which is why two MaterialSharedAxis types appear.
 */
package com.alrelix.api.animation

import androidx.fragment.app.Fragment
import com.alrelix.chatgpt.SearchActivity
import com.alrelix.chatgpt.SettingActivity
import com.google.android.material.transition.MaterialFadeThrough
import com.google.android.material.transition.MaterialSharedAxis
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MaterialMotionUtilsTest {

    @Test
    fun helpersSetTransitionsAndStartActivity() {
        val controller = Robolectric.buildActivity(SettingActivity::class.java)
        val activity = controller.get()
        // Runs before setup, while the activity is only constructed; the fade-through call below
        // runs after setup, so both states are covered.
        MaterialMotionUtils.setActivitySharedAxisAnimation(activity, 'Y', MaterialMotionUtils.SECOND_ACTIVITY, true)
        val enter = activity.window.enterTransition as com.google.android.material.transition.platform.MaterialSharedAxis
        assertEquals(com.google.android.material.transition.platform.MaterialSharedAxis.Y, enter.axis)
        controller.setup()
        MaterialMotionUtils.setActivityFadeThroughAnimation(activity, MaterialMotionUtils.FIRST_ACTIVITY, true)
        assertTrue(activity.window.exitTransition is com.google.android.material.transition.platform.MaterialFadeThrough)

        val first = Fragment()
        MaterialMotionUtils.setFragmentSharedAxisAnimation(first, 'X', MaterialMotionUtils.FIRST_FRAGMENT)
        assertEquals(MaterialSharedAxis.X, (first.exitTransition as MaterialSharedAxis).axis)
        assertTrue(first.reenterTransition is MaterialSharedAxis)
        val second = Fragment()
        MaterialMotionUtils.setFragmentFadeThroughAnimation(second, MaterialMotionUtils.SECOND_FRAGMENT)
        assertTrue(second.enterTransition is MaterialFadeThrough)

        // The started activity is only recorded by the shadow, not launched.
        MaterialMotionUtils.startActivityWithAnimation(activity, SearchActivity::class.java)
        assertEquals(SearchActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
