/*
 * A single class that serves several callback roles. kind picks the branch in invoke, and the
 * other methods cast owner and payload to the types their role needs, so those casts fail if the
 * pair does not match the role. createTrackSelections builds viewport-aware candidates for one
 * renderer's track group, attachCompleter ties a completer to a camera stream-update entry, and
 * onItem forwards to a listener.
 */
package core.sorting;

import app.backup2.ReminderSchedule;
import app.dispatch.MediaLoadData;
import app.dispatch.SafeCloseTask;
import app.reminder.ReminderWorker;
import app.reminder.ScheduledRemindersFragment;
import app.util.FileDownloader;
import analytics.Dispatcher;
import callbacks.Callback;
import camera.CancelTask;
import camera.ImageItem;
import executors.ExecutorUtil;
import futures.FutureAdapter;
import media.Format;
import media.TrackGroup;
import mediautil.DeviceInfo;
import mediautil.ListenerSet;
import share.FileShare;
import swipe.ItemClickListener;
import swipe.SwipeTouchHelper;
import video.ConfigurationKey;
import video.StreamOwner;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import java.util.concurrent.atomic.AtomicBoolean;

import yads.af_2;
import yads.kb0;
import yads.mf1;
import yads.pa0;
import yads.ye_2;

public final class SwipeActionListener implements DashboardFragment.Candidate.SelectionFactory, ImageItem.Listener, FutureAdapter.CompleterCallback, mf1, ListenerSet.Event {
   public final int kind;
   public final Object owner;
   public final Object payload;

   public SwipeActionListener(int kind, Object owner, Object payload) {
      this.kind = kind;
      this.owner = owner;
      this.payload = payload;
   }

   // onDone (the full export's download) is export.ExportDownloadedCallback

   @Override
   public final Object attachCompleter(final FutureAdapter.CompleterHandle completer) {
      ((StreamOwner)this.owner).getClass();
      // The completer's hash is stored as the tag under the stream-update key and also appears in
      // the returned label.
      Integer tag = completer.hashCode();
      androidx.camera.core.impl.w_2.b_2 builder = (androidx.camera.core.impl.w_2.b_2)this.payload;
      builder.b.g.a.put("androidx.camera.video.VideoCapture.streamUpdate", tag);
      AtomicBoolean done = new AtomicBoolean(false);
      ConfigurationKey callback = new ConfigurationKey(done, completer, builder);
      completer.addCancelListener(new CancelTask(done, builder, callback, 2), ExecutorUtil.defaultExecutor());
      builder.b.b(callback);
      // Descriptive label only; a completer hash of 255 gives the key followed by [0xff].
      return String.format("%s[0x%x]", "androidx.camera.video.VideoCapture.streamUpdate", Integer.valueOf(completer.hashCode()));
   }

   @Override
   public final void onItem(ImageItem item) {
      Callback callback = (Callback)this.owner;
      // getClass() throws on a null owner before the listener is called.
      callback.getClass();
      ((ImageItem.Listener)this.payload).onItem(callback);
   }

   @Override
   public final com.google.common.collect.j_2 createTrackSelections(int rendererIndex, TrackGroup group, int[] supports) {
      // payload holds one viewport count per renderer index.
      int viewportCount = ((int[])this.payload)[rendererIndex];
      DashboardFragment.Parameters params = (DashboardFragment.Parameters)this.owner;
      int viewportWidth = params.viewportWidth;
      int viewportHeight;
      int maxPixels;
      // A pixel cap is searched for only when both viewport sides are bounded; otherwise every
      // format counts as within the viewport.
      if (viewportWidth != Integer.MAX_VALUE && (viewportHeight = params.viewportHeight) != Integer.MAX_VALUE) {
         maxPixels = Integer.MAX_VALUE;

         for(int i = 0; i < group.length; ++i) {
            Format format = group.formats[i];
            int width = format.width;
            if (width > 0) {
               int height = format.height;
               if (height > 0) {
                  int targetWidth;
                  int targetHeight;
                  // Swap the viewport when rotation is allowed and the orientations differ.
                  if (params.allowRotation && (width > height) != (viewportWidth > viewportHeight)) {
                     targetHeight = viewportWidth;
                     targetWidth = viewportHeight;
                  } else {
                     targetWidth = viewportWidth;
                     targetHeight = viewportHeight;
                  }

                  // These products cross-multiply the aspect ratios. scaledWidth >= scaledHeight
                  // means the format is at least as wide as the target, so the fitted box takes
                  // the target width and a rounded-up height. Example: a 1920x1080 target and a
                  // 1280x720 format give 1382400 both ways and a 1920x1080 box.
                  int scaledWidth = width * targetHeight;
                  int scaledHeight = height * targetWidth;
                  Point size;
                  if (scaledWidth >= scaledHeight) {
                     size = new Point(targetWidth, DeviceInfo.divideCeil(scaledHeight, width));
                  } else {
                     size = new Point(DeviceInfo.divideCeil(scaledWidth, height), targetHeight);
                  }

                  int formatWidth = format.width;
                  int pixels = formatWidth * height;
                  // A format qualifies if it reaches 98% of the box on both sides, and the
                  // smallest qualifying pixel count becomes the cap. The 1280x720 format above
                  // fails (1280 < 1881); a 1920x1080 one sets the cap to 2073600.
                  if (formatWidth >= (int)((float)size.x * 0.98F) && height >= (int)((float)size.y * 0.98F) && pixels < maxPixels) {
                     maxPixels = pixels;
                  }
               }
            }
         }
      } else {
         maxPixels = Integer.MAX_VALUE;
      }

      com.google.common.collect.f_2.a_2 builder = new com.google.common.collect.f_2.a_2<>();

      for(int i = 0; i < group.length; ++i) {
         int pixelCount = group.formats[i].getPixelCount();
         boolean withinViewport;
         // With no cap every format is within; with a cap, a format whose pixel count is unknown
         // (-1) is not.
         if (maxPixels == Integer.MAX_VALUE || pixelCount != -1 && pixelCount <= maxPixels) {
            withinViewport = true;
         } else {
            withinViewport = false;
         }

         // Every track gets a candidate, whether or not it is within the viewport.
         builder.c(new DashboardFragment.ViewportCandidate(rendererIndex, group, i, params, supports[i], viewportCount, withinViewport));
      }

      return builder.h();
   }

   @Override
   public final void invoke(Object event) {
      switch(this.kind) {
         case 3:
            kb0.a((ye_2)this.owner, (pa0)this.payload, (af_2)event);
            break;
         default:
            ((Dispatcher)event).dispatch((Dispatcher.Handler)this.owner, (MediaLoadData)this.payload);
      }

   }

   // onItemClick (kind 4, the scheduled reminders' rows): moved to app.reminder.ScheduleItemClickListener
}
