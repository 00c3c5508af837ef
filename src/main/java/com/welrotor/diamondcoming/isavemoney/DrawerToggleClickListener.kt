package com.welrotor.diamondcoming.isavemoney

import android.view.View
import androidx.core.view.GravityCompat

/**
 * The main screen's toolbar navigation button: opens the drawer, or closes it when it is open.
 */
class DrawerToggleClickListener(val activity: MainActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        val drawer = activity.drawerLayout ?: return
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START)
        } else {
            drawer.openDrawer(GravityCompat.START)
        }
    }
}
