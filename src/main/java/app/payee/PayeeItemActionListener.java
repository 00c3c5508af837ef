/*
 * Handles taps on rows of the payee list and on the controls inside those rows. Adapter positions
 * count the summary row, so each position is first reduced by one to become an index into the
 * payee adapter's items. Taps on the swipe legends or the remove control set the "learned swipe"
 * preference, commit it and notify backup. Taps on the term toggles flip a row's term and
 * recompute the total. Any other tap on a saved payee opens its details screen.
 */
package app.payee;

import app.backup2.Contact;

import app.accounts.ui.SortOptionsSheet;

import swipe.ItemClickListener;
import swipe.SwipeTouchHelper;

import com.welrotor.diamondcoming.isavemoney.R;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.welrotor.diamondcoming.isavemoney.accountsmanagement.payees.PayeeDetailsActivity;

public final class PayeeItemActionListener implements ItemClickListener {

    public final PayeeListFragment fragment;
    public final SwipeTouchHelper swipeHelper;

    public PayeeItemActionListener(PayeeListFragment fragment, SwipeTouchHelper swipeHelper) {
        this.fragment = fragment;
        this.swipeHelper = swipeHelper;
    }

    @Override
    public final void onItemClick(int position, final View view) {
        // A negative position means no row was hit.
        if (position < 0) {
            return;
        }
        //Adapter includes +1 for summary row
        final PayeeListFragment f = fragment;
        position = position - 1;
        // Both legend taps mark the swipe hint as learned before they run the matching swipe
        // helper action. commit() writes the value synchronously before backup is told.
        if (view.getId() == R.id.legend) {
            SharedPreferences.Editor editor = f.themeSettings.editor;
            editor.putBoolean("pref_learned_swipe_payee", true);
            editor.commit();
            f.themeSettings.backupManager.dataChanged();
            swipeHelper.onPrimaryAction();
        } else if (view.getId() == R.id.rightLegend) {
            SharedPreferences.Editor editor = f.themeSettings.editor;
            editor.putBoolean("pref_learned_swipe_payee", true);
            editor.commit();
            f.themeSettings.backupManager.dataChanged();
            swipeHelper.onSecondaryAction();
        } else if (view.getId() == R.id.tv_remove) {
            // This only removes the row from the adapter's list and the screen; the database is
            // not changed here.
            Contact revert = f.payeeAdapter.items.get(position);
            f.payeeAdapter.items.remove(position);
            f.payeeAdapter.notifyItemRemoved(position);
            SharedPreferences.Editor editor = f.themeSettings.editor;
            editor.putBoolean("pref_learned_swipe_payee", true);
            editor.commit();
            f.themeSettings.backupManager.dataChanged();
        } else if (view.getId() == R.id.iv_increase) {
            // Adding one and taking the result modulo 2 flips term between 0 and 1 (0 becomes 1, 1
            // becomes 0). updateTotal then uses the new marks.
            f.payeeAdapter.items.get(position).term = (f.payeeAdapter.items.get(position).term + 1) % 2;
            f.payeeAdapter.notifyItemChanged(position);
            f.updateTotal();
        } else if (view.getId() == R.id.iv_reduce) {
            f.payeeAdapter.items.get(position).term = (f.payeeAdapter.items.get(position).term + 1) % 2;
            f.payeeAdapter.notifyItemChanged(position);
            f.updateTotal();
        } else if (view.getId() == R.id.iv_choose) {
            final SortOptionsSheet bsd;
            bsd = new SortOptionsSheet();
            bsd.sortMode = 3;
            final FragmentManager fragmentManager = f.getParentFragmentManager();

            bsd.show(fragmentManager, "ActionBottomDialogSortAccount");
        } else if (position >= 0) {
            Contact contact = f.payeeAdapter.items.get(position);
            Bundle bundle = new Bundle();


            // Only rows with a positive contactId open the details screen, and that id is passed
            // in the bundle under "id".
            if (contact.contactId > 0) {


                bundle.putLong("id", contact.contactId);
                Intent i = new Intent(f.activity, PayeeDetailsActivity.class);
                i.putExtras(bundle);
                f.startActivity(i);


            }
        }
    }
}
