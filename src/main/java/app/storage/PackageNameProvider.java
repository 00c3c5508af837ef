/*
 * Injection factory that returns the app's package name, read from the Context held by the given
 * InstanceFactory.
 */
package app.storage;

import android.content.Context;

import app.inject.Factory;
import app.inject.InstanceFactory;

public final class PackageNameProvider implements Factory {

  public final InstanceFactory contextProvider;

  public PackageNameProvider(InstanceFactory contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public Object get() {
    // The held instance must be a Context or the cast throws ClassCastException; a null name
    // raises NullPointerException.
    String packageName = ((Context) contextProvider.instance).getPackageName();
    if (packageName == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return packageName;
  }
}
