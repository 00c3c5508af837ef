/*
 * Reuses two untyped fields, handle and cacheDir, for unrelated roles, so each method depends on
 * the constructor having stored the types it casts to. intercept forwards to a SuspendFunction2 in
 * cacheDir. getVolleyCacheDir builds a cache directory on first use from a Context in handle.
 * dispatchAnalyticsMessage routes a named event to one of two receivers held in the fields.
 */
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

public final class ImportSession implements RequestInterceptor {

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

  /**
   * When cacheDir is null, creates the volley subdirectory File under the context's cache dir and
   * keeps it for later calls; a non-null cacheDir must already be a File.
   */
  public File getVolleyCacheDir() {
 	File f=(File)cacheDir;
	  if(f==null) {
	       cacheDir=new File(((Context)handle).getCacheDir() , "volley");
	       f=(File)cacheDir;
	  }
      return f;
  }

  public void dispatchAnalyticsMessage(int message, Bundle bundle) {
		Locale locale = Locale.US;
		String msg = "Analytics listener received message. ID: " + message + ", Extras: " + bundle;
	    // Logs only when verbose logging (level 2) is enabled for the tag.
	    if (Log.isLoggable("FirebaseCrashlytics", 2)) {
	      Log.v("FirebaseCrashlytics", msg, null);
	    }
		// A message without a name is dropped before any receiver is chosen.
		String name = bundle.getString("name");
		if(name==null)
			
		return;
	Bundle params = bundle.getBundle("params");
    if (params == null) {
      // Missing params become an empty bundle, so the origin check below fails and the default
      // receiver is used.
      params = new Bundle();
    }
    // Origin clx routes the event to the ClxReceiver in cacheDir, and any other origin goes to the
    // DefaultReceiver in handle; a null receiver drops the event.
    AnalyticsReceiver receiver=!("clx".equals(params.getString("_o")))?(DefaultReceiver)handle:(ClxReceiver)cacheDir;
    if(receiver!=null)
    receiver.onEvent(params, name);
	}

// onItemClick (a payee's transactions' row taps) moved to app.payee.UnclearedClickListener.

  public ImportSession(SuspendFunction2 client, Function function) {
    this.cacheDir = client;
    this.handle = function;
  }

  public ImportSession() {
  }
}
