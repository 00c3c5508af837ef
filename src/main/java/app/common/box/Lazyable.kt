/*
 * Declares a value-source interface for lazily provided values of type T.
 */
package app.common.box

import source.ValueSource

interface Lazyable<T> : ValueSource<T>
