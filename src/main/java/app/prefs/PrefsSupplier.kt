/*
 * Wraps one of two deferred actions as a no-argument function, chosen by which constructor built
 * it: opening private shared preferences by name, or marking every in-progress transition of an
 * entry state complete.
 */
package app.prefs

import android.content.Context
import android.util.Log
import androidx.fragment.app.Fragment
import navigation.BackStackEntry
import navigation.NavigationHost

/**
 * Kind 0 pairs a Context with a preferences name; kind 1 pairs the entry state with the fragment,
 * which only appears in the log message.
 */
internal class PrefsSupplier private constructor(
    private val kind: Int,
    private val target: Any,
    private val argument: Any
) : () -> Any {

    constructor(context: Context, prefsName: String) : this(0, context, prefsName)

    // The entry itself is not used; every transition still in progress is completed.
    constructor(fragment: Fragment, entry: BackStackEntry, state: NavigationHost.EntryState) : this(1, state, fragment)

    override fun invoke(): Any {
        when (kind) {
            0 -> {
                return (target as Context).getSharedPreferences(argument as String, Context.MODE_PRIVATE)
            }
            else -> {
                val state = target as NavigationHost.EntryState
                @Suppress("UNCHECKED_CAST")
                for (entry in state.transitions.inProgress.value as Iterable<BackStackEntry>) {
                    // Logging is gated on the FragmentManager tag even though messages are written
                    // under FragmentNavigator.
                    if (Log.isLoggable("FragmentManager", Log.VERBOSE)) {
                        Log.v(
                            "FragmentNavigator",
                            "Marking transition complete for entry $entry due to fragment ${argument as Fragment} viewmodel being cleared"
                        )
                    }
                    state.markComplete(entry)
                }
                return Unit
            }
        }
    }
}
