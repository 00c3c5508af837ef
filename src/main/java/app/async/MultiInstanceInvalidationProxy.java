/*
 * Sends invalidation calls to another process: onInvalidation writes the interface token and table
 * names into a pooled Parcel and transacts code 1 on the binder in remote, which must be set
 * before any call.
 */
package app.async;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class MultiInstanceInvalidationProxy implements MultiInstanceInvalidationCallback {
   public IBinder remote;

   @Override
   public final IBinder asBinder() {
      return this.remote;
   }

   @Override
   public final void onInvalidation(String[] tables) throws RemoteException {
      Parcel obtain = Parcel.obtain();
      try {
         obtain.writeInterfaceToken(MultiInstanceInvalidationCallback.DESCRIPTOR);
         obtain.writeStringArray(tables);
         // One-way call, no reply parcel
         remote.transact(1, obtain, null, 1);
      } finally {
         // Runs even when transact throws, so the pooled parcel is always released.
         obtain.recycle();
      }
   }
}
