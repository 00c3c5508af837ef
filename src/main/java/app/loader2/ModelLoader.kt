package app.loader2

import B5.LoadOptions
import n5.LoadData

/**
 * Translates a raw model (Uri, File, String, Int, …) into a [LoadData].
 *
 * A [ModelLoader] returns `null` when it cannot handle the model.
 *
 * @param T the model type this loader handles (used only for documentation;
 *          the [buildLoadData] call-site uses `model: Any` for flexibility).
 * @param V the value type produced by this loader.
 */
interface ModelLoader<T : Any, V : Any> {
    /**
     * @param model   the raw model to translate.
     * @param options the [LoadOptions] for this request.
     * @return [LoadData] or `null` if [model] is not supported.
     */
    fun buildLoadData(model: Any, options: LoadOptions): LoadData?

}
