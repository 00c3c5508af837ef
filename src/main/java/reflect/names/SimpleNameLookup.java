package reflect.names;

import functional.UnaryFunction;

import identifiers.Identifier;

/**
 * Maps a Class to an Identifier built from its simple name, or to null.
 */
public final class SimpleNameLookup implements UnaryFunction {
  public static final SimpleNameLookup INSTANCE = new SimpleNameLookup();

  @Override
  public Object invoke(Object o) {
    String name = ((Class<?>) o).getSimpleName();

    // Only a valid identifier is turned into a name.
    name = Identifier.isValid(name) ? name : null;

    // Returns null, not an exception, for any name that Identifier.isValid rejects.
    return name != null ? Identifier.of(name) : null;
  }
}
