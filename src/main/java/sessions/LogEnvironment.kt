/*
 * Gives each log environment constant a fixed number from 0 to 3, which getNumber returns.
 */
package sessions

/** The possible log environment types. */
enum class LogEnvironment(private val number: Int) : gb.f_2 {
    LOG_ENVIRONMENT_UNKNOWN(0),
    LOG_ENVIRONMENT_AUTOPUSH(1),
    LOG_ENVIRONMENT_STAGING(2),
    LOG_ENVIRONMENT_PROD(3);

    override fun getNumber(): Int = number
}
