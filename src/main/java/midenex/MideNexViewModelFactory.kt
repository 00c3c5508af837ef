/*
 * Creates MideNexViewModel only through the CreationExtras overload, building a SavedStateHandle
 * from the extras. The single-argument create always throws.
 */
package midenex

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.CreationExtras
import com.zipoapps.premiumhelper.PremiumHelper

@Suppress("UNCHECKED_CAST")
class MideNexViewModelFactory(
    private val application: Application
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        throw UnsupportedOperationException("`Factory.create(String, CreationExtras)` is not implemented. You may need to override the method and provide a custom implementation. Note that using `Factory.create(String)` is not supported and considered an error.")
    }

    /**
     * requireNotNull fails with IllegalArgumentException when PremiumHelper's K is null, so that
     * value must exist before this screen is created.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T =
        MideNexViewModel(
            application.applicationContext as Application,
            extras.createSavedStateHandle(),
            requireNotNull(PremiumHelper.getInstance().K)
        ) as T
}
