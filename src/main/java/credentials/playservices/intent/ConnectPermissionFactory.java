/*
 * A single class that fills several callback roles over one target. kind picks the branch in
 * apply_2 and invoke, and the other methods cast target to the type their role needs. It stores a
 * completer, reloads labels after a save, runs a pending Bluetooth action once, evaluates a
 * piecewise transfer curve, and forwards a success result.
 */
package credentials.playservices.intent;

import android.app.usage.UsageStatsManager;
import android.location.LocationManager;

import androidx.credentials.playservices.HiddenActivity;

import com.google.android.gms.tasks.OnSuccessListener;

import io.appmetrica.analytics.coreapi.internal.backport.FunctionWithThrowable;
import io.appmetrica.analytics.impl.d2_2;
import io.appmetrica.analytics.impl.v2_2;
import io.appmetrica.analytics.location.impl.r_2;

import java.util.concurrent.atomic.AtomicReference;

import yads.af_2;
import yads.ce2;
import yads.kb0;
import yads.me2;
import yads.mf1;
import yads.ts1;
import yads.wn0;
import yads.ye_2;
import yads.zn0;

import app.backup2.ExpenseRecord;
import app.labels.LabelEditDialog.OnLabelSavedListener;
import app.labels.LabelsFragment;
import app.navigation.PermissionActivity;
import app.permissions.MultiplePermissionsRequester;
import app.permissions.PermissionUtils.ValueCallback;
import bluetooth.EnableBluetoothConnectAction;
import colorspace.TransferFunction;
import colorspace.TransferParameters;
import futures.FutureAdapter;

public final class ConnectPermissionFactory implements OnSuccessListener, FunctionWithThrowable, OnLabelSavedListener, TransferFunction, FutureAdapter.CompleterCallback, mf1, ValueCallback {
   public final int kind;
   public final Object target;

   public ConnectPermissionFactory(Object target, int kind) {
      this.kind = kind;
      this.target = target;
   }

   // updateTotal (11: a new statement's row amount) moved to extenders.ClosingBalanceListener

   @Override
   public final Object apply_2(Object input) {
      Object result;
      switch (this.kind) {
         case 1:
            // Kind 1 expects a LocationManager as input, and any other kind a UsageStatsManager.
            result = r_2.b((r_2)this.target, (LocationManager)input);
            break;
         default:
            result = v2_2.c((d2_2)this.target, (UsageStatsManager)input);
      }

      return result;
   }

   @Override
   public final Object attachCompleter(final FutureAdapter.CompleterHandle completer) {
      AtomicReference reference = (AtomicReference)this.target;
      // The completer is kept in the shared reference, where whoever holds that reference can
      // reach it after this returns; the returned string is only a label.
      reference.set(completer);
      return "acquireInputBuffer";
   }

   @Override
   public final void onLabelSaved(ExpenseRecord expenseRecord) {
      ((LabelsFragment)this.target).reloadLabels();
   }

   @Override
   public final void onValue(Object result) {
      MultiplePermissionsRequester requester = (MultiplePermissionsRequester)result;
      PermissionActivity activity = (PermissionActivity)this.target;
      EnableBluetoothConnectAction action = activity.toolbarHelper;
      // The action runs once and the field is then cleared, so a repeated callback does nothing.
      if (action != null) {
         action.run();
         activity.toolbarHelper = null;
      }
   }

   @Override
   public final double applyCurve(double value) {
      TransferParameters params = (TransferParameters)this.target;
      // Values at or above e use the power segment and lower values the linear one. Example with
      // a=2, b=1, c=0, d=0.5, e=0.1: 0.5 gives 0.25, and 0.05 gives 0.025.
      if (value >= params.e) {
         value = Math.pow(params.b * value + params.c, params.a);
      } else {
         value *= params.d;
      }

      return value;
   }

   @Override
   public final void invoke(Object event) {
      switch(this.kind) {
         case 6:
            kb0.b((ye_2)this.target, (af_2)event);
            break;
         case 7:
            wn0.a((ts1)this.target, (me2)event);
            break;
         default:
            zn0.i((ce2)this.target, (me2)event);
      }

   }

   @Override
   public final void onSuccess(Object result) {
      int unused = HiddenActivity.d;
      ((SavePasswordLauncher)this.target).invoke(result);
   }
}
