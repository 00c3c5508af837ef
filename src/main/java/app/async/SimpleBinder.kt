/*
 * Abstract generic subclass of ExoPlayerImpl that adds no members.
 */
package app.async

abstract class SimpleBinder<T : Any>(owner: DashboardFragment) : ExoPlayerImpl(owner)
