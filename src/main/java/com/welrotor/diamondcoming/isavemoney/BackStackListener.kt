package com.welrotor.diamondcoming.isavemoney

import androidx.fragment.app.FragmentManager

/**
 * Shows the main screen's action button while the dashboard is on top, after each change of the
 * back stack (a screen pushed or popped).
 */
class BackStackListener(val activity: MainActivity) : FragmentManager.OnBackStackChangedListener {
    override fun onBackStackChanged() {
        val top = activity.supportFragmentManager.findFragmentById(R.id.FragmentContainer)
        activity.onKeyboardVisibility(top != null && top.tag == "DashboardFragment")
    }
}
