/*
 * Factory whose get() builds a new DashboardFragment on every call, passing it the handler
 * instance held by the injected InstanceFactory.
 */
package sessions;

import handlers.Handler;
import inject.Factory;
import inject.InstanceFactory;

public final class HandlerFactory implements Factory {
   public final InstanceFactory handlerProvider;

   public HandlerFactory(InstanceFactory handlerProvider) {
      this.handlerProvider = handlerProvider;
   }

   @Override
   public final Object get() {
      return new DashboardFragment((Handler)this.handlerProvider.instance);
   }
}
