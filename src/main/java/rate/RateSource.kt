/*
 * Two fixed rating sources, each holding the string stored as its value.
 */
package rate

/**
 * Rating source identifier.
 */
internal sealed class RateSource(val value: String) {
    data object FromRelaunch : RateSource("relaunch")
    data object FromHappyMoment : RateSource("happy_moment")

}
