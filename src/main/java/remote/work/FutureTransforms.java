/*
 * Helpers for chaining ResultFuture values. transform returns a new future that a
 * TransformRunnable, run on the given executor when the input finishes, completes with the mapped
 * value or the input's failure. NO_OP_FUNCTION maps any byte array to null.
 */
package remote.work;

import androidx.annotation.NonNull;

import functions.Mapper;

import futures.ResultFuture;

import java.util.concurrent.Executor;

public final class FutureTransforms {

    public static final Mapper<byte[], Void>
            NO_OP_FUNCTION = new Mapper<byte[], Void>() {
        @Override
        public final Void apply(
                @NonNull @SuppressWarnings("unused") byte[] input) {
            return null;
        }
    };

    @NonNull
    public static <Input, Output> ResultFuture<Output> transform(
            final @NonNull ResultFuture<Input> input,
            final @NonNull Mapper<Input, Output> function,
            final @NonNull Executor executor) {
        final ResultFuture<Output> result = new ResultFuture<>();
        input.addListener(new TransformRunnable<>(input, function, result),
                executor);
        return result;
    }

}
