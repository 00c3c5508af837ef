package app.runtime

/**
 * Configurator registered in the app config under
 * [AppConfigKeys.captureRequestConfigurator].
 */
fun interface RequestConfigurator {

    /**
     * Takes no arguments, so any configuration must come from the implementing object's own state.
     */
    fun configure()
}
