// Stand-in for Duktape (com.squareup.duktape:duktape-android needs its native library, which does not load on the JVM);
// it evaluates with Mozilla Rhino (org.mozilla:rhino).
package com.squareup.duktape;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;

import java.io.Closeable;

/**
 * A JavaScript engine with one global scope that lives until {@link #close()}. Results come back as
 * Duktape gives them: strings as String, numbers as Double, booleans as Boolean, and null for
 * undefined, null and other values.
 */
public final class Duktape implements Closeable {
    private Scriptable scope;

    private Duktape(Scriptable scope) {
        this.scope = scope;
    }

    public static Duktape create() {
        Context context = enter();
        try {
            return new Duktape(context.initStandardObjects());
        } finally {
            Context.exit();
        }
    }

    /** Runs the script in this engine's scope and returns the value of its last statement. */
    public synchronized Object evaluate(String script) {
        if (scope == null) {
            throw new IllegalStateException("Duktape is closed");
        }
        Context context = enter();
        try {
            // A failing script throws Rhino's own exception types here, unlike Duktape, which
            // throws DuktapeException.
            Object result = context.evaluateString(scope, script, "?", 1, null);
            if (result instanceof CharSequence) {
                return result.toString();
            }
            if (result instanceof Number) {
                return ((Number) result).doubleValue();
            }
            return result instanceof Boolean ? result : null;
        } finally {
            Context.exit();
        }
    }

    @Override
    public synchronized void close() {
        scope = null;
    }

    /** Interpreted mode: Android cannot load the bytecode that Rhino otherwise generates. */
    private static Context enter() {
        Context context = Context.enter();
        context.setOptimizationLevel(-1);
        return context;
    }
}
