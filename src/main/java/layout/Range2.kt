/*
 * An abstract range holding internal start and end values; each subclass defines how apply changes
 * a Target.
 */
package layout

import targets.Target

abstract class Range2 internal constructor(
  internal val start: Int,
  internal val end: Int
) {
  abstract fun apply(target: Target)
}
