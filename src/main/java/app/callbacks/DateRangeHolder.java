/*
 * Reacts to a failed token refresh. Only a FirebaseNetworkException triggers a retry, which grows
 * the refresher's delay and posts its refresh runnable on its handler after that delay. Other
 * failures are ignored.
 */
package app.callbacks;

import androidx.annotation.NonNull;

import app.auth.RefreshCallback;
import app.auth.TokenRefresher;

import com.google.android.gms.common.logging.Logger;
import com.google.android.gms.common.util.DefaultClock;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.firebase.FirebaseNetworkException;

import app.dispatch.MultiRoleHelper;

import java.util.concurrent.atomic.AtomicBoolean;

public final class DateRangeHolder implements OnFailureListener {

  public final Object delegate;

  /**
   * onFailure casts this delegate to RefreshCallback, so an instance used as a failure listener
   * must be built with one.
   */
  public DateRangeHolder(Object ref) {
	  delegate = ref;
  }

  @Override
  public void onFailure(@NonNull Exception exception) {
    if (exception instanceof FirebaseNetworkException) {
    	
      Logger logger = TokenRefresher.logger;
      logger.v("Failure to refresh token; scheduling refresh after failure");
      RefreshCallback callback = (RefreshCallback) delegate;
      TokenRefresher refresher = callback.refresher;
      // The delay is read as an int so it can be matched against the fixed steps.
      int delay = (int) refresher.retryDelaySeconds;
      // Doubles the delay up to 960 seconds; any other value starts over at 30
      if (delay == 30 || delay == 60 || delay == 120 || delay == 240 || delay == 480) {
    	  refresher.retryDelaySeconds = 2L * refresher.retryDelaySeconds;
      } else {
    	  // For example, 480 becomes 960, 960 stays 960, and 45 resets to 30.
    	  refresher.retryDelaySeconds = delay != 960 ? 30L : 960L;
      }
      long now = DefaultClock.getInstance().currentTimeMillis();
      // The next refresh time in milliseconds is now plus the delay, so a 60-second delay
      // schedules the refresh 60000 ms ahead.
      refresher.nextRefreshTimeMillis = now + refresher.retryDelaySeconds * 1000;
      logger.v(MultiRoleHelper.appendLong(refresher.nextRefreshTimeMillis, "Scheduling refresh for "));
      refresher.handler.postDelayed(refresher.refreshRunnable, refresher.retryDelaySeconds * 1000);
    }
  }

  public DateRangeHolder() {
	  delegate = new AtomicBoolean(false);
  }
}
