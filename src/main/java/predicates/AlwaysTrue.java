/*
 * Predicate whose test takes no input and returns true on every call.
 */
package predicates;

public final class AlwaysTrue implements Predicate
{
  @Override
  public final boolean test()
  {
    return true;
  }
}
