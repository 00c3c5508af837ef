/*
 * Declares paired start and stop calls, each returning a ya.d_2<Void?>.
 */
package callbacks

interface PreparableTask {
    fun start(): ya.d_2<Void?>
    fun stop(): ya.d_2<Void?>
}
