/*
 * Adapts a typed three-argument callback to an untyped function. It casts the requester, the map
 * of permission to granted, and the flag, forwards them in that order, and returns Unit.
 */
package app.permissions

class PermissionResultCallback(
    val delegate: PermissionUtils.TripleCallback<MultiplePermissionsRequester, Map<String, Boolean>, Boolean>
) : (Any?, Any?, Any?) -> Any? {
    override fun invoke(receiver: Any?, a: Any?, b: Any?): Any? {
        val requester = receiver as MultiplePermissionsRequester
        val results = a as Map<String, Boolean>
        val canShowDialog = b as Boolean
        delegate.onTriple(requester, results, canShowDialog)
        return Unit
    }
}
