/*
 * Pool factory that returns a new, empty ArrayList on each create call.
 */
package util.pool;

import androidx.annotation.NonNull;

import java.util.ArrayList;

public final class ArrayListFactory implements FactoryPools.Factory {
  @Override
  public @NonNull Object create() {
    return new ArrayList<>();
  }
}
