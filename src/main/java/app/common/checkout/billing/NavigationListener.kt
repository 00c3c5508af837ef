package app.common.checkout.billing

/** Told when the user leaves the store's purchase screen without buying. */
interface NavigationListener {
    fun onNavigate()
}
