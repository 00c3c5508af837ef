/*
 * Holds a static, read-only set of two integer codes, 7 and 20.
 */
package codes

internal object Codes {

  @JvmField
  val SPECIAL_CODES = setOf(7, 20)
}
