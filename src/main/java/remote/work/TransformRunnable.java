/*
 * Completes an output future from an input future. When run, it reads the input's value, applies
 * the mapper and sets the output. Any failure along the way is set as the output's exception
 * instead. FutureTransforms.transform schedules it as a listener on the input, so it runs once the
 * input has finished.
 */
package remote.work;

import androidx.annotation.NonNull;

import functions.Mapper;

import futures.ResultFuture;

public final class TransformRunnable<T, Q> implements Runnable {

    @NonNull
    public final ResultFuture<T> inputFuture;
    @NonNull
    public final Mapper<T, Q> function;
    @NonNull
    public final ResultFuture<Q> outputFuture;

    public TransformRunnable(
            final @NonNull ResultFuture<T> inputFuture,
            final @NonNull Mapper<T, Q> function,
            final @NonNull ResultFuture<Q> outputFuture
    ) {
        this.inputFuture = inputFuture;
        this.function = function;
        this.outputFuture = outputFuture;
    }

    @Override
    public final void run() {
        final var result = this.outputFuture;
        try {
            final var input = this.inputFuture;
            final var aFunction = this.function;
            final var value = input.get();
            final Q output = aFunction.apply(value);
            result.set(output);
        } catch (Throwable exception) {
            // Report the underlying cause when the failure is wrapped
            final Throwable cause = exception.getCause();
            // Any Throwable with a cause is unwrapped one level, whether it came from get() or
            // from the mapper. For example, a RuntimeException wrapping an IOException completes
            // the output with the IOException.
            if (cause == null) {
                result.setException(exception);
            } else {
                result.setException(cause);
            }
        }
    }

}
