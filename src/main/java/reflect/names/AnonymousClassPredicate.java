/*
 * Returns Boolean true for a Class whose simple name is empty, as for anonymous classes; a shared
 * INSTANCE is provided.
 */
package reflect.names;

import functional.UnaryFunction;

public final class AnonymousClassPredicate implements UnaryFunction {
  public static final AnonymousClassPredicate INSTANCE = new AnonymousClassPredicate();

  @Override
  public Object invoke(Object o) {
    String name = ((Class<?>) o).getSimpleName();
    return name.length() == 0;
  }
}
