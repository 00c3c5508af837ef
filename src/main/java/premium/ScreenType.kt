/*
 * Two-valued choice carried by PremiumArgs as its screen type.
 */
package premium

enum class ScreenType {
    START_LIKE_PRO,
    RELAUNCH
}
