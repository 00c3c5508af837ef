package app.callbacks;

import app.R;

import app.analytics.AnalyticsReceiver;
import app.analytics.ClxReceiver;
import app.analytics.DefaultReceiver;

import app.ui.ViewInflater;

import app.core.DatabaseProvider;

import app.backup2.Category;

import app.functions.Function;
import app.functions.SuspendFunction2;

import swipe.ItemClickListener;
import swipe.SwipeTouchHelper;

import app.payee.PayeeTxnFragment;

import app.requests.ApiRequest;
import app.requests.RequestInterceptor;

import app.settings.AppPreferences;

import app.adapters.BalanceSummaryAdapter;

import android.app.backup.BackupManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.util.Locale;

public final class ImportSession implements RequestInterceptor, ItemClickListener {

  /**
   * The field types depend on use. cacheDir holds a SuspendFunction2, a File, a ClxReceiver or a
   * SwipeTouchHelper. handle holds a Context, a DefaultReceiver or a PayeeTxnFragment.
   */
  public Object cacheDir;

  public Object handle;

  public ImportSession(Object handle, Object cacheDir) {
    this.handle = handle;
    this.cacheDir = cacheDir;
  }

  @Override
  public Object intercept(ApiRequest apiRequest, Object object) {
    return ((SuspendFunction2) cacheDir).invoke(apiRequest, object);
    
  }

  public File getVolleyCacheDir() {
 	File f=(File)cacheDir;
	  if(f==null) {
	       // Resolved on first call under the context cache dir as "volley", then reused. There is
	       // no synchronization.
	       cacheDir=new File(((Context)handle).getCacheDir() , "volley");
	       f=(File)cacheDir;
	  }
      return f;
  }

  public void dispatchAnalyticsMessage(int message, Bundle bundle) {
		Locale locale = Locale.US;
		String msg = "Analytics listener received message. ID: " + message + ", Extras: " + bundle;
	    // Level 2 is Log.VERBOSE.
	    if (Log.isLoggable("FirebaseCrashlytics", 2)) {
	      Log.v("FirebaseCrashlytics", msg, null);
	    }
		String name = bundle.getString("name");
		// Events without a name are dropped before any receiver is chosen.
		if(name==null)
			
		return;
	Bundle params = bundle.getBundle("params");
    if (params == null) {
      params = new Bundle();
    }
    // Origin "clx" goes to the ClxReceiver in cacheDir, and all else to the DefaultReceiver in
    // handle. Missing params count as empty, and a null receiver drops the event.
    AnalyticsReceiver receiver=!("clx".equals(params.getString("_o")))?(DefaultReceiver)handle:(ClxReceiver)cacheDir;
    if(receiver!=null)
    receiver.onEvent(params, name);
	}

@Override
	public void onItemClick(int id, View v) {
	   // The position is shifted down by one to index displayRows.
	   id=id-1;
		AppPreferences prefs;
		int topid = v.getId();
		PayeeTxnFragment f=(PayeeTxnFragment)this.handle;
		// The uncleared toggle runs before the range check, so it applies even for ids that return
		// below.
		if (topid == R.id.uncleared) {
			prefs=f.prefs;
			boolean topValue = !prefs.preferences.getBoolean("pref_show_uncleared_transactions", false); 
	        SharedPreferences.Editor editor = prefs.editor;
            editor.putBoolean("pref_show_uncleared_transactions", topValue);
            editor.commit();
            prefs.backupManager.dataChanged();
			f.reloadTransactions();
		}
		if (id < 0 || id > f.displayRows.size()) {
			return;
		}
		SwipeTouchHelper swi=(SwipeTouchHelper)cacheDir;
		if (v.getId() == R.id.share) {
			swi. share();
			return;
		} else if (v.getId() == R.id.stop) {
			swi. stop();
			return;
		} else if (v.getId() == R.id.status) {
			// Update the status in the database
			Category category = f.displayRows.get(id);
			// Status flips between 9 and 1. The row's level is flipped to match after the update,
			// so memory agrees with the table.
			String status_identifier = (9 == category.level) ? Integer.toString(1)
					: Integer.toString(9);
			Context context=f.getContext();
			   BackupManager backupMan= new BackupManager(context);
			String[] whereArgs={String.valueOf((int) category.id)};

			SQLiteDatabase db;

			db = DatabaseProvider.openDatabase(context);
			
			// Update the status in the table
			long current = System.currentTimeMillis();
			// last_update is stored in whole seconds.
			long time_stamp = current / 1000;

			ContentValues values;
			values =  ViewInflater.createContentValues((String) "active", status_identifier);
	        values.put("last_update", time_stamp);
			
			db.update("expenses", values, ("_id = ?"), whereArgs);
			// The database opened for this update is closed here, and only if it is still open.
			if (db.isOpen())
				db.close();
			backupMan.dataChanged();

			f.displayRows.get(id).level = (category.level == 9) ? 1 : 9;
			// Re-calculate totals and point balances
			f.total = 0;
			f.pointedTotal = 0;
			for (Category row: f.displayRows) {
				if (row.kind == 1) {
					f.total +=  row.budget;

					if (row.level == 9) {
						f.pointedTotal += row.budget;
					}
				}
			}
			// Update summary
			BalanceSummaryAdapter	summaryAdapter=f.summaryAdapter;
			// The summary shows row 0 together with the pointed balance.
			Category item=(Category)summaryAdapter.item = f.displayRows.get(0);
        	summaryAdapter.balance = f.pointedTotal;

        	Log.v("value", item.budget+  "");
        	
            summaryAdapter.notifyDataSetChanged();
            if( f.concatAdapter != null)
            	f.concatAdapter.notifyDataSetChanged();
		} else {
			// List of categories
			Category category = f.displayRows.get(id);
			// Only rows with a positive id and kind 1 navigate; other rows ignore the click.
			if (category.id > 0 && category.kind == 1) {
				Bundle args = new Bundle();
				args.putLong("id", category.id);
				f.navigator.navigate(24, args);
			}
		}
	

	}

  public ImportSession(SuspendFunction2 client, Function function) {
    this.cacheDir = client;
    this.handle = function;
  }

  public ImportSession() {
  }
}
