/*
 * Sets Material motion transitions on activity windows and fragments, and starts an activity with
 * scene-transition options so that those window transitions can play. Each setter builds a new
 * transition object. The from_to argument picks the branch: the outgoing screen gets an exit
 * transition, and the incoming screen gets an enter transition. Activity setters use the platform
 * transition classes and fragment setters use the other Material transition package. The companion
 * values are mutable, so any reassignment changes how every later call picks its branch or axis.
 */
package com.alrelix.api.animation

import android.app.Activity
import android.app.ActivityOptions
import android.content.Intent
import android.view.Window
import androidx.fragment.app.Fragment
import com.google.android.material.transition.platform.MaterialFadeThrough
import com.google.android.material.transition.platform.MaterialSharedAxis

class MaterialMotionUtils {
    companion object {
        // Shared axis identifiers and transition side values
        var SHARED_AXIS_X = 'X'
        var SHARED_AXIS_Y = 'Y'
        var SHARED_AXIS_Z = 'Z'
        /**
         * Only FIRST_ACTIVITY and FIRST_FRAGMENT are ever compared. Any other from_to value, such
         * as SECOND_ACTIVITY's 2 or SECOND_FRAGMENT's 1, takes the incoming-screen branch.
         */
        var FIRST_ACTIVITY = 0
        var SECOND_ACTIVITY = 2
        var FIRST_FRAGMENT = 0
        var SECOND_FRAGMENT = 1

        /**
         * Unlike the shared-axis variant, this does not call requestFeature, so it has no ordering
         * constraint relative to setContentView.
         */
        fun setActivityFadeThroughAnimation(
            activity: Activity,
            from_to: Int,
            ignoreStatusAndNav: Boolean
        ) {
            val fadeThrough = MaterialFadeThrough()
            if (ignoreStatusAndNav) {
                // Excluding the status and navigation bar background views keeps the system bars
                // still while the content animates.
                fadeThrough.excludeTarget(android.R.id.statusBarBackground, true)
                fadeThrough.excludeTarget(android.R.id.navigationBarBackground, true)
            }
            if (from_to == FIRST_ACTIVITY) {
                activity.window.exitTransition = fadeThrough
            } else {
                activity.window.enterTransition = fadeThrough
                // Lets the enter transition start while the previous activity's exit is still
                // running instead of waiting for it to end.
                activity.window.allowEnterTransitionOverlap = true
            }
        }

        fun setActivitySharedAxisAnimation(
            activity: Activity,
            axis: Char,
            from_to: Int,
            ignoreStatusAndNav: Boolean
        ) {
            val sharedAxisFirst: MaterialSharedAxis
            val sharedAxisSecond: MaterialSharedAxis
            // The axis is matched case-sensitively, so any character other than 'X' or 'Y' yields
            // a Z-axis transition; for example, 'x' gives Z.
            if (axis == SHARED_AXIS_X) {
                sharedAxisFirst =
                    MaterialSharedAxis(MaterialSharedAxis.X, true)
                sharedAxisSecond =
                    MaterialSharedAxis(MaterialSharedAxis.X, false)
            } else if (axis == SHARED_AXIS_Y) {
                sharedAxisFirst =
                    MaterialSharedAxis(MaterialSharedAxis.Y, true)
                sharedAxisSecond =
                    MaterialSharedAxis(MaterialSharedAxis.Y, false)
            } else {
                sharedAxisFirst =
                    MaterialSharedAxis(MaterialSharedAxis.Z, true)
                sharedAxisSecond =
                    MaterialSharedAxis(MaterialSharedAxis.Z, false)
            }
            if (ignoreStatusAndNav) {
                sharedAxisFirst.excludeTarget(android.R.id.statusBarBackground, true)
                sharedAxisFirst.excludeTarget(android.R.id.navigationBarBackground, true)
                sharedAxisSecond.excludeTarget(android.R.id.statusBarBackground, true)
                sharedAxisSecond.excludeTarget(android.R.id.navigationBarBackground, true)
            }
            // Window.requestFeature must run before the activity's content is set, so this method
            // has to be called before setContentView or the platform throws.
            activity.window.requestFeature(Window.FEATURE_CONTENT_TRANSITIONS)
            // Both the outgoing and the incoming screen get the forward (true) variant, so they
            // move the same way.
            if (from_to == FIRST_ACTIVITY) {
                activity.window.exitTransition = sharedAxisFirst
            } else {
                activity.window.enterTransition = sharedAxisFirst
                activity.window.allowEnterTransitionOverlap = true
            }
        }

        fun setFragmentFadeThroughAnimation(fragment: Fragment, from_to: Int) {
            // Fragment setters use the non-platform Material transition package that androidx
            // Fragment transitions accept.
            val fadeThrough = com.google.android.material.transition.MaterialFadeThrough()
            if (from_to == FIRST_FRAGMENT) {
                fragment.exitTransition = fadeThrough
            } else {
                fragment.enterTransition = fadeThrough
            }
        }

        fun setFragmentSharedAxisAnimation(fragment: Fragment, axis: Char, from_to: Int) {
            val sharedAxisFirst: com.google.android.material.transition.MaterialSharedAxis
            val sharedAxisSecond: com.google.android.material.transition.MaterialSharedAxis
            if (axis == SHARED_AXIS_X) {
                sharedAxisFirst =
                    com.google.android.material.transition.MaterialSharedAxis(com.google.android.material.transition.MaterialSharedAxis.X, true)
                sharedAxisSecond =
                    com.google.android.material.transition.MaterialSharedAxis(com.google.android.material.transition.MaterialSharedAxis.X, false)
            } else if (axis == SHARED_AXIS_Y) {
                sharedAxisFirst =
                    com.google.android.material.transition.MaterialSharedAxis(com.google.android.material.transition.MaterialSharedAxis.Y, true)
                sharedAxisSecond =
                    com.google.android.material.transition.MaterialSharedAxis(com.google.android.material.transition.MaterialSharedAxis.Y, false)
            } else {
                sharedAxisFirst =
                    com.google.android.material.transition.MaterialSharedAxis(com.google.android.material.transition.MaterialSharedAxis.Z, true)
                sharedAxisSecond =
                    com.google.android.material.transition.MaterialSharedAxis(com.google.android.material.transition.MaterialSharedAxis.Z, false)
            }
            // The outgoing fragment exits forward and reenters backward, while the incoming one
            // enters forward and returns backward, so navigating back plays the motion in reverse.
            if (from_to == FIRST_FRAGMENT) {
                fragment.exitTransition = sharedAxisFirst
                fragment.reenterTransition = sharedAxisSecond
            } else {
                fragment.enterTransition = sharedAxisFirst
                fragment.returnTransition = sharedAxisSecond
            }
        }

        /**
         * makeSceneTransitionAnimation with no shared elements still makes the exit and enter
         * window transitions set by the methods above run between the two activities.
         */
        fun startActivityWithAnimation(firstActivity: Activity, secondActivity: Class<*>?) {
            val activityOptions =
                ActivityOptions.makeSceneTransitionAnimation(firstActivity)
            firstActivity.startActivity(
                Intent(firstActivity, secondActivity),
                activityOptions.toBundle()
            )
        }
    }
}
