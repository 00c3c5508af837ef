/*
 * a_2 holds one of these as its optional listener c.
 */
package Je

interface b_2 {
    fun a(): Any?
}
