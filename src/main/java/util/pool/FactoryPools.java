package util.pool;

import android.util.Log;

import androidx.annotation.NonNull;

import objectpool.ObjectPool;
import objectpool.SimpleObjectPool;

/**
 * Provides factory methods for creating and returning instances of {@link FactoryPool}.
 */
@SuppressWarnings("WeakerAccess")
public final class FactoryPools {

  /**
   * Leaves objects untouched. createPool reuses it for every T through an unchecked cast.
   */
  public static final Resetter<Object> NO_OP_RESETTER = new Resetter<Object>() {
    @Override public void reset(@NonNull Object object) {
      // Do nothing.
    }
  };

  /**
   * Pooled objects that implement this get their released flag set by release and cleared by
   * acquire.
   */
  public interface Poolable {
    @NonNull
    ReleaseTracker.Flag getState();
  }

  /**
   * Creates a new pool.
   *
   * @param size   The maximum size of the pool.
   * @param factory The factory to generate new instances when the pool is empty.
   * @param <T>     The type of pooled resource.
   */
  @SuppressWarnings("unchecked")
  public static <T> FactoryPool<T> createPool(
      final int size,
      @NonNull final Factory<T> factory
  ) {
    final var pool = new SimpleObjectPool<T>(size);
    return new FactoryPool<>(pool, factory, (Resetter<T>) NO_OP_RESETTER);
  }

  /**
   * Allows creating new items when a pool is empty.
   *
   * @param <T> The type of resource in the pool.
   */
  public interface Factory<T> {
    @NonNull
    T create();
  }

  /**
   * Used to reset recycled objects.
   * @param <T> The type of resource in the pool.
   */
  public interface Resetter<T> {
    void reset(@NonNull T object);
  }

  /**
   * An {@link ObjectPool} that delegates creation and resetting to a {@link Factory} and
   * {@link Resetter}.
   *
   * @param <T> The type of the Object kept in the wrapped Pool.
   */
  public static final class FactoryPool<T> implements ObjectPool<T> {
    public final Factory<T> factory;
    public final Resetter<T> resetter;
    public final SimpleObjectPool<T> pool;

    public FactoryPool(
        @NonNull SimpleObjectPool<T> pool,
        @NonNull Factory<T> factory,
        @NonNull Resetter<T> resetter
    ) {
      this.pool = pool;
      this.factory = factory;
      this.resetter = resetter;
    }

    @Override
    public boolean release(@NonNull T instance) {
      // The flag is set before resetting and returning the instance. It stays true even when
      // pool.release returns false.
      if (instance instanceof Poolable) {
        ((Poolable) instance).getState().released = true;
      }
      resetter.reset(instance);
      return pool.release(instance);
    }

    @NonNull
    @Override
    public T acquire() {
      T result = pool.acquire();
      // An empty pool yields null, so factory makes a new instance. This is logged only when
      // verbose logging is enabled for the "FactoryPools" tag.
      if (result == null) {
        result = factory.create();
        if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
          Log.v("FactoryPools", "Created new " + result.getClass());
        }
      }
      // Cleared for reused and newly created instances alike.
      if (result instanceof Poolable) {
        ((Poolable) result).getState().released = false;
      }
      return result;
    }
  }
}
