/*
 * Wraps a value that is already computed in a Lazy, with no initializer to run.
 */
package app.kotlin.util;

import kotlin.InitializedLazyImpl;
import kotlin.Lazy;

import org.jetbrains.annotations.NotNull;

public class LazyKt extends LazyFactory {
    @NotNull
    public static final <T> Lazy<T> lazyOf(T value) {
        return new InitializedLazyImpl<>(value);
    }
}
