/*
 * Wraps one untyped delegate and serves two roles. The VectorSpec methods cast the delegate to
 * VectorSpecSource and forward each call with the same arguments. construct instead casts it to a
 * reflective Constructor and invokes it with no arguments. Which role works depends on what the
 * delegate holds; a null or mismatched delegate makes the cast throw at call time. The
 * WorkDatabase constructor stores the database as the delegate.
 */
package app.workdb.adapters

import androidx.work.impl.WorkDatabase
import java.lang.reflect.Constructor
import java.lang.reflect.InvocationTargetException
import com.google.gson.internal.ObjectConstructor
import app.vector.VectorSpec
import app.vector.VectorSpecSource
import app.vector.VectorValue

class DelegatingAdapter : ObjectConstructor<Any>, VectorSpec {
	/**
	 * Mutable; each call re-reads the field and re-casts it.
	 */
	var delegate: Any? = null

	constructor(obj: Any?) {
		this.delegate = obj
	}

	constructor(workDatabase: WorkDatabase) {
		delegate = workDatabase
	}

	/**
	 * Leaves the delegate null until it is assigned.
	 */
	constructor()

	override fun createCursor(first: VectorValue, canBeCallbackThread: VectorValue, workManagerImplExtListener: VectorValue): VectorValue {
		return (delegate as VectorSpecSource).createCursor(first, canBeCallbackThread, workManagerImplExtListener)
	}

	override fun createWithLimit(limit: Long, first: VectorValue, canBeCallbackThread: VectorValue, workManagerImplExtListener: VectorValue): VectorValue {
		return (delegate as VectorSpecSource).createWithLimit(limit, first, canBeCallbackThread, workManagerImplExtListener)
	}

	override fun createWithTimeout(timeout: Long, first: VectorValue, canBeCallbackThread: VectorValue, workManagerImplExtListener: VectorValue): VectorValue {
		return (delegate as VectorSpecSource).createWithTimeout(timeout, first, canBeCallbackThread, workManagerImplExtListener)
	}

	override fun readLong(first: VectorValue, canBeCallbackThread: VectorValue, workManagerImplExtListener: VectorValue): Long {
		return (delegate as VectorSpecSource).readLong(first, canBeCallbackThread, workManagerImplExtListener)
	}

	override fun release() {
		(delegate as VectorSpecSource).javaClass
	}

	// Creates a new instance through the wrapped no-argument constructor
	override fun construct(): Any {
		val constructor: Constructor<*> = delegate as Constructor<*>
		try {
			// newInstance() needs a constructor that takes no parameters.
			return constructor.newInstance()
		} catch (e: InstantiationException) {
			// Thrown for example when the constructor belongs to an abstract class; it is wrapped
			// with the constructor named in the message.
			throw RuntimeException("Failed to invoke $constructor with no args", e)
		} catch (e: InvocationTargetException) {
			// The constructor's own exception is unwrapped, so the cause is the error it threw.
			throw RuntimeException("Failed to invoke $constructor with no args", e.targetException)
		} catch (e: IllegalAccessException) {
			// An access failure is raised as AssertionError rather than RuntimeException.
			throw AssertionError(e)
		}
	}
}
