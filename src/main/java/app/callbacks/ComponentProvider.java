/*
 * Holds one untyped target whose meaning depends on construction: a main-looper handler for mode
 * 1, the registry's small-display-size quirk for other modes, or a Context assigned later on a
 * no-argument instance. The two callback methods cast target to Handler. buildComponent casts it
 * to Context and wires a RuntimeComponent: the context is wrapped once, then the schema,
 * package-name, store, scheduler and uploader factories are built in dependency order and combined
 * into a runtime provider.
 */
package app.callbacks;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.camera.camera2.internal.compat.quirk.SmallDisplaySizeQuirk;

import app.backends.ContextFactory;
import app.backends.RegistryFactory;
import app.devicequirks.QuirkRegistry;
import app.inject.InstanceFactory;
import app.inject.SingletonProvider;
import app.os.HandlerFactory;
import app.provider.Provider;
import app.scheduling.ConfigFactory;
import app.scheduling.DefaultSchedulerFactory;
import app.scheduling.SchedulerFactory;
import app.storage.PackageNameProvider;
import app.store.SchemaFactory;
import app.store.StoreFactory;
import app.transport.ExecutorFactory;
import app.transport.RuntimeComponent;
import app.transport.RuntimeFactory;
import app.upload.UploaderFactory;
import app.upload.WorkInitializerFactory;

import java.util.concurrent.Executor;

public final class ComponentProvider {

  public Object target;

  public ComponentProvider(int mode) {
    switch (mode) {
      case 1:
        this.target = HandlerFactory.create(Looper.getMainLooper());
        break;
      default:
        this.target =
                (SmallDisplaySizeQuirk) QuirkRegistry.quirks.get(SmallDisplaySizeQuirk.class);
        break;
    }

  }

  /**
   * Valid only on a mode-1 instance; any other target fails the Handler cast, here and in
   * postCallbackDelayed.
   */
  public void cancelCallback(Runnable r) {
    ((Handler) target).removeCallbacks(r);
  }

  public void postCallbackDelayed(Runnable r, long ms) {
    ((Handler) target).postDelayed(r, ms);
  }


  public RuntimeComponent buildComponent() {
    Context context = (Context) target;
    // The message reads android.content.Context must be set.
    if (context == null)
      throw new IllegalStateException(Context.class.getCanonicalName() + " must be set");
    RuntimeComponent component = new RuntimeComponent();
    component.executorProvider = SingletonProvider.wrap(ExecutorFactory.InstanceHolder.INSTANCE);
    // This one context factory instance feeds the registry factory, and through the component
    // field it also feeds the schema, package-name and scheduler factories.
    InstanceFactory holderInstance = new InstanceFactory<>(context);
    component.contextFactory = holderInstance;
    ContextFactory applicationInfoModule = new ContextFactory(holderInstance);
    component.registryProvider =
            SingletonProvider.wrap(new RegistryFactory(holderInstance, applicationInfoModule));
    InstanceFactory holder1 = component.contextFactory;
    component.schemaFactory = new SchemaFactory(holder1);
    Provider localMethodsPageHandler =
            SingletonProvider.wrap(new PackageNameProvider(holder1));
    component.packageNameProvider = localMethodsPageHandler;
    SchemaFactory app =
            component.schemaFactory;
    // The store factory needs the schema factory and the package-name provider, so both are built
    // first.
    StoreFactory storageProvider = new StoreFactory(app, localMethodsPageHandler);
    Provider storeProvider = SingletonProvider.wrap(storageProvider);
    component.storeProvider = storeProvider;
    ConfigFactory jSONParser = new ConfigFactory();
    InstanceFactory holder2 = component.contextFactory;
    // One scheduler factory is shared by the default scheduler, uploader and work initializer
    // factories below.
    SchedulerFactory firebaseInstallationServiceClient =
        new SchedulerFactory(holder2, storeProvider, jSONParser);
    Provider<Executor> executorProvider =
            component.executorProvider;
    Provider registry = component.registryProvider;
    // The store provider fills two parameter slots here, three in the uploader and two in the work
    // initializer.
    DefaultSchedulerFactory firebaseInstallationServiceBlockingStub =
        new DefaultSchedulerFactory(executorProvider, registry, firebaseInstallationServiceClient, storeProvider, storeProvider);
    UploaderFactory storageHelperModule =
        new UploaderFactory(
            holder2,
                registry,
                    storeProvider,
                        firebaseInstallationServiceClient,
                            executorProvider,
                                storeProvider,
                                    storeProvider);
    WorkInitializerFactory sharedPreferencesUtilProvider =
        new WorkInitializerFactory(executorProvider, storeProvider, firebaseInstallationServiceClient, storeProvider);
    // The three consumers of the scheduler are combined into the runtime factory, and from this
    // last stage only the wrapped runtime provider is stored on the component.
    Provider runtimeProvider =
        SingletonProvider.wrap(new RuntimeFactory(firebaseInstallationServiceBlockingStub, storageHelperModule, sharedPreferencesUtilProvider));
    component.runtimeProvider = runtimeProvider;
    return component;
  }

  /**
   * Leaves target null, so a Context must be assigned before buildComponent is called.
   */
  public ComponentProvider() {}
}
