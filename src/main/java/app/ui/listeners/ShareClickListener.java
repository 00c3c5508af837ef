package app.ui.listeners;

import android.view.View;

import app.navdrawer.DrawerItemAdapter;

import com.welrotor.diamondcoming.isavemoney.navdrawer.NavigationDrawerRecyclerView;

/**
 * Click listener whose kind picks the action. Kind 2: the drawer header's button, which opens a
 * new monthly budget (drawer item 1) and closes the drawer.
 */
public final class ShareClickListener implements View.OnClickListener {
    public final Object owner;
    public final int kind;

    public ShareClickListener(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        if (kind == 2) {
            NavigationDrawerRecyclerView.DrawerItemListener listener = ((DrawerItemAdapter) owner).listener;
            if (listener == null) {
                return;
            }
            NavigationDrawerRecyclerView drawer = listener.outer;
            if (drawer.navigationListener != null) {
                drawer.navigationListener.onItemSelected(1, null);
            }
            if (drawer.drawerLayout != null) {
                drawer.drawerLayout.closeDrawers();
            }
        }
    }
}
