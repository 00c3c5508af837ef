package helpcenter.details;

import database.DatabaseProvider;

import android.app.backup.BackupManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.pelrivel.helpcenter.DetailsActivity;

import app.accounts.AccountFragment;
import app.backup2.Account2;

import storage.ContentValuesUtil;

import state.SelectedContent;

import model.HelpEntry;

import yads.mr1;
import yads.y90;

/**
 * One click listener type whose meaning depends on kind; first and second are cast to different
 * types per kind.
 */
public final class DispatchClickListener implements View.OnClickListener {

    public final int kind;
    public final Object first;
    public final Object second;

    public DispatchClickListener(int k, Object obj1, Object obj2) {
        kind = k;
        first = obj1;
        second = obj2;
    }

    // kind 0 opens a help entry, kind 1 is handed to mr1, any other kind updates an account row
    @Override
    public final void onClick(View view) {
        // kind 2 (the account list's undo of a removal) moved to app.accounts.AccountUndoClickListener
        if (kind == 1) {
            mr1.a((mr1) first, (y90) second, view);
        }
        // kind 0 (a help entry): moved to EntryClickListener
    }
}
