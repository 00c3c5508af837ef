/*
 * Wraps one nullable value; EMPTY is a shared instance holding null.
 */
package app.common.box

class Maybe<T>(val value: T?) {


    companion object {
       @JvmField
       val EMPTY: Maybe<Nothing?> = Maybe(null)
    }
}
