// Stand-in for the desugar runtime's com.google.devtools.build.android.desugar.runtime.ThrowableExtension (not
// served; decompiler residue of try-with-resources desugaring): prints the stack trace as Throwable does.
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {
    private ThrowableExtension() {
    }

    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
