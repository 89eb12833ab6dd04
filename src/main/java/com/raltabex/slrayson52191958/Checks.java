package com.raltabex.slrayson52191958;

/**
 * Argument and state checks.
 */
public final class Checks {

    private Checks() {
    }

    /** Throws IllegalStateException when expression is false. */
    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }
}
