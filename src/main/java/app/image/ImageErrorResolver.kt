/*
 * Picks a fallback for a failed request and wraps it with the request and the error, trying two
 * extra lookups first when the error is NullRequestDataException.
 */
package app.image

import B5.e_2
import B5.f_2
import coil3.request.NullRequestDataException

internal fun resolveResult(f: f_2, e: Throwable): e_2 {
    val image = if (e is NullRequestDataException) {
        f.o(f) ?: f.u.j(f)
            ?: f.n(f) ?: f.u.i(f)
    } else {
        f.n(f) ?: f.u.i(f)
    }
    return e_2(image, f, e)
}
